package unnamed;

/**
 * One save file, read whole when opened with mode 0, or gathered in memory with mode 1 and written
 * through FileStorage on close. Ints are big-endian. Nothing is compressed.
 */
public final class CompressedStream {
    public CString name;
    public byte mode;
    public byte[] data;
    public int position;
    public boolean finished;

    public CompressedStream(CString name, byte mode, int size) {
        this.name = name;
        this.mode = mode;
        // Mode 0 reads the whole file and ignores size. Mode 1 allocates size bytes, so a write
        // past size throws instead of growing.
        this.data = mode == 0 ? FileStorage.readFile(name) : new byte[size];
        // False only when the file could not be read.
        this.finished = this.data != null;
    }

    public static boolean isValidSource(CString name) {
        return FileStorage.fileExists(name);
    }

    public final int readInt() {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            // Masking with 255 keeps a negative byte from sign-extending over the higher bytes.
            // The first byte is the most significant, so 00 00 01 02 reads as 258.
            value = value << 8 | this.data[this.position++] & 255;
        }
        return value;
    }

    public final void writeInt(int value) {
        this.position = ByteUtils.writeInt(value, this.data, this.position);
    }

    public final void readBytes(byte[] target, int length) {
        System.arraycopy(this.data, this.position, target, 0, length);
        this.position += length;
    }

    public final void writeBytes(byte[] source, int length) {
        System.arraycopy(source, 0, this.data, this.position, length);
        this.position += length;
    }

    /**
     * A stream opened with mode 1 writes what it holds over the file.
     */
    public final void close() {
        if (this.mode == 1) {
            // Only the bytes before position are written, so a mode 1 stream saves exactly what
            // was written.
            FileStorage.writeFile(this.name, this.data, this.position, (byte) 1);
        }
        // Once closed, any further read or write throws a NullPointerException.
        this.data = null;
    }
}
