/*
 * Screen rectangles that changed come in through trackActor or addRect and are folded into at most
 * three regions. merge then redraws the root screen once per region, with the clip rect narrowed
 * to that region, and empties the list. The text and image methods add offsetX/offsetY to local
 * coordinates, test or clip against the current clip rect, and pass the final rectangle to the
 * subclass's paintRows. The overlapping flag carries a caller's finding that a draw lies wholly
 * inside the clip, so paintClipped does not clip again. create always builds a SurfaceRenderer.
 */
package unnamed;

/*
Tracks up to three dirty regions and clips drawing to the current one.
Also defines global drawing coordinate offsets
*/
public abstract class RegionTracker
{
	/**
	 * Added to every local coordinate before it is compared with the clip rect; getClipX and
	 * getClipY subtract them back out.
	 */
	public short offsetX;
	public short offsetY;
	/**
	 * The most area, in pixels, that joining two rects may add beyond their own summed areas. It
	 * is taken from the first bounds value.
	 */
	public int threshold;
	
	public short[] surfaceRect;
	public int[] bounds;

	/**
	 * Current clip rect in global coordinates. nextRect narrows it for each region pass, and merge
	 * restores it between passes.
	 */
	public short left;
	public short top;
	public short width;
	public short height;

	/**
	 * True only while a draw is known to lie wholly inside the clip rect. Every method here that
	 * sets it resets it to false before returning.
	 */
	public boolean overlapping;

	/**
	 * Region i is lefts[i], tops[i], widths[i], heights[i] for i below count; areas[i] caches its
	 * width times height for merge tests.
	 */
	public short[] lefts = new short[3];
	public short[] tops = new short[3];
	public short[] widths = new short[3];
	public short[] heights = new short[3];
	public int[] areas = new int[3];
	public int count;

	/**
	 * Index of the next region nextRect will take; -1 outside a merge pass.
	 */
	public int passIndex = -1;

	/**
	 * When false, merge throws away the tracked regions and redraws the whole surface instead.
	 * Nothing in this class changes it.
	 */
	public boolean dirty = true;
	
	/**
	 * The first two bounds values serve as surface width and height for surfaceRect, merge and
	 * getOrientation.
	 */
	public RegionTracker(int[] _bounds)
	{
		this.bounds = IntTriple.copy(_bounds);
		this.surfaceRect = RectUtil.makeRect((short)0, (short)0, (short)IntTriple.getFirst(_bounds), (short)IntTriple.getSecond(_bounds));
		this.threshold = IntTriple.getFirst(_bounds);
	}

	public static RegionTracker create(int[] bounds)
	{
		return(new SurfaceRenderer(bounds));
	}

	/**
	 * A valign of 0 gives 0, a valign of 1 gives half the spare space, and any other value gives
	 * all of it. With size 100 and base 40 these are 0, 30 and 60. When base exceeds size the
	 * result is negative, and the arithmetic shift rounds down: -7 becomes -4.
	 */
	public static short computeOffset(final byte valign, final short size, final short base)
	{
		short offset = 0;
		
		if (valign != 0)
		{
			offset = (short)(size - base);

			if (valign == 1)
			{
				offset = (short)(offset >> 1);
			}
		}
		return(offset);
	}

	public void reset()
	{
	}

	/**
	 * Nothing is drawn when the character at charCode is 0. A box wholly inside the clip is drawn
	 * unclipped, a box partly inside is left for paintClipped to clip, and a box wholly outside is
	 * skipped. Local x and y go to the font because paintClipped adds the offsets later.
	 */
	public final void drawCell(final CString text, final short x, final short y, final short boxWidth, final short boxHeight, final ChunkReader font, final byte valign, final int charCode, final int var, final short baseLine, final short maxWidth)
	{
		if (text.charAt(charCode) != 0)
		{
			final short gx = (short)(this.offsetX + x);
			final short gy = (short)(this.offsetY + y);

			if (RectUtil.containsRect(this.left, this.top, this.width, this.height, gx, gy, boxWidth, boxHeight))
			{
				this.overlapping = true;
			}
			else if (!RectUtil.intersects(this.left, this.top, this.width, this.height, gx, gy, boxWidth, boxHeight))
			{
				return;
			}

			final short xOffset = computeOffset(valign, boxWidth, (baseLine));

			font.draw(this, text, (short)(x + xOffset), (y), charCode, var, maxWidth);
			this.overlapping = false;
		}
	}

	/**
	 * Each rowRanges entry packs a line's start index in the low 16 bits and its last index in the
	 * high 16 bits. Lines from start up to lineCount - 1 are drawn, stepping down by the font
	 * size.
	 */
	public final void drawRows(final CString text, final int[] rowRanges, final int lineCount, final short x, final short y, final short boxWidth, final short boxHeight, int start, final ChunkReader font, byte valign, short[] baselines, short var)
	{
		if (font != null)
		{
			//lineHeight is total size of each line (and its padding)
			//glyphHeight = total size of glyph on line
			final int lineHeight = font.getSize();
			int glyphHeight = lineHeight - font.getType();

			final short gx = (short)(this.offsetX + x);
			final short gy = (short)(this.offsetY + y);

			boolean fitsX = false;
			// fitsX holds when the text box spans no wider than the clip rect, so each line only
			// needs a vertical test to draw unclipped.
			if (gx >= this.left && (short)(gx + boxWidth - 1) <= (short)(this.left + this.width - 1))
			{
				fitsX = true;
			}

			int currentLine = start;
			final short boundTop = this.top;
			final short boundBotttom = (short)(this.top + this.height - 1);

			short glyphTop = gy;
			short glyphBot = (short)(gy + boxHeight - 1);

			// A positive value is how far the clip top lies below the text top. Example:
			// lineHeight 20, glyphHeight 16 and overflow 50 skip 1 + 34 / 20 = 2 lines, so drawing
			// begins with line start + 2, which spans 40 to 60 and is partly visible.
			int overflow = boundTop - gy;
			if (overflow > 0)
			{
				glyphTop += overflow;

				//Lines that lie entirely above the top of the region are skipped.
				if (overflow > glyphHeight)
				{
					currentLine = currentLine + 1 + (overflow - glyphHeight) / lineHeight;
					glyphHeight = lineHeight;
				}
			}

			// When skipping passes the last line, nothing is drawn.
			if (currentLine <= lineCount - 1)
			{
				if (glyphBot > boundBotttom)
				{
					glyphBot = boundBotttom;
				}

				//drawY = y (First rect) + (Stride [row] * numRowsWeHaveRendered
				short drawY = (short)(gy - this.offsetY + ((currentLine - start) * lineHeight));
				// snakeY1..snakeY2 is the clip's vertical span in local coordinates, and
				// snakeOY1..snakeOY2 is the current line's span. The first span ends after
				// glyphHeight, and later spans step by lineHeight.
				int snakeY1 = glyphTop - this.offsetY;
				int snakeY2 = glyphBot - this.offsetY;
				int snakeOY1 = y + ((currentLine - start) * lineHeight);
				int snakeOY2 = snakeOY1 + glyphHeight;
				
				while (true)
				{
					if (fitsX && snakeOY1 >= snakeY1 && snakeOY2 - 1 <= snakeY2)
					{
						this.overlapping = true;
					}
					else
					{
						this.overlapping = false;
					}

					
					// Example: 0x000A0003 gives off 3 and length 10, so 10 - 3 + 1 = 8 characters
					// are drawn.
					final int length = rowRanges[currentLine] >> 16;
					final int off = rowRanges[currentLine] & 0x0000FFFF;

					final short xOffset = computeOffset(valign, boxWidth, baselines[currentLine]);
					font.draw(this, text, (short)(x + xOffset), (drawY), off, length - off + 1, var);

					++currentLine;
					drawY += lineHeight;
					
					// The test comes after drawing, so the first line that reaches below the clip
					// bottom is still drawn, partly.
					if (currentLine >= lineCount || snakeOY2 > snakeY2)
					{
						break;
					}

					snakeOY1 = snakeOY2;
					snakeOY2 += lineHeight;
				}

				this.overlapping = false;
			}
		}
	}

	public abstract void paintRows(ImageSource image, int x, int y, int sx, int sy, int tr, int bl, byte flags, short caretY0);

	/**
	 * tr and bl are the width and height. Example: clip left 10 with width 100, gx 4 and tr 20
	 * give l 10 and r min(110, 24) = 24, so w is 14 and the source x moves right by 6 to match.
	 */
	public final void paintClipped(ImageSource texture, short x, short y, short sx, short sy, short tr, short bl, short caretY0)
	{
		final short gx = (short)(this.offsetX + x);
		final short gy = (short)(this.offsetY + y);
		short w = tr;
		short h = bl;

		short l = gx;
		short t = gy;

		//Clip against the current region unless the caller already did
		if (!overlapping)
		{
			l = this.left;
			t = this.top;
			int r = this.left + this.width;
			int b = this.top + this.height;

			if (l <= gx)
			{
				l = gx;
			}

			if (t <= gy)
			{
				t = gy;
			}

			if (r >= (gx + tr))
			{
				r = gx + tr;
			}

			if (b >= (gy + bl))
			{
				b = gy + bl;
			}

			h = (short)(b - t);
			w = (short)(r - l);
		}

		// A width or height of zero or less means the rect missed the clip, so nothing is painted.
		if (w > 0 && h > 0)
		{
			final int offsetX = l - gx;
			final int offsetY = t - gy;

			paintRows(texture, l, t, sx + offsetX, sy + offsetY, w, h, (byte) 0, caretY0);
		}
	}

	/**
	 * Tiles a w by h tile over the target rect at (l, t), where r and b are its width and height.
	 * Within each tile, (sx, sy, sw, sh) is the part holding image content, read from (tx, ty) in
	 * the texture. w and h must be positive, because they are used as modulo divisors.
	 */
	public final void paintTiles(ImageSource tex, final short w, final short h, final short sx, final short sy, final short tx, final short ty, final short sw, final short sh, short l, short t, short r, short b, short caretY0)
	{
		final short regionX = this.offsetX;
		final short regionY = this.offsetY;

		short gx = (short)(l + regionX);
		short gy = (short)(t + regionY);

		// rl and tl are the right and bottom edges of the target rect, each capped at the clip
		// rect's edge.
		int rl = this.left + this.width;
		rl = rl >= (gx + r) ? (gx + r) : rl;
		int tl = this.top + this.height;
		tl = tl >= (gy + b) ? (gy + b) : tl;

		//Clip whatever rect we were given by the active rect
		if (this.left > gx)
		{
			gx = this.left;
		}
		if (this.top > gy)
		{
			gy = this.top;
		}

		b = (short)(tl - gy);
		r = (short)(rl - gx);

		if (r > 0 && b > 0)
		{
			final int currentL = gx - regionX;
			final int currentT = gy - regionY;
			final int currentWndLeftBound = currentL + r;
			final int currentWndTopBound = currentT + b;

			// rowStep is at least 1, because rowEnd always exceeds wyoff while wy is inside the
			// window, so the loop always advances.
			int rowStep;
			for (int wy = currentT; wy < currentWndTopBound; wy += rowStep)
			{
				//Position of this row inside the repeating tile
				final int wyoff = (wy - t) % h;
				// Example: tile height 16, t 0, wy 20 and a window bottom of 30 give wyoff 4,
				// rowEnd min(16, 14) = 14 and rowStep 10. With sy 2 and sh 10, padTop is 0,
				// clipTop is 2 and rh is min(10, 12) - 2 = 8: content rows 4 to 11 of the tile,
				// read from ty + 2.
				final int rowEnd = RandomUtil.min(h, currentWndTopBound - wy + wyoff);
				rowStep = rowEnd - wyoff;
				final int padTop = RandomUtil.max(0, sy - wyoff);
				final int clipTop = RandomUtil.max(0, wyoff - sy);
				final int rh = RandomUtil.max(0, RandomUtil.min(sh, rowEnd - sy) - clipTop);

				int wxoff;
				int colEnd;
				for (int wx = currentL; wx < currentWndLeftBound; wx += colEnd - wxoff)
				{
					//Position of this column inside the repeating tile
					wxoff = (wx - l) % w;
					colEnd = RandomUtil.min(w, currentWndLeftBound - wx + wxoff);
					final int padLeft = RandomUtil.max(0, sx - wxoff);
					final int clipLeft = RandomUtil.max(0, wxoff - sx);
					final int ww = RandomUtil.max(0, RandomUtil.min(sw, colEnd - sx) - clipLeft);

					// The loop bounds already keep each piece inside the clipped window, so
					// paintClipped is told not to clip it again.
					overlapping = true;
					paintClipped(tex, (short)(wx + padLeft), (short)(wy + padTop), (short)(clipLeft + tx), (short)(ty + clipTop), (short)ww, (short)rh, caretY0);
				}
			}
			overlapping = false;
		}
	}

	/**
	 * Walks from the widget to the root, summing each ancestor's position minus its
	 * offsetX/offsetY scroll. If any ancestor is inactive, nothing is recorded. Only widgets whose
	 * root is the GameScreen4 instance add a rect.
	 */
	public final void trackActor(Widget2 source)
	{
		short widgetX = source.x;
		short widgetY   = source.y;
		short widgetWidth = source.width;
		short widgetHeight = source.height;
		//Collapse all offsets
		short alignCoreOffsetX = 0;
		short alignCoreOffsetY = 0;
		DisplayNode node = source.parent;
		Widget2 topmost = source;
		
		if (node != null)
		{
			while(node != null)
			{
				if (!node.active)
				{
					return; //isActive to draw.
				}
				alignCoreOffsetX = (short)(alignCoreOffsetX + node.x - node.offsetX);
				alignCoreOffsetY = (short)(alignCoreOffsetY + node.y - node.offsetY);

				topmost = node;

				node = node.parent;
			}

			if (GameScreen4.getInstance() == topmost)
			{
				short nx = (short)(widgetX     + alignCoreOffsetX);
				short ny = (short)(widgetY + alignCoreOffsetY);
				// Adding the parent's own offset back gives the parent's screen box, and the
				// widget rect is clipped to it. A widget wholly outside its parent gets a width or
				// height of zero or less, which addRect ignores.
				final short left   = (short)(alignCoreOffsetX + source.parent.offsetX);
				final short top   = (short)(alignCoreOffsetY + source.parent.offsetY);
				int right  = source.parent.width  + left;
				int bottom = source.parent.height + top;

				final int widgetRight = widgetWidth + nx;
				final int widgetBottom = widgetHeight + ny;

				if (left > nx)
				{
					nx = left;
				}

				if (top > ny)
				{
					ny = top;
				}

				if (right >= widgetRight)
				{
					right = widgetRight;
				}

				if (bottom >= widgetBottom)
				{
					bottom = widgetBottom;
				}

				this.addRect(nx, ny, (short)(right - nx), (short)(bottom - ny));
			}
		}
		else if (source == GameScreen4.getInstance())
		{
			this.addRect(widgetX, widgetY, widgetWidth, widgetHeight);
		}
	}

	/**
	 * Each call is also counted through CallCounter.increment.
	 */
	public final void moveBy(final short mX, final short mY)
	{
		CallCounter.increment();
		this.offsetX += mX;
		this.offsetY += mY;
	}

	public abstract void layout(short x, short y, short tx, short ty, final boolean hL, final int vL, final int hO, final int vO, final short i);

	public final boolean hasOrientation(final byte t)
	{
		return(this.getOrientation() == t);
	}

	public boolean accepts(short x, short y, short width, short height)
	{
		return(true);
	}

	public final void setBoundsRel(final short x, final short y, final short tx, final short ty)
	{
		this.setBounds((short)(this.offsetX + x), (short)(this.offsetY + y), tx, ty);
	}

	public final boolean isPortrait()
	{
		return(this.hasOrientation((byte)0));
	}

	public final void setBounds(final short nl, final short nt, final short nw, final short nh)
	{
		this.left = nl;
		this.top = nt;
		this.width = nw;
		this.height = nh;
	}

	public final boolean isLandscape()
	{
		return(this.hasOrientation((byte)1));
	}

	/**
	 * Returns 0 when width is at most height and 1 otherwise, so a 240 by 320 surface is portrait
	 * and 320 by 240 is landscape.
	 */
	public final byte getOrientation()
	{
		return(IntTriple.getFirst(bounds) <= IntTriple.getSecond(bounds) ? (byte)0 : (byte)1);
	}

	/**
	 * Rects with zero or negative width or height are ignored.
	 */
	public final void addRect(short bx, short by, short tx, short ty)
	{
		/*
		Merges the rect into one of up to three tracked regions; when all three are
		taken, the cheapest pair of rects is combined to make room.
		*/
		if (tx > 0 && ty > 0)
		{
			final int bArea = tx * ty;

			int idx = 0;
			short l = 0;
			short t = 0;
			short w = 0;
			short h = 0;
			short mLeft = 0;
			short mTop = 0;
			short mWidth = 0;
			short mHeight = 0;
			short bestLeft = 0;
			short bestTop = 0;
			short bestWidth = 0;
			short bestHeight = 0;
			int bestArea = 2000000;
			int mMergeArea;
			
			final int[] region = areas;
			
			for (int i = 0; i < count; i++)
			{
				//Load all of our rect regions
				l = lefts[i];
				t = tops[i];
				w = widths[i];
				h = heights[i];
				
				mLeft = (short)RandomUtil.min(l, bx);
				mTop = (short)RandomUtil.min(t, by);
				mWidth = (short)(RandomUtil.max((short)(l + w), (short)(bx + tx)) - mLeft);
				mHeight = (short)(RandomUtil.max((short)(t + h), (short)(by + ty)) - mTop);
				
				mMergeArea = mWidth * mHeight;
				
				// Example with threshold 240: an existing region (0,0,10,10) and a new
				// (10,0,10,10) give a union of 20 by 10, area 200. Subtracting 100 + 100 leaves 0,
				// so the region grows in place and no slot is used.
				if ((mMergeArea - (region[i] + bArea)) <= threshold)
				{
					lefts[i] = mLeft;
					tops[i] = mTop;
					widths[i] = mWidth;
					heights[i] = mHeight;
					areas[i] = mMergeArea;
					return;
				}
				else if (mMergeArea < bestArea)
				{
					bestWidth = mWidth;
					bestHeight = mHeight;
					bestArea = mMergeArea;
					idx = i;
					bestLeft = mLeft;
					bestTop = mTop;
				}
			}

			if (count < 3)
			{
				//If we don't have 3 regions yet then just add.
				lefts[count] = bx;
				tops[count] = by;
				widths[count] = tx;
				heights[count] = ty;
				areas[count] = tx * ty;
				
				count++;
			}
			else
			{
				// Each pair of the three stored regions is checked against the smallest union
				// found with the new rect. If a pair's union is smaller, the pair is combined into
				// slot i and the new rect takes slot j; otherwise the new rect is folded into the
				// region whose union was smallest.
				boolean first = false;
				int second = 1;
				for (int i = 0; i < 2; i++)
				{
					for (int j = i + 1; j < 3; j++)
					{
						//Load all of our rect regions
						short sl = lefts[i];
						short st = tops[i];
						short sw = widths[i];
						short sh = heights[i];
						
						short cangL = lefts[j];
						short cangT = tops[j];
						short cangW = widths[j];
						short cangH = heights[j];
						
						short space_x = RandomUtil.min(sl, cangL);
						short space_y = RandomUtil.min(st, cangT);
						
						short candidate_w = (short)(RandomUtil.max((short)(sl + sw), (short)(cangL + cangW)) - space_x);
						short candidate_h = (short)(RandomUtil.max((short)(st + sh), (short)(cangT + cangH)) - space_y);
						int candidate_a = (candidate_w * candidate_h);
						if (candidate_a < bestArea)
						{
							first = true;
							second = j;
							bestHeight = candidate_h;
							bestWidth = candidate_w;
							bestTop = space_y;
							bestLeft = space_x;
							idx = i;
							bestArea = candidate_a;
						}
					}
				}
				
				lefts[idx] = bestLeft;
				tops[idx]  = bestTop;
				widths[idx] = bestWidth;
				heights[idx] = bestHeight;
				
				areas[idx] = bestArea; //set area of merged element
				if (first)
				{
					lefts[second] = bx;
					tops[second] = by;
					widths[second] = tx;
					heights[second] = ty;
					areas[second] = bArea;
				}
			}
		}
	}

	/**
	 * The clip's left edge in local coordinates, with offsetX removed.
	 */
	public final short getClipX()
	{
		return((short)(this.left - this.offsetX));
	}
	
	public final short getClipY()
	{
		return((short)(this.top - this.offsetY));
	}
	
	public final short getWidth()
	{
		return(this.width);
	}

	public final short getHeight()
	{
		return(this.height);
	}

	public final void startPasses()
	{
		this.passIndex = 0;
	}

	public final void endPasses()
	{
		this.passIndex = -1;
		this.clearCount();
	}

	/**
	 * Order: regions are added first, then merge joins close ones, draws the root once per region
	 * through nextRect, and clears the list through endPasses. Regions must be added again before
	 * the next call.
	 */
	public final void merge()
	{
		if (!dirty)
		{
			this.clearCount();
			this.addRect((short)0, (short)0, (short)(IntTriple.getFirst(bounds)), (short)(IntTriple.getSecond(bounds)));
		}

		short cLeft;
		short cTop;
		short cWidth;
		short cHeight;

		int newArea;

		final int[] region = areas;
		// After a join the later regions shift down and j is decremented, so the region that moved
		// into slot j is checked against the grown region i.
		for (int i = 0; i < (count - 1); i++)
		{
			cLeft = lefts[i];
			cTop = tops[i];
			cWidth = widths[i];
			cHeight = heights[i];

			for (int j = (i + 1); j < count; j++)
			{
					short cangL = lefts[j];
					short cangT = tops[j];
					short cangW = widths[j];
					short cangH = heights[j];
					
					short space_x = RandomUtil.min(cLeft, cangL);
					short space_y = RandomUtil.min(cTop, cangT);
					
					short candidate_w = (short)(RandomUtil.max((short)(cLeft + cWidth), (short)(cangL + cangW)) - space_x);
					short candidate_h = (short)(RandomUtil.max((short)(cTop + cHeight), (short)(cangT + cangH)) - space_y);
					int candidate_a = (candidate_w * candidate_h);

					newArea = candidate_a;

					//Get combined area of two rects, minus the sum of their own area.
					//This is the estimated overlap. If below the joining threshold, join them.
					int checkSum = newArea - (region[i] + region[j]);
					if (checkSum <= threshold)
					{
						lefts[i] = space_x;
						tops[i] = space_y;
						widths[i] = candidate_w;
						heights[i] = candidate_h;

						region[i] = newArea;

						//Close the gap left by the merged rect
						for (int shiftI = j + 1; shiftI < count; shiftI++)
						{
							region[shiftI - 1] = region[shiftI];

							lefts[shiftI - 1] = lefts[shiftI];
							tops[shiftI - 1] = tops[shiftI];
							widths[shiftI - 1] = widths[shiftI];
							heights[shiftI - 1] = heights[shiftI];
						}

						cLeft = lefts[i];
						cTop = tops[i];
						cWidth = widths[i];
						cHeight = heights[i];
						count--;
						j--;
					}
				}
		}

		this.startPasses();
		
		//save original bounds.
		final short currentLeftBound      = this.left;
		final short currentTopBound       = this.top;
		final short currentWidthBound     = this.width; 
		final short currentHeightBound    = this.height;
		
		while (this.nextRect())
		{
			if (this.width <= 0 || this.height <= 0)
			{
				this.setBounds(currentLeftBound, currentTopBound, currentWidthBound, currentHeightBound);
				continue;
			}
			
			// accepts returns true in this class, so every non-empty region is drawn unless a
			// subclass overrides it.
			if (this.accepts(this.left, this.top, this.width, this.height))
			{
				GameScreen4.getInstance().draw(this);
				this.reset();
				//put scene bounds back
				this.setBounds(currentLeftBound, currentTopBound, currentWidthBound, currentHeightBound);
			}
		}
		
		this.endPasses();
	}

	public final void clearCount()
	{
		count = 0;
	}

	/**
	 * Sets the clip to the intersection of the current clip and the next region. Example: clip
	 * (0,0,240,320) and region (200,300,100,50) give (200,300,40,20). Disjoint rects give a width
	 * or height of zero or less, which merge skips.
	 */
	public final boolean nextRect()
	{
		boolean hasRegion = false;

		// passIndex must be 0 or more here; endPasses leaves it at -1 and startPasses resets it to
		// 0.
		if (this.passIndex < count)
		{
			int idx = this.passIndex;
			
			final short ilastLeft   = this.left;
			final short ilastTop    = this.top;
			int ilastRight  = this.left + this.width; 
			int ilastBottom = this.top  + this.height;
		
			final short cL = lefts[idx];
			final short cT = tops[idx];
			int cR = lefts[idx] + widths[idx];
			int cB = tops[idx]  + heights[idx];
		
			short nL = (short)(ilastLeft >= cL ? ilastLeft : cL);
			short nT = (short)(ilastTop >= cT ? ilastTop : cT);
			short nW = (short)((ilastRight >= cR ? cR : ilastRight) - nL);
			short nH = (short)((ilastBottom >= cB ? cB : ilastBottom) - nT);
			this.left   = nL;
			this.top    = nT;
			this.width  = nW;
			this.height = nH;
			
			hasRegion = true;
			this.passIndex++;
		}
		
		return (hasRegion);
	}
}
