/*
 * Reads, writes, copies and compares three-element short arrays used as x, y, z, working in place
 * on arrays the caller supplies.
 */
package unnamed;

/*
 * Static helpers for short[3] vectors.
 */
public final class ShortVec3Util {
    public static int getX(short[] vec) { return vec[0]; }
    /**
     * The setters cast to short, so only the low 16 bits of the int are kept.
     */
    public static void setX(int x, short[] vec) { vec[0] = (short) x; }

    public static void readFrom(StateReader reader, short[] vec) {
        // Three bytes are read in order, and each is passed through ByteUtils.toUnsigned before
        // the cast.
        vec[0] = (short) ByteUtils.toUnsigned(reader.nextByte());
        vec[1] = (short) ByteUtils.toUnsigned(reader.nextByte());
        vec[2] = (short) ByteUtils.toUnsigned(reader.nextByte());
    }

    public static short[] create() { return new short[3]; }

    public static short[] of(int x, int y, int z) {
        return new short[] { (short) x, (short) y, (short) z };
    }

    /**
     * Returns dest so the call can be nested; src and dest may be the same array.
     */
    public static short[] copy(short[] src, short[] dest) {
        dest[0] = src[0];
        dest[1] = src[1];
        dest[2] = src[2];
        return dest;
    }

    public static int getY(short[] vec) { return vec[1]; }
    public static void setY(int y, short[] vec) { vec[1] = (short) y; }

    public static boolean equalTo(short[] a, short[] b) {
        return b[0] == a[0] && b[1] == a[1] && b[2] == a[2];
    }

    public static int getZ(short[] vec) { return vec[2]; }
    public static void setZ(int z, short[] vec) { vec[2] = (short) z; }
}
