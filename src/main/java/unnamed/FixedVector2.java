/*
 * Two-part vector whose int parts go through FixedMath helpers for every arithmetic step.
 * divideBy, minus and scale return a new vector, while addInPlace and assignFrom change this one
 * and return it for chaining.
 */
package unnamed;

public final class FixedVector2 {
	public int xPart;
	public int yPart;

	public FixedVector2() {
		xPart = FixedMath.zero();
		yPart = FixedMath.zero();
	}

	public FixedVector2(FixedVector2 source) {
		xPart = FixedMath.identityFixed(source.xPart);
		yPart = FixedMath.identityFixed(source.yPart);
	}

	public static FixedVector2 zeroVector(int seed) {
		int x = FixedMath.zeroValue();
		int y = FixedMath.zeroValue();
		return new FixedVector2(x, y);
	}
	public FixedVector2(int x, int y) {
		xPart = FixedMath.identityFixed(x);
		yPart = FixedMath.identityFixed(y);
	}

	public final FixedVector2 divideBy(int t, int s) {
		int x = FixedMath.divideRatio(t, s, xPart);
		int y = FixedMath.divideRatio(t, s, yPart);
		return new FixedVector2(x, y);
	}
	public final FixedVector2 minus(FixedVector2 other) {
		int x = FixedMath.subtractFixed(other.xPart, xPart);
		int y = FixedMath.subtractFixed(other.yPart, yPart);
		return new FixedVector2(x, y);
	}
	/**
	 * The length is the FixedMath square root of the sum of both parts' squares, each squared at
	 * the given scale.
	 */
	public final int vectorLength(int scale) {
		int x = FixedMath.squareFixed(scale, xPart);
		return FixedMath.isqrtFixed(scale, FixedMath.identityFixed(FixedMath.addFixed(FixedMath.squareFixed(scale, yPart), x)));
	}

	public final FixedVector2 scale(int s, int t) {
		int x = FixedMath.mulDiv(xPart, t, s);
		int y = FixedMath.mulDiv(yPart, t, s);
		return new FixedVector2(x, y);
	}

	public final FixedVector2 addInPlace(FixedVector2 other) {
		xPart = FixedMath.addFixed(other.xPart, xPart);
		yPart = FixedMath.addFixed(other.yPart, yPart);
		return this;
	}

	public final boolean isEqualTo(FixedVector2 other) {
		return FixedMath.equalsFixed(other.xPart, xPart) && FixedMath.equalsFixed(other.yPart, yPart);
	}

	public final int componentAt(int idx) {
		// Only the lowest bit of idx is read: even indices give xPart and odd ones give yPart, so
		// 2 gives x and 3 gives y.
		return (idx&1) != 0 ? yPart : xPart;
	}

	public final FixedVector2 assignFrom(FixedVector2 other) {
		// Copies the raw parts without identityFixed, unlike the copy constructor.
		xPart = other.xPart;
		yPart = other.yPart;
		return this;
	}
}
