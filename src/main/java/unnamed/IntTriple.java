/*
 * Static helpers treating a length-three int array as a triple; copy builds a new array, and a
 * shorter array throws ArrayIndexOutOfBoundsException.
 */
package unnamed;

public final class IntTriple {

	public static int getFirst (int[] triple) {
		return triple[0];
	}

	public static void setSecond (int value, int[] triple) {
		triple[1] = value;
	}

	public static int[] create (int first, int second, int third) {
		return new int[] { first, second, third };
	}

	public static int getSecond (int[] triple) {
		return triple[1];
	}

	public static void setFirst (int value, int[] triple) {
		triple[0] = value;
	}

	public static int getThird (int[] triple) {
		return triple[2];
	}

	public static int[] copy (int[] triple) {
		return create(getFirst(triple), getSecond(triple), getThird(triple));
	}
}
