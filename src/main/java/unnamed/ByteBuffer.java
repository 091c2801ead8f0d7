/*
 * Holds a fixed byte array with a read/write cursor and packs its length and status bits into one
 * flags int: the low 24 bits are the length, and the higher bits mark whether it holds data,
 * whether it changed, and two mode bits. Multi-byte values are written big-endian through
 * writeByte, which sets the dirty bit only when a byte actually changes, and saveTo and loadFrom
 * clear that bit after a transfer to or from a CompressedStream.
 */
package unnamed;

public final class ByteBuffer {
    private static final int MASK_HAS_DATA = 134217728;
    private static final int MASK_DIRTY = 67108864;
    private static final int MASK_FLAGB = 33554432;
    private static final int MASK_FLAGC = 16777216;

    /**
     * The low 24 bits of flags hold the length used by markEnd, getEnd, loadFrom and saveTo.
     */
    private static final int LENGTH_MASK = 16777215;
    private static final int BYTE_MASK = 255;
    private static final int WORD_MASK = 65535;
    private static final int HIGH_WORD_MASK = -65536;
    private static final int ZERO = 0;

    public int flags;
    public byte[] data = null;
    public int position;

    public ByteBuffer(int capacity) {
        // A new buffer starts out dirty, in the MASK_FLAGC mode, with the capacity as its length.
        flags = MASK_DIRTY | MASK_FLAGC | capacity;
        data = new byte[capacity];
    }

    public final boolean readBoolean() {
        return readByte() == 1;
    }

    private void readBytes(CString target) {
        int length = readInt();

        for (int i = 0; i < length; i++) {
            // Each element was written as a 16-bit value; only its low byte is kept here.
            target.append(CString.fromChar((byte) readShort()));
        }
    }

    private void writeChars(CString source) {
        int length = source.length();
        writeInt(length);

        for (int i = 0; i < length; i++) {
            writeShort((short) source.charAt(i));
        }
    }

    public final void setHasData(boolean value) {
        // Marks the buffer dirty when the data flag changes, and keeps it dirty if it already was.
        setDirty(hasData() != value || hasDirty());
        flags = BitUtil.setOrClearBit(flags, value, MASK_HAS_DATA);
    }

    public final void setDirty(boolean dirty) {
        flags = BitUtil.setOrClearBit(flags, dirty, MASK_DIRTY);
    }

    private int getLength() {
        return BitUtil.extractBits(flags, LENGTH_MASK, ZERO);
    }

    public final byte readByte() {
        return data[position++];
    }

    public final void writeByte(byte value) {
        // Rewriting an equal byte leaves the dirty bit alone, so repeating an unchanged write
        // keeps the buffer clean.
        if (data[position] != value) {
            data[position] = value;
            setDirty(true);
        }

        position++;
    }

    public final int readInt() {
        // Reads two big-endian shorts: for 0x12345678 the first short gives 0x1234 and the second
        // 0x5678.
        int high = readShort() << 16 & HIGH_WORD_MASK;
        int low = readShort() & WORD_MASK;
        return high | low;
    }

    public final void writeInt(int value) {
        writeShort((short) ((value & HIGH_WORD_MASK) >> 16));
        writeShort((short) (value & WORD_MASK));
    }

    public final short readShort() {
        short high = (short) ((short) (readByte() << 8) & 0xFF00);
        short low = (short) (readByte() & BYTE_MASK);
        return (short) (high | low);
    }

    public final void writeShort(short value) {
        writeByte((byte) ((value & 0xFF00) >> 8));
        writeByte((byte) (value & BYTE_MASK));
    }

    public final void setLength(int length) {
        flags = BitUtil.clearBits(flags, MASK_FLAGB | MASK_FLAGC);
        flags = BitUtil.setBits(flags, length);
        // Also rewinds the cursor, so each load or save starts at byte zero.
        position = ZERO;
    }

    public final void markEnd() {
        position = getLength();
    }

    public final int getEnd() {
        return getLength() + 4;
    }

    public final CString readBuffer() {
        int length = readInt();
        CString buffer = new CString();
        readBytes(buffer);
        // The count read first trims the padding off again: a value of length 3 padded to 5 is
        // read back as its first 3 characters.
        return buffer.substring(ZERO, length);
    }

    public final void writePadded(CString value, int size) {
        int length = value.length();
        // A size smaller than the value's length gives a negative padding, so nothing is appended.
        int padding = size - length;
        CString paddedValue = new CString(value);

        for (int i = 0; i < padding; i++) {
            paddedValue.append(ByteUtil.fromString("0"));
        }

        // The unpadded length goes first, then writeChars writes its own padded count and the
        // elements, which is the layout readBuffer expects.
        writeInt(length);
        writeChars(paddedValue);
    }

    public final boolean hasData() {
        return BitUtil.hasBit(flags, MASK_HAS_DATA);
    }

    public final boolean hasDirty() {
        return BitUtil.hasBit(flags, MASK_DIRTY);
    }

    public final void loadFrom(CompressedStream source) {
        setLength(MASK_FLAGC);
        // The stream supplies an int flag for hasData and then the bytes; saveTo writes them in
        // the same order.
        setHasData(BitUtil.isOne(source.readInt()));
        source.readBytes(data, getLength());
        setDirty(false);
    }

    public final void saveTo(CompressedStream target) {
        setLength(MASK_FLAGB);
        target.writeInt(BitUtil.toInt(hasData()));
        target.writeBytes(data, getLength());
        setDirty(false);
    }

    public final void writeFlag(boolean flag) {
        if (flag) {
            writeByte((byte) 1);
        } else {
            writeByte((byte) 0);
        }
    }
}
