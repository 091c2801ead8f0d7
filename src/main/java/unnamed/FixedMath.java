/*
 * Static fixed-point integer helpers where the number of fraction bits is passed in as a shift
 * count. All of them except isqrtFixed report each call to CallCounter. fromRaw and wrap return
 * their argument unchanged. Many two-argument methods take their operands in reverse order:
 * shiftRight(i, j) is j >> i, subtractFixed(i, j) is j - i, and greaterThan(i, j) tests j > i.
 */
package unnamed;

public final class FixedMath {
	public static int zero() {
		CallCounter.increment();
		return 0;
	}

	/**
	 * Truncates toward zero after scaling by 2^i, so 1.5f with 16 fraction bits gives 98304.
	 */
	public static int fromFloat(float f, int i) {
		CallCounter.increment();
		return (int) (f * (1 << i));
	}

	public static int wrap(int i) {
		CallCounter.increment();
		return i;
	}

	public static int shiftRight(int i, int j) {
		CallCounter.increment();
		return j >> i;
	}

	/**
	 * Multiplies in 64 bits before shifting, so mulDiv(3 << 16, 16, 2 << 16) yields 6 << 16
	 * without the product overflowing an int.
	 */
	public static int mulDiv(int i, int j, int k) {
		CallCounter.increment();
		return fromRaw((int) (((long) k * (long) i) >> j));
	}

	public static int zeroValue() {
		CallCounter.increment();
		return fromRaw(0);
	}

	public static int fromRaw(int i) {
		CallCounter.increment();
		return i;
	}

	public static int squareFixed(int i, int j) {
		CallCounter.increment();
		return mulDiv(j, i, j);
	}

	/**
	 * Computes (k << j) / i in 64 bits, with k as the numerator and i as the divisor; i == 0
	 * throws ArithmeticException.
	 */
	public static int divideRatio(int i, int j, int k) {
		CallCounter.increment();
		int quotient = (int) (((long) k << j) / (long) i);
		return fromRaw(quotient);
	}

	public static int quarterPi(int i) {
		CallCounter.increment();
		return shiftRightFixed(2, piFixed(i));
	}

	/**
	 * Adds half a step and then clears the low i bits, rounding to the nearest multiple of 2^i:
	 * with i = 4 and j = 23, 8 + 23 = 31, which becomes 16.
	 */
	public static int roundFixed(int i, int j) {
		CallCounter.increment();
		int k = halfPower(i);
		k = addFixed(k, j);
		k = floorToMultiple(i, k);
		return k;
	}

	public static int powerOfTwo(int i) {
		CallCounter.increment();
		return fromRaw(1 << i);
	}

	// digit-by-digit square root, two bits of input per step
	public static int isqrtFixed(int i, int k) {
		long remainder = 0L;
		// With i = 16 the loop runs 24 times: the first 16 consume all 32 input bits, and the last
		// 8 shift in zeros that add 8 fraction bits, so the root keeps the input's format.
		long steps = 30 - (30 - i) / 2;
		long root = 0L;
		long value = k;
		while (true) {
			remainder = (remainder << 2 | value >> 30) & 0xffffffffL;
			value = value << 2 & 0xffffffffL;
			root = root << 1 & 0xffffffffL;
			long trial = (root << 1) + 1L & 0xffffffffL;
			// The next root bit is 1 only if the remainder can absorb 2 * root + 1.
			if (remainder >= trial) {
				remainder -= trial;
				root += 1L;
			}
			if (steps-- == 0L)
				return fromRaw((int) root);
		}
	}

	/**
	 * Evaluates 2^62 / (100 << i) >> (62 - 2i), which is 2^i / 100: with i = 16 this is 655.
	 */
	public static int hundredth(int i) {
		CallCounter.increment();
		return reciprocalFixed(i, shiftLeftFixed(100, i));
	}

	public static int addFixed(int i, int j) {
		CallCounter.increment();
		return wrap(j + i);
	}

	public static int identityFixed(int i) {
		CallCounter.increment();
		return i;
	}

	public static int subtractFixed(int i, int j) {
		CallCounter.increment();
		return wrap(j - i);
	}

	/**
	 * Negating Integer.MIN_VALUE overflows, so that input comes back unchanged.
	 */
	public static int absFixed(int i) {
		CallCounter.increment();
		return i >= 0 ? i : negateFixed(i);
	}

	public static int scaleFixed(int i, int j) {
		CallCounter.increment();
		return fromRaw(j * i);
	}

	/**
	 * 205887 / 65536 is about 3.14159, so pi is held with 16 fraction bits and then rescaled to i
	 * bits.
	 */
	private static int piFixed(int i) {
		CallCounter.increment();
		return rescaleFixed(205887, i);
	}

	public static int divideInt(int i, int j) {
		CallCounter.increment();
		return fromRaw(j / i);
	}

	private static int halfPower(int i) {
		CallCounter.increment();
		return fromRaw(1 << i - 1);
	}

	public static boolean greaterThan(int i, int j) {
		CallCounter.increment();
		return j > i;
	}

	private static int negateFixed(int i) {
		CallCounter.increment();
		return fromRaw(-i);
	}

	public static boolean equalsFixed(int i, int j) {
		CallCounter.increment();
		return j == i;
	}

	public static int shiftLeftFixed(int i, int j) {
		CallCounter.increment();
		return fromRaw(i << j);
	}

	private static int rescaleFixed(int i, int j) {
		CallCounter.increment();
		if (j == 16)
			return fromRaw(i);
		// Below 16 fraction bits the low bits are dropped, not rounded.
		return j >= 16 ? fromRaw(i << j - 16) : fromRaw(i >> 16 - j);
	}

	private static int shiftRightFixed(int i, int j) {
		CallCounter.increment();
		return fromRaw(j >> i);
	}

	private static int reciprocalFixed(int i, int j) {
		CallCounter.increment();
		int k = (int) (0x4000000000000000L / (long) j >> (62 - i * 2));
		return fromRaw(k);
	}

	/**
	 * The arithmetic shift floors toward negative infinity: -5 with i = 2 gives -8.
	 */
	private static int floorToMultiple(int i, int j) {
		CallCounter.increment();
		identityFixed(j);
		return j >> i << i;
	}
}
