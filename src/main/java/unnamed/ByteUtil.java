/*
 * Helpers for byte strings that end at the first zero byte, as used by CString. They measure, copy
 * and search such strings, format an int into decimal bytes, and convert to and from Java String.
 * Each helper that scans (lengthOf, copyString, the search) relies on a zero byte being present.
 * Reading past the array end throws ArrayIndexOutOfBoundsException.
 */
package unnamed;

public final class ByteUtil {
    /**
     * Writes each char as two bytes, high byte first, starting at n, and returns the next free
     * index. No terminator is written. Example: "A" at n = 0 writes 0 then 65 and returns 2.
     */
    public static int writeString(final String s, final byte[] array, int n) {
        int n2 = 0;
        for (int length = s.length(); n2 < length; ++n2) {
            final char codeUnit = s.charAt(n2);
            array[n] = (byte)(codeUnit >>> 8);
            ++n;
            array[n] = (byte)(codeUnit & '\u00ff');
            ++n;
        }
        return n;
    }
    
    /**
     * Fills the array backwards from a terminator at index 15 and returns the index of the first
     * character, so the array needs at least 16 bytes. Example: -42 puts '2' at 14, '4' at 13 and
     * '-' at 12, then returns 12. Zero still produces "0" because the loop body runs once before
     * testing.
     */
    public static int formatInt(final byte[] array, int n) {
        boolean negative = false;
        if (n < 0) {
            negative = true;
            n = -n;
        }
        array[15] = 0;
        int i = 15;
        while (true) {
            --i;
            array[i] = (byte)(48 + n % 10);
            n /= 10;
            if (n == 0) {
                break;
            }
        }
        if (negative) {
            --i;
            array[i] = 45;
        }
        return i;
    }
    
    /**
     * An empty needle matches at 0, and a nonzero start at or past the end gives -1. Otherwise
     * each start position is compared byte by byte until the needle's terminator. Example:
     * searching "abd" in "abcabd" fails at 'c' from position 0, then matches at 3.
     */
    private static int indexOfFrom(final byte[] array, final byte[] needle, int n) {
        if (needle[0] == 0) {
            n = 0;
        }
        else if (n != 0 && n >= lengthOf(array)) {
            n = -1;
        }
        else {
            while (array[n] != 0) {
                if (array[n] == needle[0]) {
                    int matched = 0;
                    int textPos = n;
                    while (true) {
                        if (needle[matched] == 0) {
                            return n;
                        }
                        final int nextPos = textPos + 1;
                        final byte textByte = array[textPos];
                        ++matched;
                        if (textByte != needle[matched - 1]) {
                            break;
                        }
                        textPos = nextPos;
                    }
                }
                ++n;
            }
            n = -1;
        }
        return n;
    }
    
    public static CString fromString(final String s) {
        final byte[] bytes = s.getBytes();
        final CString string = new CString();
        string.setBytes(bytes, 0, bytes.length);
        return string;
    }
    
    public static CString fromBytes(final byte[] array) {
        return new CString(array);
    }
    
    public static String toStringValue(final CString string) {
        return toCharArrayString(string, 0, string.length());
    }
    
    /**
     * Each byte is masked to 0..255 before widening, so byte values map to the chars with the same
     * code (the Latin-1 range) instead of negative chars.
     */
    private static String toCharArrayString(final CString string, int i, final int n) {
        final char[] value = new char[n];
        int n2 = 0;
        while (n2 < n) {
            value[n2] = (char)(string.charAt(i) & 0xFF);
            ++n2;
            ++i;
        }
        return new String(value);
    }
    
    /**
     * Copies up to and including the terminator, so the destination must have room for it.
     */
    public static void copyString(final byte[] array, final byte[] sourceBytes) {
        int n = 0;
        do {
            array[n] = sourceBytes[n];
            ++n;
        } while (array[n - 1] != 0);
    }
    
    /**
     * Copies at most count bytes and stops right after copying a zero byte, so a shorter source
     * still leaves a terminated copy.
     */
    public static void copyBytes(final byte[] array, final byte[] sourceBytes, final int n, final int n2, final int count) {
        for (int i = 0; i < count; ++i) {
            array[n + i] = sourceBytes[n2 + i];
            if (sourceBytes[n2 + i] == 0) {
                break;
            }
        }
    }
    
    public static int lengthOf(final byte[] array) {
        int n = 0;
        while (array[n] != 0) {
            ++n;
        }
        return n;
    }
    
    public static int indexOf(final byte[] array, final byte[] needle) {
        return indexOfFrom(array, needle, 0);
    }
    
    public static CString toCString(final String s) {
        return fromString(s);
    }
}
