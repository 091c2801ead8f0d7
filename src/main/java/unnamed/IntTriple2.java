/*
 * Holds three ints in one array as x, y, z, with copying and serialisation of one byte per
 * coordinate through ByteBuffer.
 */
package unnamed;

public final class IntTriple2 {
    public int[] coords = new int[3];

    public IntTriple2(int x, int y, int z) {
        coords[0] = x;
        coords[1] = y;
        coords[2] = z;
    }

    /**
     * Builds a new instance with its own array, so later changes to either one do not affect the
     * other.
     */
    public static IntTriple2 copy(IntTriple2 src) {
        return new IntTriple2(src.getX(), src.getY(), src.getZ());
    }

    public final int getZ() { return coords[2]; }
    public final void setZ(int z) { coords[2] = z; }

    public final void readFrom(ByteBuffer buf) {
        coords[0] = buf.readByte();
        coords[1] = buf.readByte();
        coords[2] = buf.readByte();
    }

    public final int getX() { return coords[0]; }
    public final void setX(int x) { coords[0] = x; }

    /**
     * Each coordinate is cast to byte, so only its low 8 bits are written; 300 is written as 44.
     */
    public final void writeTo(ByteBuffer buf) {
        buf.writeByte((byte) coords[0]);
        buf.writeByte((byte) coords[1]);
        buf.writeByte((byte) coords[2]);
    }

    public final int getY() { return coords[1]; }
    public final void setY(int y) { coords[1] = y; }
}
