package unnamed;

/*
 * Opaque screen. On enter it lays out its slot data, binds the saved slot,
 * sets display mode 768 and updates the status text.
 */
public final class GameScreen3 extends SavedSlotScreen {
    @Override
    public final boolean isOpaque() {
        return true;
    }

    @Override
    public final void onEnter() {
        // Base setup runs first so that slotData and savedSlot are ready before layout and
        // binding.
        super.onEnter();
        LayoutManager.spaceItems(slotData, 0);
        slotData.bind(savedSlot);
        display.setMode(768);
        TextBlock statusText = TextBlock.from(ResourceIds.lookup(4));
        // Status text uses resource 3 in mode zero, or outside mode one when the counter is
        // exactly 1; otherwise it uses resource 2.
        int state = ServiceFacade.isModeZero()
                || (!ServiceFacade.isModeOne() && ServiceFacade.getCounter() == 1) ? 3 : 2;
        ByteArray label = CString.cast(ResourceIds.lookup(state));
        statusText.setTextFrom(new CString(label));
    }
}
