/*
 * Random draws and small integer helpers; both random paths read and replace the seed on the
 * current game context, so setSeed makes later draws repeat.
 */
package unnamed;

public final class RandomUtil {

	public static int nextRandom () {
		return nextSeed(false);
	}

	/**
	 * For a positive modulus the result lies in 0 to modulus - 1: mod(-7, 3) turns -1 into 2.
	 */
	public static int mod (int a, int modulus) {
		int result = a % modulus;
		return result < 0 ? result + modulus : result;
	}

	// Linear congruential step on the shared seed; the short range keeps 15 bits of the new state.
	private static int nextSeed (boolean shortRange) {
		int output;
		GameContext ctx = GameContext.current();
		int seed = ctx.seed;
		if (!shortRange) {
			// Seed 0 gives val 2531011, output 0 from the high word, and a new seed of 2531011.
			long val = (long) seed * 214013L + 2531011L;
			output = (int) (val >> 32) & 0x7FFFFFFF;
			ctx.seed = (int) val;
		}
		else {
			int val = seed * 214013 + 2531011;
			ctx.seed = val;
			output = (val >> 16) & 0x7FFF;
		}
		return output;
	}

	public static short randomShort (short min, short max) {
		short result;
		if (max == min) {
			result = min;
		}
		else {
			// The short draw is 0 to 32767, so for min 1 and max 6 the result is draw % 6 + 1.
			result = (short) (nextSeed(true) % (max - min + 1) + min);
		}
		return result;
	}

	public static void setSeed (int newSeed) {
		GameContext.current().seed = newSeed;
	}

	public static int abs (int x) {
		int result = x;
		if (x < 0) {
			result = -result;
		}
		return result;
	}

	public static int min (int a, int b) {
		return a < b ? a : b;
	}

	public static short min (short a, short b) {
		return a < b ? a : b;
	}

	public static int max (int a, int b) {
		return a > b ? a : b;
	}

	public static short max (short a, short b) {
		return a > b ? a : b;
	}
}
