/*
 * Helpers that treat a short array as a two-element pair, such as the width and height GameScreen4
 * stores. newPair, pairOf and copyPair return fresh arrays, and copyInto fills and returns the
 * given destination. The setters take the value before the array.
 */
package unnamed;

public final class ShortArrays
{
    public static short[] newPair() {
        return new short[2];
    }

    public static short[] pairOf(final short first, final short second) {
        return new short[] { first, second };
    }

    public static short[] copyPair(final short[] array) {
        return new short[] { array[0], array[1] };
    }

    public static short[] copyInto(final short[] array, final short[] destPair) {
        destPair[0] = array[0];
        destPair[1] = array[1];
        return destPair;
    }

    public static short getFirst(final short[] array) {
        return array[0];
    }

    public static void setFirst(final short n, final short[] array) {
        array[0] = n;
    }

    public static short getSecond(final short[] array) {
        return array[1];
    }

    public static void setSecond(final short n, final short[] array) {
        array[1] = n;
    }
}
