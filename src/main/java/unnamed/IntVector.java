package unnamed;

/**
 * A growable array of ints. The capacity grows by increment, or to the requested size if that is
 * larger.
 */
public final class IntVector {
    public int[] values;
    public int count;
    public int increment;

    public IntVector() {
        this(0, 0);
    }

    public IntVector(int capacity, int increment) {
        this.values = new int[capacity];
        this.increment = increment;
    }

    /**
     * Reads a count, then that many ints.
     */
    public final void read(StateReader reader) {
        int n = reader.nextInt();
        // The array is exactly n long, so the next setSize above n has to allocate.
        this.values = reader.readIntsChecked(n);
        this.count = n;
    }

    public final int size() {
        return this.count;
    }

    /**
     * Growing keeps the present values.
     */
    public final void setSize(int size) {
        if (size > this.values.length) {
            // With the default increment of 0, the array grows to exactly the requested size. With
            // length 4 and increment 8, a size of 6 gives 12 slots, while a size of 20 gives 20.
            int capacity = this.values.length + this.increment;
            int[] grown = new int[capacity < size ? size : capacity];
            // Only count values are copied. A shrink keeps the array and does not clear the values
            // past the new count.
            System.arraycopy(this.values, 0, grown, 0, this.count);
            this.values = grown;
        }
        this.count = size;
    }

    public final void set(int value, int index) {
        // Only the array length bounds the index, not count.
        this.values[index] = value;
    }

    public final int get(int index) {
        return this.values[index];
    }
}
