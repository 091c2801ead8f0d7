/*
 * Draws onto an Android SurfaceHolder. accepts locks a canvas for a rectangle and reports whether
 * it got one. The draw methods paint bitmaps and filled or outlined rectangles into that canvas,
 * each with its own clip, and reset posts the canvas and drops it. Drawing needs a successful
 * accepts before the next reset.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.SurfaceHolder;

public final class SurfaceRenderer extends RegionTracker {
	public Canvas canvas;
	public SurfaceHolder holder;

	private Rect clipBounds = new Rect();
	private Paint paint = new Paint();

	@Override
	public final void reset() {
		if(canvas != null)
			holder.unlockCanvasAndPost(canvas);
		canvas = null;
	}

	private Rect tempRect = new Rect();
	private void clipTo(int x, int y, int width, int height) {
		tempRect.set(x, y, x + width, y + height);
		// REPLACE drops any earlier clip, so each draw clips to its own rectangle.
		canvas.clipRect(tempRect, Region.Op.REPLACE);
	}

	private void drawFrame(ImageSource s, int left, int top, int xOffset, int yOffset, int w, int h, byte flags){
		clipTo(left, top, w, h);

		// With no flags the whole bitmap is drawn shifted by the offsets, and the clip keeps only
		// the w by h frame. With flags the frame is copied into dest under a mirroring scale,
		// which restore undoes.
		if(flags == 0) {
			Bitmap bitmap = s.getBitmap();
			this.canvas.drawBitmap(bitmap, left - xOffset, top - yOffset, paint);
		}else {		
			tempRect.set(xOffset, yOffset, xOffset + w, yOffset + h);
			Rect dest = new Rect(left, top, left + w, top + h);
			canvas.save();
			// bit 1 mirrors horizontally, bit 0 vertically, around the destination centre
			canvas.scale((flags & 2) != 0 ? -1.0F : 1.0F, (flags & 1) != 0 ? -1.0F : 1.0F, w / 2 + left, h / 2 + top);
			canvas.drawBitmap(s.getBitmap(), tempRect, dest, paint);
			canvas.restore();
		}
	}

	@Override
	public final void paintRows(ImageSource s, int left, int top, int xOffset, int yOffset, int w, int h, byte flags, short alpha){
		paint.setAlpha(alpha);

		drawFrame(s, left, top, xOffset, yOffset, w, h, flags);
	}

	private void fillRegion(short left, short top, short w, short h){
		// Clips to the tracked area: with area left 0 and width 100, a span from 90 that is 20
		// wide gives width 10; a width or height of 0 or less draws nothing.
		int areaRight = this.left + this.width, spanX = left + w;
		int areaBottom = this.top + this.height, spanY = top + h;

		left = this.left > left ? this.left : left;
		top = this.top > top ? this.top : top;
		short clipW = (short) ((areaRight >= spanX ? spanX : areaRight) - left);
		short clipH = (short) ((areaBottom < spanY ? areaBottom : spanY) - top);

		if(clipW > 0 && clipH > 0){
			clipTo(left, top, clipW, clipH);

			paint.setStyle(Paint.Style.FILL);
			tempRect.set(left, top, clipW + left, clipH + top);
			canvas.drawRect(tempRect, paint);
		}
	}	

	@Override
	public final void layout(short left, short top, short w, short h, boolean fill, int r, int g, int b, short alpha){
		paint.setARGB(alpha, r, g, b);

		left += this.offsetX;
		top += this.offsetY;

		if(fill){
			fillRegion(left, top, w, h);
		}else{
			// Outline mode draws each one-pixel edge only when that edge lies inside the area.
			if(this.top <= top)
				 fillRegion(left, top, w, (short) 1);
			if(this.left <= left)
				 fillRegion(left, top, (short) 1, h);
			if(this.top + this.height >= top + h)
				 fillRegion(left, (short) (top + h - 1), w, (short) 1);
			if(this.left + this.width >= left + w)
				 fillRegion((short) (left + w - 1), top, (short) 1, h);
		}
	}

	@Override
	public final boolean accepts(short displayX, short displayY, short clipWidth, short clipHeight){
		clipBounds.set(displayX, displayY, displayX + clipWidth, displayY + clipHeight);

		try {
			canvas = holder.lockCanvas(clipBounds);
		} catch (Exception e) {

			// If the lock throws, any canvas still held is posted and cleared, so false is
			// returned.
			if(canvas != null){
				holder.unlockCanvasAndPost(canvas);
				canvas = null;
			}
		}

		return canvas != null;
	}

	public SurfaceRenderer(int[] bounds) {
		super(bounds);
	}
}
