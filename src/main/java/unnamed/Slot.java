/*
 * A plain record of flag, kind, weight and index that starts with kind -1 and the rest 0.
 * createArray fills every element, so the array has no null entries.
 */
package unnamed;

public final class Slot {
    public int flag;
    public int kind;
    public int weight;
    public int index;
    
    public Slot() {
        super();
        this.kind = -1;
    }
    
    public static Slot[] createArray(final int n) {
        final Slot[] array = new Slot[n];
        for (int i = 0; i < n; ++i) {
            array[i] = new Slot();
        }
        return array;
    }
}
