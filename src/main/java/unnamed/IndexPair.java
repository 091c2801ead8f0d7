package unnamed;

/**
 * Simple index/value pair.
 * <p>
 * reset() sets the value to 28 and the index to -1.
 */
public final class IndexPair {
    // values[0] = value, values[1] = index
    public int[] values = new int[2];

    public IndexPair() {
        this.reset();
    }

    /**
     * Reset value to 0x1C (28), set index to -1.
     */
    public final void reset() {
        this.values[0] = 0x1C;
        this.values[1] = -1;
    }

    public final void setValue(int i) {
        this.values[0] = i;
    }

    public final int getValue() {
        return this.values[0];
    }

    /**
     * Set the index. Default is -1 from reset().
     */
    public final void setIndex(int i) {
        this.values[1] = i;
    }

    public final int getIndex() {
        return this.values[1];
    }
}
