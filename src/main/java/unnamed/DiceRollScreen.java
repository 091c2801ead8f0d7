/*
 * A setup screen where the player picks a rival character for each of rows 1 to 3 from ten-item
 * selectors. choiceOwners records which row holds each item, and an item one row takes is hidden
 * in the other rival rows. On start, enterPlayers adds the player and each rival through
 * ServiceFacade. attach creates the portrait panel and the selector array, prepare binds the notes
 * and boards, update rebuilds the default choices, and dispose releases them.
 */
package unnamed;

public final class DiceRollScreen extends SavedSlotScreen
{
    public ItemGroup2[] rowToggles;
    public ListScreen portraitPanel;
    public DisplayNode playerNote;
    public DisplayNode startNote;
    /**
     * Holds one entry per selector item (indexes 0 to 9): -1 means free, 99 means the character is
     * not met yet, and any other value is the row that chose it.
     */
    public int[] choiceOwners;
    /**
     * Timelines bound in prepare. holdBoard starts on update, and applyBoard starts scoreBoard or
     * upperBoard.
     */
    public TaskGroup upperBoard;
    public TaskGroup holdBoard;
    public TaskGroup scoreBoard;

    public DiceRollScreen() {
        this.rowToggles = null;
        this.choiceOwners = new int[10];
    }

    @Override
    public final void attach() {
        super.attach();
        this.portraitPanel = new ListScreen();
        this.portraitPanel.acquireResources();
        // Slot 0 is the player's own selector. Slots 1 to 3 are the rivals' and are filled by
        // resetToggles.
        this.rowToggles = new ItemGroup2[4];
        int n = 0;
        while (n < this.rowToggles.length) {
            this.rowToggles[n] = null;
            ++n;
        }
    }

    @Override
    public final void update() {
        super.update();
        // Every item starts free. assignSlot and hideUnmetCharacters then record owners and unmet
        // characters.
        for (int i = 0; i <= 9; ++i) {
            this.choiceOwners[i] = -1;
        }
        this.resetToggles();
        LayoutManager.spaceItems(this.slotData, 0);
        this.slotData.selectIndex(this.savedSlot);
        this.softKeys.setLabels(771);
        // The service mode is the seat count: row 0 plus mode-1 rival rows. It must be at most 4,
        // since rowToggles has four entries.
        int count = GameApp.getApp().serviceFacade.mode;
        int n = 1;
        while (n < count) {
            // Row n defaults to item n-1, matching resetToggles, and that item is hidden in the
            // other rows. With mode 3, row 1 takes item 0 and row 2 takes item 1.
            this.assignSlot(n + 0 - 1, n);
            this.hideUnmetCharacters(this.rowToggles[n]);
            ++n;
        }
        this.lockEmptyRows(count);
        this.hideUnusedRows(count);
        this.playerNote.setActive(true);
        TextHelper.startTimeline(this.holdBoard);
    }

    @Override
    public final void reset() {
        super.reset();
        LayoutManager.arrangeRows(this.slotData);
    }

    @Override
    public final void prepare() {
        super.prepare();
        // Slot entries: 2 is the cursor, 3 and 4 the notes, 5 to 8 the row selectors read by
        // resetToggles and rowChoice, and 11 to 13 the boards.
        this.cursorSlot = TextBlock.from(this.slot.getSlot(2));
        this.portraitPanel.load(9, 10, this.slot);
        this.startNote = DisplayNode.fromObject(this.slot.getSlot(4));
        this.playerNote = DisplayNode.fromObject(this.slot.getSlot(3));
        this.upperBoard = TaskGroup.from(this.slot.getSlot(13));
        this.holdBoard = TaskGroup.from(this.slot.getSlot(11));
        this.scoreBoard = TaskGroup.from(this.slot.getSlot(12));
    }

    @Override
    public final void dispose() {
        // The boards are unregistered even without a slot, so prepare must have bound them before
        // dispose runs.
        if (this.slot != null) {
            this.rowToggles = null;
            this.portraitPanel.releaseResources();
            this.portraitPanel = null;
            this.playerNote = null;
        }
        this.holdBoard.unregister();
        this.holdBoard = null;
        this.scoreBoard.unregister();
        this.scoreBoard = null;
        this.upperBoard.unregister();
        this.upperBoard = null;
        super.dispose();
    }

    /**
     * Lays out the selector and selects item n. Both arrows get the given mode; 27 is the code
     * canEnter treats as a reassignment of the selected row.
     */
    private static void initSlot(final ItemGroup2 itemGroup2, final int n, final int mode) {
        ScreenLayoutHelper.layoutScreen(itemGroup2);
        itemGroup2.selectIndex(n);
        itemGroup2.firstArrow.mode = (short)(byte)mode;
        itemGroup2.secondArrow.mode = (short)(byte)mode;
    }

    /**
     * Row 0 starts at item 0 and row n at item n-1, so rows 0 and 1 both begin on item 0.
     */
    private void resetToggles() {
        this.rowToggles[0] = ItemGroup2.castItem(this.slot.getSlot(5));
        initSlot(this.rowToggles[0], 0, 27);
        int n = 1;
        while (n < 4) {
            this.rowToggles[n] = ItemGroup2.castItem(this.slot.getSlot(n + 5));
            initSlot(this.rowToggles[n], n + 0 - 1, 27);
            ++n;
        }
    }

    /**
     * Fixed mapping from item index to character. Any index outside 0 to 9 gives 13.
     */
    private int characterAt(final int n) {
        int category = 13;
        switch (n) {
            case 0: {
                category = 9;
                break;
            }
            case 1: {
                category = 0;
                break;
            }
            case 2: {
                category = 4;
                break;
            }
            case 3: {
                category = 2;
                break;
            }
            case 4: {
                category = 8;
                break;
            }
            case 5: {
                category = 6;
                break;
            }
            case 6: {
                category = 5;
                break;
            }
            case 7: {
                category = 3;
                break;
            }
            case 8: {
                category = 7;
                break;
            }
            case 9: {
                category = 1;
                break;
            }
        }
        return category;
    }

    /**
     * Reads the current choice of rows 0 to 3 from selector entries 5 to 8. Any other row gives
     * -1, which characterAt maps to 13.
     */
    private int rowChoice(final int n) {
        int pickedIndex = -1;
        switch (n) {
            case 0: {
                pickedIndex = this.selectedIndexAt(5);
                break;
            }
            case 1: {
                pickedIndex = this.selectedIndexAt(6);
                break;
            }
            case 2: {
                pickedIndex = this.selectedIndexAt(7);
                break;
            }
            case 3: {
                pickedIndex = this.selectedIndexAt(8);
                break;
            }
        }
        return pickedIndex;
    }

    private int selectedIndexAt(final int n) {
        return ItemGroup2.castItem(this.slot.getSlot(n)).selectedIndex;
    }

    // Rows with fewer than two visible entries cannot be scrolled.
    private void lockEmptyRows(final int n) {
        // Only rival rows 1 to n-1 are checked; row 0 keeps its arrows.
        int n2 = 1;
        while (n2 < n) {
            int visibleCount = 0;
            int item = 0;
            while (item <= 9) {
                if (this.rowToggles[n2].itemAt(item).buttonVisible) {
                    ++visibleCount;
                }
                ++item;
            }
            if (visibleCount < 2) {
                this.rowToggles[n2].firstArrow.setActive(false);
                this.rowToggles[n2].secondArrow.setActive(false);
            }
            ++n2;
        }
    }

    /**
     * Hides and deactivates slotData rows from 3 down to n. For example, n = 2 removes rows 3 and
     * 2, and for n above 3 the loop does nothing.
     */
    private void hideUnusedRows(final int n) {
        int n2 = 3;
        while (n2 >= n) {
            this.slotData.itemAt(n2).setVisible(false);
            this.slotData.itemAt(n2).setActive(false);
            --n2;
        }
    }

    /**
     * Row 0 plays the score board; any other row plays the upper board.
     */
    private void applyBoard(final int n) {
        if (n == 0) {
            TextHelper.startTimeline(this.scoreBoard);
        }
        else {
            TextHelper.startTimeline(this.upperBoard);
        }
    }

    private void showRowPortrait() {
        final int selected = this.slotData.selectedIndex;
        final int chosenItem = this.rowChoice(selected);
        // Row 0 closes the portrait (11 is the player) and shows its note. Other rows show the
        // portrait of their chosen character, and the note is hidden.
        if (selected == 0) {
            this.portraitPanel.showPage(11);
            this.playerNote.setActive(true);
        }
        else {
            this.portraitPanel.showPage(this.characterAt(chosenItem));
            this.playerNote.setActive(false);
        }
    }

    /**
     * Gives item n to row n2. The item is hidden in the other two rival rows, the owner is
     * recorded, and then clearDuplicates shows again any other item the row held. For example, row
     * 2 moving from item 1 to item 4 hides 4 in rows 1 and 3 and shows 1 there again.
     */
    private void assignSlot(final int n, final int n2) {
        this.setShownInOtherRows(n2, false, n);
        this.choiceOwners[n] = n2;
        this.clearDuplicates(n, n2);
    }

    /**
     * Only rival rows 1 to 3 have partner rows; row 0 or any other value changes nothing.
     */
    private void setShownInOtherRows(final int row, final boolean shown, final int item) {
        switch (row) {
            case 1: {
                this.rowToggles[2].itemAt(item).setVisible(shown);
                this.rowToggles[3].itemAt(item).setVisible(shown);
                break;
            }
            case 2: {
                this.rowToggles[1].itemAt(item).setVisible(shown);
                this.rowToggles[3].itemAt(item).setVisible(shown);
                break;
            }
            case 3: {
                this.rowToggles[1].itemAt(item).setVisible(shown);
                this.rowToggles[2].itemAt(item).setVisible(shown);
                break;
            }
        }
    }

    // 99 marks a character not met yet.
    private void hideUnmetCharacters(final ItemGroup2 itemGroup2) {
        final Board board = GameApp.getApp().diceBoard;
        int n = 0;
        while (n <= 9) {
            final int characterId = this.characterAt(n);
            // Characters 9, 0 and 4 are never hidden, even when they are active on the board.
            if (board.isActive(characterId) && characterId != 9 && characterId != 0 && characterId != 4) {
                itemGroup2.itemAt(n).setVisible(false);
                // The 99 mark keeps clearDuplicates from ever showing this item again.
                this.choiceOwners[n] = 99;
            }
            ++n;
        }
    }

    /**
     * Scans all ten items except i. Each one still recorded for row j is shown again in the other
     * rows, but its owner record is left as it is.
     */
    private void clearDuplicates(final int i, final int j) {
        int n = 0;
        while (n <= 9) {
            if (n != i && this.choiceOwners[n] == j && this.choiceOwners[n] != 99) {
                this.setShownInOtherRows(j, true, n);
            }
            ++n;
        }
    }

    /**
     * The player (character 11) is added first, then rows 1 to count-1 in row order, so seat order
     * follows the rows.
     */
    private void enterPlayers() {
        final int count = GameApp.getApp().serviceFacade.mode;
        ServiceFacade.addPlayer(11, 1, 1);
        int n = 1;
        while (n < count) {
            // Each rival enters as its character, a skill from past results and a random style 0 or 1.
            ServiceFacade.addPlayer(this.characterAt(this.rowChoice(n)), GameApp.getApp().scoreBoard.averageLevel(ServiceFacade.getGameType()), RandomUtil.randomShort((short)0, (short)1));
            ++n;
        }
        this.applyBoard(this.slotData.selectedIndex);
    }

    @Override
    public final boolean onCommand(final Widget2 source, final int command, final int param) {
        boolean onCommand;
        // -105 is what ItemGroup2.handles sends after a tap selects an item, so the portrait
        // follows the new choice.
        if (command == -105) {
            this.showRowPortrait();
            onCommand = true;
        }
        else {
            // A -125 with param 3 from inside slotData goes to canEnter with the sender's mode. If
            // canEnter returns false, the base class still gets the command.
            onCommand = ((command == -125 && param == 3 && this.slotData.isAncestorOf(source) && this.canEnter(((UnitSprite)source).mode)) || super.onCommand(source, command, param));
        }
        return onCommand;
    }

    @Override
    public final boolean canEnter(final int b) {
        final int selected = this.slotData.selectedIndex;
        // Before the common handling, 27 reassigns the selected row, -104 enters the players and -96
        // applies a board. Code 52 hides the start note, enters the players and then sends -104.
        if (b == 27) {
            final int chosenItem = this.rowChoice(selected);
            if (selected != 0) {
                // Row 0 is the player's own selector and is never reassigned.
                this.assignSlot(chosenItem, selected);
            }
        }
        else if (b == -104) {
            this.enterPlayers();
        }
        else if (b == -96) {
            this.applyBoard(selected);
        }
        boolean onCommand = true;
        if (b == 52) {
            this.startNote.setActive(false);
            this.enterPlayers();
            // The base answer for -104 is ignored, so code 52 always returns true.
            super.canEnter(-104);
        }
        else {
            onCommand = super.canEnter(b);
        }
        return onCommand;
    }
}
