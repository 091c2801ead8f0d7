/*
 * Static byte helpers: an unsigned byte conversion, a big-endian int writer that returns the next
 * index, and a CRC-32 over a byte range.
 */
package unnamed;

public final class ByteUtils {
    private static final long CRC_POLY = 0xEDB88320L;
    private static final long CRC_MASK = 4294967295L;
    private static final int CRC_TABLE_SIZE = 256;
    private static final int BYTE_MASK = 255;
    private static final int UNSIGNED_MASK = 255;

    public static int toUnsigned(byte signed) {
        return signed & UNSIGNED_MASK;
    }

    /**
     * Writes the most significant byte first, so 0x01020304 becomes 1, 2, 3, 4 at index to index +
     * 3, and returns index + 4.
     */
    public static int writeInt(int value, byte[] target, int index) {
        target[index++] = (byte) (value >> 24);
        target[index++] = (byte) (value >> 16);
        target[index++] = (byte) (value >> 8);
        target[index++] = (byte) value;
        return index;
    }

    public static long crc32(byte[] data, int offset, int length) {
        // The 256-entry lookup table is rebuilt on every call.
        long[] table = new long[CRC_TABLE_SIZE];

        for (int i = 0; i < CRC_TABLE_SIZE; i++) {
            long value = i;

            for (int bit = 0; bit < 8; bit++) {
                if ((value & 1L) != 0L) {
                    value = value >> 1 ^ CRC_POLY;
                } else {
                    value >>= 1;
                }
            }

            table[i] = value;
        }

        long crc = CRC_MASK;

        for (int i = offset; i < offset + length; i++) {
            int tableIndex = (int) (data[i] ^ crc) & BYTE_MASK;
            crc = crc >> 8 ^ table[tableIndex];
        }

        // Starting from all ones and inverting at the end gives the standard CRC-32 value for the
        // range.
        return crc ^ CRC_MASK;
    }
}
