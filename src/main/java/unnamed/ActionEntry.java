package unnamed;

/**
 * One cheat code: the key slots that start it, how many digits follow, and whether it is on.
 */
public class ActionEntry {
    public int kind;
    public int[] values;
    public int colIndex;
    public int rowIndex;
    public boolean done;

    /**
     * kind picks the slot in the SlotTable; colIndex keys of values must match, then rowIndex
     * digits are read.
     */
    public final void init(int kind, int[] values, int colIndex, int rowIndex) {
        this.kind = kind;
        this.values = values;
        this.colIndex = colIndex;
        this.rowIndex = rowIndex;
    }

    /**
     * Called with the number built from the trailing digits once the whole code is typed.
     */
    public void markDone(int value) {
        this.done = true;
    }

    public void clearDone() {
        this.done = false;
    }
}
