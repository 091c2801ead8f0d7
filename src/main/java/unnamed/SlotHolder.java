/*
 * Holds a slot number, starting at 2, which exchangeSlot swaps while returning the old one.
 */
package unnamed;

public final class SlotHolder {
    public int slot = 2;

    public final int exchangeSlot(int slot) {
        int oldSlot = this.slot;
        this.slot = slot;
        return oldSlot;
    }
}
