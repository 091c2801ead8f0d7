/*
 * Marks a slot done, renders this button through the current command state for three specific
 * slots, then clears the mark.
 */
package unnamed;

public final class ClickableButton extends ActionEntry {
    @Override
    public final void markDone(int slot) {
        super.markDone(slot);

        if (slot == TextHelper.slotIndexOf(13) || slot == TextHelper.slotIndexOf(11) || slot == TextHelper.slotIndexOf(12)) {
            GameApp.getApp().commandRouter.currentState().render(this, slot);
        }

        clearDone();
    }
}
