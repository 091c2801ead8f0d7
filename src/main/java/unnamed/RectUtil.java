/*
 * Static helpers for rectangles given as x, y, width and height, either packed into a four-element
 * short array or passed as separate values.
 */
package unnamed;

public final class RectUtil {
	public static short[] makeRect(short x, short y, short w, short h) {
		return new short[] {x, y, w, h};
	}

	public static short getX(short[] rect) {
		return rect[0];
	}
	public static short getY(short[] rect) {
		return rect[1];
	}
	public static short getWidth(short[] rect) {
		return rect[2];
	}
	public static short getHeight(short[] rect) {
		return rect[3];
	}

	public static boolean intersects(short x1, short y1, short width1, short height1, short x2, short y2, short width2, short height2) {
		// Rectangles that only touch do not intersect, because all four comparisons are strict.
		return x2 + width2 > x1 && y2 + height2 > y1 && x1 + width1 > x2 && y1 + height1 > y2;
	}

	public static boolean containsPoint(short x, short y, short width, short height, short pointX, short pointY) {
		// The last pixel is included: a rectangle 10 wide at x 0 contains points 0 through 9.
		return x <= pointX && pointX <= x + width - 1 && y <= pointY && pointY <= y + height - 1;
	}

	public static boolean containsRect(short outerX, short outerY, short outerWidth, short outerHeight, short innerX, short innerY, short innerWidth, short innerHeight) {
		// The right and bottom edges are cast back to short before the comparison, so sums past
		// 32767 wrap.
		return innerX >= outerX && innerY >= outerY && (short) (innerX + innerWidth - 1) <= (short) (outerX + outerWidth - 1) && (short) (innerY + innerHeight - 1) <= (short) (outerY + outerHeight - 1);
	}
}
