/*
 * Holds Widget2 items in a Vector that starts with no capacity and grows by 32 elements at a time;
 * get casts each element back to Widget2.
 */
package unnamed;

import java.util.Vector;

public final class IrList {
    public Vector items;

    public IrList() {
        this(0, 32);
    }

    private IrList(int capacity, int increment) {
        this.items = new Vector(capacity, increment);
    }

    public static int zero() {
        return 0;
    }

    /**
     * Throws when index is outside 0 to size minus 1, as Vector.elementAt does.
     */
    public final Widget2 get(int index) {
        return (Widget2) this.items.elementAt(index);
    }

    public final void add(Widget2 item) {
        this.items.addElement(item);
    }

    public final int size() {
        return this.items.size();
    }

    public final void clear() {
        this.items.removeAllElements();
    }
}
