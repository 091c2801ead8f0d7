/*
 * One slot pairs a StateReader with packed flags: a 14-bit count in the low bits, a marker bit at
 * 32768 and a byte in the top eight bits. set fills the slot, while clear finishes a done or
 * pending reader, drops it and zeroes the flags.
 */
package unnamed;

public final class ChunkSlot {
    public StateReader data;
    public int flags;
    public int kind = 62;

    public final void clear() {
        if (this.data != null) {
            if (this.data.isDone() || this.data.isPending()) {
                this.data.finish();
            }

            this.data = null;
        }

        this.flags = 0;
    }

    /**
     * Adds value to the stored count rather than replacing it, so a count of 3 with value 2
     * becomes 5.
     */
    public final void setCount(int value) {
        this.flags = BitUtil.updateBits(this.flags, value, 16383, 0);
    }

    private void setKind(int kind) {
        this.flags = BitUtil.insertBits(this.flags, kind, -16777216, 24);
    }

    public final void mark() {
        this.flags = BitUtil.setBits(this.flags, 32768);
    }

    public final int getCount() {
        return BitUtil.extractBits(this.flags, 16383, 0);
    }

    public final void set(StateReader data, int kind, int count) {
        this.data = data;
        this.kind = kind;
        // The count argument, not kind, is written into the top byte that getKind reads.
        this.setKind(count);
        if (ModelCache.hasFlag(kind)) {
            this.mark();
        }

    }

    public final boolean isMarked() {
        return BitUtil.hasBit(this.flags, 32768);
    }

    public final int getKind() {
        return BitUtil.extractBits(this.flags, -16777216, 24);
    }

    public final boolean isReady() {
        return this.data != null && this.data.isDone();
    }

    public final boolean hasBuffer() {
        return this.data != null;
    }
}
