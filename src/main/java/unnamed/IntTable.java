/*
 * A fixed-length int array, filled with 1 at creation, that can be written to and read from a
 * ByteBuffer at one byte per entry.
 */
package unnamed;

public final class IntTable {
    private static final int VALUE_DEFAULT = 1;
    private static final int VALUE_ZERO = 0;
    private static final int VALUE_SHIFTED = 2;

    public int[] values = null;
    public int length;

    public IntTable(int length) {
        this.length = length;
        this.values = new int[this.length];
        initDefaults();
    }

    public final int getValue(int index) {
        return this.values[index];
    }

    public final void initDefaults() {
        for (int i = 0; i < this.length; i++) {
            this.values[i] = VALUE_DEFAULT;
        }
    }

    public final void setValue(int index, int value) {
        this.values[index] = value;
    }

    public final void readInt(ByteBuffer source) {
        for (int i = 0; i < this.length; i++) {
            // Bytes are signed, so stored values come back in the range -128 to 127.
            this.values[i] = source.readByte();
        }
    }

    public final void clear() {
        values = null;
    }

    public final void writeInt(ByteBuffer target) {
        for (int i = 0; i < this.length; i++) {
            target.writeByte((byte) this.values[i]);
        }
    }

    public static IntTable createFor(ObjectList owner, int value) {
        IntTable table = new IntTable(owner.capacity + 1);
        table.setValue(VALUE_ZERO, value);
        // Entry 1 is derived from the value: 1 gives 0, 2 gives 2, and anything else gives 1.
        table.setValue(VALUE_DEFAULT, value == 1 ? VALUE_ZERO : value == 2 ? VALUE_SHIFTED : VALUE_DEFAULT);
        return table;
    }
}
