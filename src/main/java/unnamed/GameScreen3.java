package unnamed;

/*
 * Pause menu with the root menu bar. On update it lays out its slot data, selects the saved
 * slot, sets soft keys 768 and updates the status text.
 */
public final class GameScreen3 extends SavedSlotScreen {
    @Override
    public final boolean hasRootMenu() {
        return true;
    }

    @Override
    public final void update() {
        // Base setup runs first so that slotData and savedSlot are ready before layout and
        // binding.
        super.update();
        LayoutManager.spaceItems(slotData, 0);
        slotData.selectIndex(savedSlot);
        softKeys.setLabels(768);
        TextBlock statusText = TextBlock.from(slot.getSlot(4));
        // Status text uses resource 3 in mode zero, or outside mode one when the counter is
        // exactly 1; otherwise it uses resource 2.
        int state = ServiceFacade.isQuickGame()
                || (!ServiceFacade.isAdventure() && ServiceFacade.getPlayerCount() == 1) ? 3 : 2;
        CString label = CString.cast(slot.getSlot(state));
        statusText.setTextFrom(new CString(label));
    }
}
