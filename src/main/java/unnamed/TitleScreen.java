package unnamed;

/**
 * Save-slot screen that spaces its slots and marks the saved one.
 */
public final class TitleScreen extends SavedSlotScreen {
    public TitleScreen() {
    }

    @Override
    public final void update() {
        super.update();
        ItemSpacing.spaceItems(this.slotData, 0);
        this.slotData.setSavedSlot(this.savedSlot);
        this.vibration.vibrate(256);
    }

    @Override
    public final void dispose() {
        super.dispose();
    }

    /**
     * Always reports busy.
     */
    @Override
    public final boolean isBusy2() {
        return true;
    }
}
