/*
 * Static helpers for packing fields into an int: a mask picks the field's bits and a shift aligns
 * them. extractBits, insertBits and updateBits must be called with the same mask and shift pair.
 */
package unnamed;

public final class BitUtil {
    public static int toInt(boolean flag) {
        return flag ? 1 : 0;
    }

    public static boolean isOne(int value) {
        return value == 1;
    }

    private static int unsignedShiftRight(int value, int shift) {
        return value >>> shift;
    }

    public static int clearBits(int value, int mask) {
        return value & ~mask;
    }

    public static int setBits(int value, int mask) {
        return value | mask;
    }

    public static int setOrClearBit(int flags, boolean enabled, int mask) {
        return enabled ? setBits(flags, mask) : clearBits(flags, mask);
    }

    public static int extractBits(int value, int mask, int shift) {
        return unsignedShiftRight(value & mask, shift);
    }

    /**
     * Reads the field, adds delta and writes the sum back. For example, with mask 16383, shift 0,
     * a field of 5 and a delta of 3, the result is 8.
     */
    public static int updateBits(int target, int delta, int mask, int shift) {
        return insertBits(target, extractBits(target, mask, shift) + delta, mask, shift);
    }

    /**
     * The value is shifted but not masked, so the caller must keep it within the field's width.
     */
    public static int insertBits(int target, int value, int mask, int shift) {
        return value << shift | target & ~mask;
    }

    public static boolean hasBit(int value, int mask) {
        return (value & mask) != 0;
    }

    public static boolean lacksBit(int value, int mask) {
        return (value & mask) == 0;
    }
}
