/*
 * Screen that shows ten rows mapped onto board entries, plus a paged dialog for the selected row.
 * attach creates the dialog, prepare loads its pages and fetches two task groups from the slot
 * reader, and update builds the rows and selects the starting row, so prepare depends on attach
 * having run. The tally timeline starts in setEnabled and is stopped by onFrameTick once it passes
 * 750, and dispose releases the views and the dialog.
 */
package unnamed;

public final class GameScreen extends SavedSlotScreen {

    public TaskGroup tallyView;
    public ListScreen dialog;
    public TaskGroup helpView;

    /**
     * Fills a row whose board entry is active: the row's parent toggle gets the text from slot 26,
     * the labels at children 1 and 4 each get their own CString copied from slot 25, and the label
     * at child 7 gets slot 27's text.
     */
    private void showPlaceholders(ItemGroup rowGroup) {
        CString primary = CString.cast(slot.getSlot(25));
        CString secondary = CString.cast(slot.getSlot(27));
        CString tertiary = CString.cast(slot.getSlot(26));

        UnitSprite toggle = (UnitSprite) rowGroup.parent;
        TextBlock toggleText = (TextBlock) toggle.childAt(0);
        toggleText.setTextFrom(tertiary);

        DisplayNode rowContent = (DisplayNode) rowGroup.getItem(0);
        TextBlock leftLabel = (TextBlock) rowContent.childAt(1);
        TextBlock rightLabel = (TextBlock) rowContent.childAt(4);
        TextBlock centerLabel = (TextBlock) rowContent.childAt(7);

        CString leftText = new CString(primary);
        leftLabel.setTextFrom(leftText);

        CString rightText = new CString(primary);
        rightLabel.setTextFrom(rightText);

        centerLabel.setTextFrom(secondary);
    }

    private int mapIndex(int i) {
        // Maps a row position to a board index: rows 0 to 9 go to 9,0,4,2,6,8,7,5,3,1, a
        // permutation of 0 to 9, and any other row gives 13.
        int result;
        switch (i) {
            case 0:
                result = 9;
                break;
            case 1:
                result = 0;
                break;
            case 2:
                result = 4;
                break;
            case 3:
                result = 2;
                break;
            case 4:
                result = 6;
                break;
            case 5:
                result = 8;
                break;
            case 6:
                result = 7;
                break;
            case 7:
                result = 5;
                break;
            case 8:
                result = 3;
                break;
            case 9:
                result = 1;
                break;
            default:
                result = 13;
                break;
        }
        return result;
    }

    private void buildRows() {
        Board board = GameApp.getApp().diceBoard;

        for (int i = 0; i <= 9; i++) {
            // Row i lives in slot i+3, so the ten rows use slots 3 to 12.
            ItemGroup rowGroup = ItemGroup.asGroup(slot.getSlot(i + 3));
            int mappedIndex = mapIndex(i);
            if (board.isActive(mappedIndex)) {
                showPlaceholders(rowGroup);
            }
            // Layout runs for every row, whether its entry is active or not.
            BoardLayout.layout(rowGroup, null, 2);
        }
    }

    private void refreshSelection() {
        int selectedIndex = this.slotData.selectedIndex;
        // The dialog page follows the mapped board index, so row 0 shows page 9.
        selectedIndex = mapIndex(selectedIndex);
        this.dialog.showPage(selectedIndex);
    }

    @Override
    public final void onFrameTick(int time, int elapsed) {
        // Once the tally timeline has run past 750, it is stopped and the scene is unregistered,
        // undoing the register done in setEnabled.
        if (this.tallyView.time > 750) {
            TextHelper.stopTimeline(this.tallyView);
            this.scene.unregister();
        }
    }

    @Override
    public final void setEnabled(boolean enabled) {
        TextHelper.startTimeline(this.tallyView);
        super.setEnabled(enabled);
        this.scene.register();
    }

    @Override
    public final boolean canEnter(int key) {
        if (key == 50) {
            int selectedIndex = this.slotData.selectedIndex;
            // Key 50 first aligns the selected row's item group, which is child 1 of the row, and
            // the key then goes on to the parent as usual.
            ItemGroup rowGroup = (ItemGroup) this.slotData.itemAt(selectedIndex).childAt(1);
            rowGroup.alignToItem();
        }
        return super.canEnter(key);
    }

    @Override
    public final boolean onCommand(Widget2 widget, int command, int value) {
        boolean handled;
        // -105 only refreshes the dialog page for the current row.
        if (command == -105) {
            refreshSelection();
            handled = true;
        } else if (command == 4) {
            Board board = GameApp.getApp().diceBoard;
            StateReader reader = this.slot;
            int selectedIndex = this.slotData.selectedIndex;
            int mappedIndex = mapIndex(selectedIndex);
            if (board.isActive(mappedIndex)) {
                // The save slot uses the unmapped row (15 + row), while the board check uses the
                // mapped index: row 0 reads slot 15 when board entry 9 is active.
                int slotIndex = 15 + selectedIndex;
                Object slotReader = reader.getSlot(slotIndex);
                SaveBlock saveBlock = SaveBlock.cast(slotReader);
                BlockReader pageReader = (BlockReader) this.dialog.currentPage();
                pageReader.draw(saveBlock);
            }
            // Command 4 counts as handled even when the entry is inactive and nothing is drawn.
            handled = true;
        } else {
            handled = super.onCommand(widget, command, value);
        }
        return handled;
    }

    @Override
    public final void dispose() {
        // The views and the dialog are released only if the slot reader exists, but the scene is
        // unregistered either way.
        if (this.slot != null) {
            TextHelper.stopTimeline(this.tallyView);
            this.tallyView = null;
            TextHelper.stopTimeline(this.helpView);
            this.helpView = null;
            this.dialog.releaseResources();
            this.dialog = null;
        }
        this.scene.unregister();
        super.dispose();
    }

    @Override
    public final void onActivate(boolean active) {
        TextHelper.startTimeline(this.helpView);
        super.onActivate(active);
    }

    @Override
    public final void update() {
        super.update();
        this.cursorSlot = TextBlock.from(slot.getSlot(2));
        buildRows();
        ScreenLayoutHelper.layoutScreen(this.slotData);
        // Each update resets the selection to row 1, which maps to board index 0.
        this.savedSlot = 1;
        this.slotData.selectIndex(this.savedSlot);
        // Both arrows get mode 50, the same key value that canEnter treats specially.
        this.slotData.firstArrow.mode = 50;
        this.slotData.secondArrow.mode = 50;
        refreshSelection();
        this.softKeys.setLabels(768);
    }

    @Override
    public final void prepare() {
        super.prepare();
        // Requires the dialog created in attach.
        this.dialog.load(13, 14, this.slot);
        this.tallyView = TaskGroup.from(slot.getSlot(28));
        this.helpView = TaskGroup.from(slot.getSlot(29));
    }

    @Override
    public final void attach() {
        super.attach();
        this.dialog = new ListScreen();
        this.dialog.acquireResources();
    }
}
