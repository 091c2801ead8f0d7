/*
 * Scrolls one line of text horizontally across a track. loadResources must run first, since it
 * binds the container, the text child, the two arrow sprites and both fonts. start stops any
 * current run, sets the text, places it and picks the font, then registers for frame ticks unless
 * the mode is 3 or 6. onFrameTick moves the text according to the mode. Text that passes fully off
 * the left edge wraps back to the right when autoReturn is set and stops otherwise.
 */
package unnamed;

public final class ScrollController extends TimedItem {
	private static short getScrollLimit(TextBlock label) {
		return (short) label.font.measure(label.text);
	}

	public DisplayNode container;
	public ChunkReader highlightFont;
	public ChunkReader normalFont;
	public TextBlock scroller;
	public TableIndexer headSprite;
	public TableIndexer tailSprite;
	public short scrollRange;
	public short position;
	public short originY;
	public short contentHeight;
	public int timer;
	public short trackLength;
	public int mode;
	/**
	 * Set for modes 0, 1 and 4, and also when mode 5 times out.
	 */
	public boolean autoReturn;
	public boolean textShown;

	public final void stop() {
		unregister();
		setTextShown(false);
		scroller.setTextFrom(TextHelper.createBlankText());
	}

	public ScrollController() {
		mode = 7;
	}

	public final void onFrameTick(int time, int elapsed) {
		super.onFrameTick(time, elapsed);
		timer += elapsed;
		if (5 == mode) {
			// Mode 5 holds still for 2000 ms, then becomes a looping mode-1 scroll.
			if (timer > 2000) {
				mode = 1;
				autoReturn = true;
				timer = 0;
			}
		} else if (4 == mode) {
			short centredX = centerOffset(getScrollLimit(scroller));
			// Moves at a fixed rate that covers the path from the right edge to the centre in 750
			// ms: with a track of 240 and text 100 wide the centre is 69, so 33 ms moves 171 * 33
			// / 750 = 7 pixels.
			advanceScroll((trackLength - centredX) * elapsed / 750);
		} else {
			int k = 0;
			// Time is used up in 33 ms steps and the rest carries over: a timer of 70 gives two
			// steps and keeps 4.
			for (; timer > 33; timer -= 33)
				if (1 == mode) {
					// speed up while the text is far from the middle of the track
					if (scroller.x - k > trackLength * 5 / 8)
						k += (scroller.x - k - (trackLength * 5) / 8)
								/ ((trackLength * 3) / 40) + 1;
					else if (scroller.x - k + scroller.width < (trackLength * 3) / 8)
						k += ((trackLength * 3) / 8 - (scroller.x - k + scroller.width))
								/ ((trackLength * 3) / 40) + 1;
					else
						k++;
				} else {
					k++;
				}

			advanceScroll(k);
		}
	}

	public final void enter(CString cstring) {
		start(cstring, 5);
	}

	public final void start(CString cstring, int i) {
		stop();
		mode = i;
		// Modes 3, 5 and 6 start the text centred; every other mode starts it at the right edge.
		applyPacket(cstring, 3 == i || 5 == i || 6 == i);
		autoReturn = mode == 0 || 4 == mode || 1 == mode;
		useHighlightFont(6 == mode);
		restartAnimation();
	}

	private short centerOffset(short scrollerWidth) {
		// With a track of 240 and text 100 wide: 239 / 2 - 50 = 69.
		return (short) ((trackLength - 1) / 2 - scrollerWidth / 2);
	}

	public final void setFrontVisible(boolean flag) {
		headSprite.updateIndex(flag ? 1 : 0);
	}

	public final CString getContentPacket() {
		return scroller.text;
	}

	public final void setBackVisible(boolean flag) {
		tailSprite.updateIndex(flag ? 1 : 0);
	}

	public final void loadResources() {
		container = DisplayNode.fromObject(this.handle.data
				.getSlot(145));
		scroller = (TextBlock) container.childAt(1);
		// The track spans from 0 to the container's right edge, inclusive.
		trackLength = (short) (container.getRight() + 1);
		originY = scroller.y;
		normalFont = ChunkReader.cast(this.handle.data.getSlot(146));
		highlightFont = ChunkReader.cast(this.handle.data.getSlot(213));
		headSprite = (TableIndexer) container.childAt(2);
		tailSprite = (TableIndexer) container.childAt(3);
	}

	public final void reset() {
		timer = 0;
		setTextShown(false);
	}

	private void restartAnimation() {
		setTextShown(true);
		if (3 != mode && 6 != mode) {
			timer = 0;
			register();
		}
	}

	private void placeScroller(short scrollerWidth, short scrollerHeight, boolean flag) {
		scroller.setSize(scrollerWidth, scrollerHeight);
		if (flag) {
			position = centerOffset(scrollerWidth);
			// Text wider than the track cannot be centred: mode 5 places it at x 1, and other
			// modes switch to mode 1 and start at the right edge.
			if (position < 0)
				if (5 == mode)
					position = 1;
				else {
					mode = 1;
					position = trackLength;
				}
		} else {
			position = trackLength;
		}
		moveScroller(position, originY);
	}

	private void advanceScroll(int i) {
		if (i != 0) {
			position -= i;
			// Mode 4 stops at the centre, becomes the static mode 3 and stops receiving ticks.
			if (4 == mode && position <= centerOffset(getScrollLimit(scroller))) {
				moveScroller(centerOffset(getScrollLimit(scroller)), originY);
				mode = 3;
				unregister();
			} else if (position < -scrollRange)
				if (autoReturn) {
					position = trackLength;
					moveScroller(position, originY);
				} else {
					stop();
				}
			else
				moveScroller(position, originY);
		}
	}

	private void applyPacket(CString cstring, boolean flag) {
		scroller.setTextFrom(cstring);
		scrollRange = getScrollLimit(scroller);
		contentHeight = (short) scroller.font.getSize();
		placeScroller(scrollRange, contentHeight, flag);
	}

	private void moveScroller(short scrollerX, short scrollerY) {
		scroller.setPosition(scrollerX, scrollerY);
	}

	private void useHighlightFont(boolean flag) {
		if (flag) {
			scroller.setFont(highlightFont);
			setArrowsActive(true);
		} else {
			scroller.setFont(normalFont);
			setArrowsActive(false);
		}
	}

	private void setArrowsActive(boolean flag) {
		headSprite.setActive(flag);
		tailSprite.setActive(flag);
	}

	private void setTextShown(boolean flag) {
		textShown = flag;
		scroller.setActive(textShown);
	}

	public final void releaseResources() {
		super.releaseResources();
		stop();
		container = null;
		scroller = null;
	}
}
