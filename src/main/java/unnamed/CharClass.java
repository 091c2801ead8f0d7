/*
 * Classifies a byte into a category code, and tests single bits of an int flag word through one
 * shared mask helper.
 */
package unnamed;

public final class CharClass {
    /**
     * Zero, 32, 29, -83 and 9 give 14; 13 and 10 give 30; 31 gives 32. Other bytes go by unsigned
     * value: 48 to 57 give 1156, 65 to 90, 97 to 122 and 192 to 255 give 644, and the rest give
     * 2180.
     */
    public static int charCategory(byte key) {
        int code = unsigned(key);
        return key == 0 ? 14 : (key != 32 && key != 29 && key != -83 && key != 9 ? (key != 13 && key != 10 && key != 13 ? (key == 31 ? 32 : (key == 13 ? 30 : (code <= 47 ? 2180 : (code <= 57 ? 1156 : (code <= 64 ? 2180 : (code <= 90 ? 644 : (code <= 96 ? 2180 : (code <= 122 ? 644 : (code <= 191 ? 2180 : (code <= 255 ? 644 : 2180)))))))))) : 30) : 14);
    }

    public static boolean hasBit4(int flags) {
        return hasBits(flags, 4);
    }

    private static boolean hasBits(int flags, int mask) {
        return (flags & mask) != 0;
    }

    private static int unsigned(byte value) {
        return value & 0xff;
    }

    public static boolean hasBit2(int flags) {
        return hasBits(flags, 2);
    }

    public static boolean hasBit32(int flags) {
        return hasBits(flags, 32);
    }

    public static boolean hasBit8(int flags) {
        return hasBits(flags, 8);
    }

    public static boolean hasBit16(int flags) {
        return hasBits(flags, 16);
    }
}
