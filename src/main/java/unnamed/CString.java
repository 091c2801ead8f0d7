/*
 * Mutable byte string whose content ends at the first zero in bytes. The array may be longer than
 * the content, so length() scans rather than reading the array size. setBytes, and the
 * constructors and assign that call it, allocate an exact-size array. append grows the array in
 * 16-byte steps through ensureCapacity. ByteUtil does the scanning, copying and searching.
 */
package unnamed;

public final class CString
{
    public byte[] bytes;
    
    public CString() {
        // With a count of 0, setBytes allocates a one-byte array holding only the terminator,
        // which gives the empty string.
        super();
        this.setBytes(new byte[] { 0 }, 0, 0);
    }
    
    public CString(final CString string) {
        super();
        this.setBytes(string.bytes, 0, string.length());
    }
    
    public CString(final CString string, final int n, final int n2) {
        super();
        this.setBytes(string.bytes, n, n2);
    }
    
    public CString(final byte[] array) {
        super();
        this.setBytes(array, 0, ByteUtil.lengthOf(array));
    }
    
    public CString(final int n) {
        super();
        this.setInt(n);
    }
    
    public CString(final short n) {
        super();
        this.setInt(n);
    }
    
    public CString(final byte b) {
        super();
        this.setInt(b);
    }
    
    public static CString fromChar(final byte b) {
        return ByteUtil.fromBytes(new byte[] { b, 0 });
    }
    
    public static CString cast(final Object o) {
        return (CString)o;
    }
    
    /**
     * When the argument is this string's own array, nothing happens. Otherwise lengthOf + 1 bytes
     * are copied so the terminator moves along with the content.
     */
    private CString append(final byte[] array) {
        if (this.bytes != array) {
            final int length = this.length();
            final int lengthOf = ByteUtil.lengthOf(array);
            this.ensureCapacity(length + lengthOf);
            ByteUtil.copyBytes(this.bytes, array, length, 0, lengthOf + 1);
        }
        return this;
    }
    
    private CString concat(final byte[] array) {
        // Starts from a copy of this string's bytes, so the receiver is left unchanged.
        final CString string = new CString(this.bytes);
        string.append(array);
        return string;
    }
    
    /**
     * Shifts the tail left by n2 bytes, terminator included. Example: "abcd" with removeAt(1)
     * becomes "acd".
     */
    private void removeChars(int n, final int n2) {
        do {
            this.bytes[n] = this.bytes[n + n2];
            ++n;
        } while (this.bytes[n - 1] != 0);
    }
    
    private int capacity() {
        return this.bytes.length;
    }
    
    /**
     * The new size is (needed + 1) / 16 + 1 blocks of 16, always larger than needed + 1. Example:
     * 10 content bytes need 11, giving 16. 15 content bytes need 16, giving 32.
     */
    private void ensureCapacity(final int n) {
        if (n + 1 > this.capacity()) {
            final byte[] bytes = this.bytes;
            this.bytes = new byte[(n + 1 >> 4) + 1 << 4];
            ByteUtil.copyString(this.bytes, bytes);
        }
    }
    
    public final byte charAt(final int n) {
        return this.bytes[n];
    }
    
    public final int length() {
        return ByteUtil.lengthOf(this.bytes);
    }
    
    /**
     * A start at or past the end gives an empty string. A negative count, or one larger than what
     * remains, takes the rest. Example: "hello" with (1, 10) gives "ello".
     */
    public final CString substring(final int start, final int count) {
        final int length = this.length();
        CString part;
        if (start >= length) {
            part = new CString();
        }
        else {
            final int remaining = length - start;
            int partLength;
            if (count >= 0 && count <= remaining) {
                partLength = count;
            }
            else {
                partLength = remaining;
            }
            part = new CString(this, start, partLength);
        }
        return part;
    }
    
    public final CString assign(final CString string) {
        this.setBytes(string.bytes, 0, string.length());
        return this;
    }
    
    public final void setCharAt(final int n, final byte b) {
        this.bytes[n] = b;
    }
    
    public final void readFrom(final StateReader reader) {
        final short nextShort = reader.nextShort();
        this.bytes = null;
        this.bytes = reader.readBytesChecked(nextShort);
    }
    
    /**
     * Copies up to n2 bytes from offset n into a new array of n2 + 1 bytes, stopping early at a
     * zero, then forces the last byte to 0. When array is already this.bytes it does nothing, so
     * assign(this) keeps the content.
     */
    public final void setBytes(final byte[] array, final int n, final int n2) {
        if (this.bytes != array) {
            this.bytes = null;
            this.bytes = new byte[n2 + 1];
            ByteUtil.copyBytes(this.bytes, array, 0, n, n2);
            this.bytes[this.capacity() - 1] = 0;
        }
    }
    
    public final CString append(final CString string) {
        return this.append(string.bytes);
    }
    
    /**
     * Formats into a 16-byte scratch array. The count 16 - formatInt includes the terminator, and
     * copyBytes stops there. Example: 42 gives start 13 and count 3, so '4', '2' and 0 are copied
     * into a 4-byte array.
     */
    public final void setInt(final int n) {
        final byte[] array = new byte[16];
        final int formatInt = ByteUtil.formatInt(array, n);
        this.setBytes(array, formatInt, 16 - formatInt);
    }
    
    public final boolean isEmpty() {
        return this.bytes[0] == 0;
    }
    
    public final CString concatCString(final CString string) {
        return this.concat(string.bytes);
    }
    
    public final void removeAt(final int n) {
        this.removeChars(n, 1);
    }
    
    /**
     * Different lengths fail at once. Otherwise only the bytes before the terminator are compared.
     */
    public final boolean equalsCString(final CString string) {
        final int length = this.length();
        boolean b;
        if (string.length() != length) {
            b = false;
        }
        else {
            final byte[] bytes = string.bytes;
            int n = 0;
            while (true) {
                if (n >= length) {
                    b = true;
                    break;
                }
                if (this.bytes[n] != bytes[n]) {
                    b = false;
                    break;
                }
                ++n;
            }
        }
        return b;
    }
    
    public final int indexOfCString(final CString string) {
        return ByteUtil.indexOf(this.bytes, string.bytes);
    }
    
    @Override
    public final boolean equals(final Object o) {
        return o instanceof CString && this.equalsCString((CString)o);
    }
}
