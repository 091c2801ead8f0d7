package unnamed;

/**
 * One cheat code: the key slots that start it, how many digits follow, and whether it is on.
 */
public class ActionEntry {
    public int kind;
    public int[] values;
    public int keyCount;
    public int digitCount;
    public boolean done;

    /**
     * kind picks the slot in the SlotTable; keyCount keys of values must match, then digitCount
     * digits are read.
     */
    public final void init(int kind, int[] values, int keyCount, int digitCount) {
        // The done flag is left as it was; only markDone and clearDone change it.
        this.kind = kind;
        this.values = values;
        this.keyCount = keyCount;
        this.digitCount = digitCount;
    }

    /**
     * Called with the number built from the trailing digits once the whole code is typed.
     */
    public void markDone(int value) {
        // The number built from the digits is not kept; only the flag records that the code was
        // entered.
        this.done = true;
    }

    public void clearDone() {
        this.done = false;
    }
}
