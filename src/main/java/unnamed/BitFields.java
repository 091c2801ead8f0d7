/*
 * Unpacks a four-bit level from bits 9 to 12 and a flag from bit 13.
 */
package unnamed;

public final class BitFields {
    public static int extractLevel(int flags) {
        return (flags & 0x1e00) >> 9;
    }

    public static boolean isFlagged(int flags) {
        return (flags & 0x2000) != 0;
    }
}
