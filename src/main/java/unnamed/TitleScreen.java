/*
 * A saved-slot screen that, after the base update, spaces its slot items, selects the saved slot
 * and sets the soft-key labels to 256.
 */
package unnamed;

public final class TitleScreen extends SavedSlotScreen {
    public TitleScreen() {
    }

    @Override
    public final void update() {
        super.update();
        LayoutManager.spaceItems(this.slotData, 0);
        this.slotData.selectIndex(this.savedSlot);
        this.softKeys.setLabels(256);
    }

    @Override
    public final void dispose() {
        // Adds nothing to the base disposal.
        super.dispose();
    }

    /**
     * Always has the root menu.
     */
    @Override
    public final boolean hasRootMenu() {
        return true;
    }
}
