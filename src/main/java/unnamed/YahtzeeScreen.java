package unnamed;

/**
 * Story screen; panelState tracks the panel animation (1 showing, 2 closing, 3 idle, 0 finished) and
 * phase tracks the confirm/skip prompts.
 */
public class YahtzeeScreen extends SavedSlotScreen {
    public int state2;
    public int rollCount;
    public int previousSlot;
    public int currentSlot;
    public ListScreen scorer;
    public FrameObject dieTray;
    public FrameObject categoryTray;
    public TaskGroup summaryPanel;
    public ShortStateHolder totalSprite;
    public TaskGroup dicePanel;
    public ShortStateHolder diceSprite;
    public ShortStateHolder pointsSprite;
    public FrameObject resultLabel;
    public TextBlock menuRoot;
    public TaskGroup confirmButton;
    public TaskGroup skipButton;
    public boolean inTurn;
    public int phase;
    public int mode;
    public boolean forcedMove;

    public YahtzeeScreen() {
        this(2);
    }

    public YahtzeeScreen(int mode) {
        state2 = 3;
        this.mode = mode;
        phase = 3;
    }

    public static void placeTile(FrameObject tile, ImageSource source) {
        tile.setSprite(source);
        // Aligns the bottom of the tile to setting 45 by subtracting the sprite frame value from
        // it.
        short y = (short) (SettingsReader.readSetting45() - tile.sprite.frameIndex);
        tile.setPosition(ShortArrays.getFirst(tile.getPosition()), y);
    }

    public final void positionDice() {
        short portraitWidth = (short) scorer.getPageNumber();
        short portraitHeight = (short) scorer.getPageCount();
        short[] layoutBuffer = diceSprite.keyTable;
        // The portrait slides between setting 19 and that value minus its width, overshooting
        // by a sixth at time 111 before settling at 333. State 2 runs the path in reverse.
        int spacingX = SettingsReader.readSetting19() - portraitWidth;
        int spacingY = SettingsReader.readSetting44() - portraitHeight;

        int[] startPos = new int[]{SettingsReader.readSetting19(), spacingY};
        int[] midPos = new int[]{spacingX + spacingX / 6, spacingY};
        int[] endPos = new int[]{spacingX, spacingY};

        if (state2 == 2) {
            startPos[0] = spacingX;
            midPos[0] = spacingX + spacingX / 6;
            endPos[0] = SettingsReader.readSetting19();
        }
        LookupTable.updateSample(0, (short) 0, startPos, layoutBuffer);
        LookupTable.updateSample(1, (short) 111, midPos, layoutBuffer);
        LookupTable.updateSample(2, (short) 333, endPos, layoutBuffer);

        short[] textKeys = pointsSprite.keyTable;
        // The text track slides in from minus setting 19 with the same overshoot and timing.
        startPos[0] = -SettingsReader.readSetting19();
        startPos[1] = 0;
        midPos[0] = -SettingsReader.readSetting19() / 6;
        midPos[1] = 0;
        endPos[0] = 0;
        endPos[1] = 0;

        if (state2 == 2) {
            startPos[0] = 0;
            midPos[0] = -SettingsReader.readSetting19() / 6;
            endPos[0] = -SettingsReader.readSetting19();
        }

        LookupTable.updateSample(0, (short) 0, startPos, textKeys);
        LookupTable.updateSample(1, (short) 111, midPos, textKeys);
        LookupTable.updateSample(2, (short) 333, endPos, textKeys);
    }

    public final void showPanels() {
        positionDice();
        dicePanel.register();
        dicePanel.play();
    }

    public final void hideDicePanel() {
        dicePanel.restart();
        dicePanel.unregister();
    }

    public final void syncCategoryList() {
        int size = slotData.itemCount();
        ItemSlot[] slotStates = GameApp.getApp().diceBoard.slots;
        // Idle slots are hidden on the entry, others are selected through the list; then the saved
        // slot is selected and the arrows refreshed.
        for (int i = 0; i < size; ++i) {
            int index = ItemSlot.toSlot(slotData.itemAt(i).mode);
            ItemSlot slot = slotStates[index];
            if (slot.isIdle()) {
                slotData.itemAt(i).setVisible(false);
            } else {
                slotData.selectWithEvent(i, false);
            }
        }

        slotData.selectWithEvent(savedSlot, false);
        slotData.refreshArrows();
    }

    public final void layoutCategoryButtons() {
        short[] positionBuffer = totalSprite.keyTable;
        int[] zeroPos = new int[]{0, 0};
        int[] targetPos = new int[]{0, 0};
        int[] summaryPos = new int[]{0, 0};
        int[] totalPos = new int[]{0, 0};
        int[] skipPos = new int[]{0, 0};

        // With the right side done the tray track moves vertically to baseline setting 50 and
        // holds there over several keyframes.
        if (isLeftPanelRunning()) {
            int offset = 0;
            Widget2 mover = (Widget2) totalSprite.parent;
            int baseline = SettingsReader.readSetting50();
            int deltaY = baseline - mover.getAbsY();
            targetPos[1] = deltaY - offset;
            LookupTable.updateSample(0, (short) 0, zeroPos, positionBuffer);
            LookupTable.updateSample(1, (short) 333, targetPos, positionBuffer);
            LookupTable.updateSample(2, (short) 333, targetPos, positionBuffer);
            LookupTable.updateSample(3, (short) 333, targetPos, positionBuffer);
            LookupTable.updateSample(4, (short) 333, targetPos, positionBuffer);
        } else {
            summaryPos[0] = -SettingsReader.readSetting46() * 3 / 2;
            totalPos[0] = -SettingsReader.readSetting46() * 2;
            skipPos[0] = -SettingsReader.readSetting46() * 2;

            // Moving to an earlier slot swaps the tray images and runs the horizontal path from
            // the opposite side.
            if (currentSlot < previousSlot) {
                placeTile(categoryTray, dieTray.sprite);
                showCategory(dieTray);
                zeroPos[0] = -SettingsReader.readSetting46() * 2;
                targetPos[0] = -SettingsReader.readSetting46() * 2;
                summaryPos[0] = -SettingsReader.readSetting46() / 2;
                totalPos[0] = 0;
                skipPos[0] = 0;
            } else {
                showCategory(categoryTray);
            }

            LookupTable.updateSample(0, (short) 0, zeroPos, positionBuffer);
            LookupTable.updateSample(1, (short) 166, targetPos, positionBuffer);
            LookupTable.updateSample(2, (short) 166, targetPos, positionBuffer);
            LookupTable.updateSample(3, (short) 333, summaryPos, positionBuffer);
            LookupTable.updateSample(4, (short) 499, totalPos, positionBuffer);
        }
    }

    public final void hideCategory() {
        if (currentSlot > previousSlot) {
            placeTile(dieTray, categoryTray.sprite);
        }
    }

    @Override
    public final void onValue(int id, int value) {
        // Once the panel timeline has run 333 ticks the open or close animation is finished, and the
        // state advances accordingly.
        if (dicePanel.time >= 333) {
            switch (state2) {
                case 1:
                    hideDicePanel();
                    hideSummary();
                    scene.unregister();
                    state2 = 0;
                    if (mode != 2) {
                        advanceTurn();
                    }
                    break;
                case 2:
                    hideDicePanel();
                    if (isLeftPanelRunning()) {
                        hideSummary();
                        scene.unregister();
                    } else {
                        updateScorer();
                    }
                    state2 = 3;
                    break;
            }
        } else if (inTurn && state2 == 3) {
            state2 = 1;
            showPanels();
        } else if (phase != 3 && phase != 4) {
            // The fades time out after 500 ticks: fade in moves to phase 1 and plays sound 13; fade
            // out ends the prompt and advances the turn.
            if (confirmButton.isRegistered() || skipButton.isRegistered()) {
                if (phase == 0 && confirmButton.time >= 500) {
                    TextHelper.hideLabel(confirmButton);
                    scene.unregister();
                    phase = 1;
                    GameApp.getApp().sounds.playSound(13);
                } else if (skipButton.time >= 500) {
                    TextHelper.hideLabel(skipButton);
                    scene.unregister();
                    phase = 4;
                    advanceTurn();
                }
            } else {
                TextHelper.resetLabel(skipButton);
            }
        }
        super.onValue(id, value);
    }

    public final void showCategory(FrameObject tile) {
        // A null tile falls back to the left tray.
        int slot = ItemSlot.toSlot(slotData.itemAt(currentSlot).mode);
        if (tile == null) {
            tile = dieTray;
        }
        placeTile(tile, getCategoryFrame(slot));
    }

    @Override
    public final boolean canEnter(int slot) {
        return tryAutoSelect(slot) || super.canEnter(slot);
    }

    @Override
    public boolean onCommand(Widget2 source, int command, int param) {
        boolean handled;
        if (command == 4) {
            inTurn = true;
            state2 = 3;
            handled = true;
        } else {
            // Only command -125 with param 3 from one of this screen's slots tries entry;
            // otherwise the parent handles it.
            handled = (command == -125 && param == 3 && slotData.isAncestorOf(source)
                    ? canEnter(((UnitSprite) source).mode) : false)
                    || super.onCommand(source, command, param);
        }
        return handled;
    }

    @Override
    public final void dispose() {
        // Skipped when resources were never loaded, since the widgets would be null.
        if (this.slot != null) {
            scene.unregister();
            scorer.releaseResources();
            scorer = null;
            hideDicePanel();
            diceSprite = null;
            pointsSprite = null;
            dicePanel = null;
            resultLabel = null;
            menuRoot = null;
            TextHelper.hideLabel(confirmButton);
            TextHelper.hideLabel(skipButton);
            hideSummary();
            dieTray = null;
            categoryTray = null;
            summaryPanel = null;
            totalSprite = null;
        }
        super.dispose();
    }

    @Override
    public final void onActivate(boolean activated) {
        TextHelper.hideLabel(skipButton);
        scorer.restart();
        state2 = 2;
        scene.register();
        showPanels();
        super.onActivate(activated);
        showSummary();
    }

    @Override
    public void update() {
        super.update();
        findCurrentSlot();
        softKeys.setCursor(1282);
        cursorSlot = TextBlock.from(this.slot.getSlot(2));
        ScreenLayoutHelper.layoutScreen(slotData);
        syncCategoryList();
        scorer.autoClose = false;
        updateScorer();
        showCategory(dieTray);
        scene.delegate = this;
        scene.register();
    }

    @Override
    public final boolean onDrag(short[] position) {
        if (scorer.hitTest(buffer)) {
            int startY = ShortArrays.getSecond(buffer);
            int currentY = ShortArrays.getSecond(position);
            // Dragging upward gives direction 2, downward 1.
            int direction = (startY > currentY) ? 2 : 1;
            return accepts(direction);
        }
        return false;
    }

    @Override
    public final void reset() {
        if (mode != 2) {
            hideAll(false);
        }
        super.reset();
    }

    public void hideAll(boolean state) {
        int size = slotData.itemCount();
        for (int i = 0; i < size; ++i) {
            slotData.itemAt(i).setVisible(state);
        }
        slotData.itemAt(currentSlot).setVisible(true);
        slotData.selectIndex(currentSlot);
        slotData.refreshArrows();
    }

    @Override
    public final boolean accepts(int direction) {
        if (inTurn && scorer.isScrolling()) {
            return scorer.handleDirection(direction);
        } else {
            return false;
        }
    }

    @Override
    public final void prepare() {
        super.prepare();

        scorer.load(9, 10, this.slot);
        dicePanel = TaskGroup.from(this.slot.getSlot(15));
        diceSprite = ShortStateHolder.castState(this.slot.getSlot(16));
        pointsSprite = ShortStateHolder.castState(this.slot.getSlot(17));
        resultLabel = FrameObject.castFrom(this.slot.getSlot(5));
        menuRoot = TextBlock.from(this.slot.getSlot(6));
        confirmButton = TaskGroup.from(this.slot.getSlot(7));
        skipButton = TaskGroup.from(this.slot.getSlot(8));
        dieTray = FrameObject.castFrom(this.slot.getSlot(18));
        categoryTray = FrameObject.castFrom(this.slot.getSlot(19));
        summaryPanel = TaskGroup.from(this.slot.getSlot(21));
        totalSprite = ShortStateHolder.castState(this.slot.getSlot(20));
    }

    public boolean tryAutoSelect(int slot) {
        boolean hasProjection;
        // Slot 13, an unfinished turn or an opening panel skip auto-select and report whether the
        // panel is up.
        if (ItemSlot.toSlot(slot) != 13 && inTurn && state2 != 1) {
            if (mode == 1) {
                Board dice = GameApp.getApp().diceBoard;
                int step = dice.getStep();
                int targetIdx = TileQuery.getMapValue(step, 5, rollCount);
                int maxIndex = TileQuery.mapCount(dice.getStep(), 0, 5);
                // Mode 1 advances on the expected page or after the maximum rolls; otherwise it
                // resets the speech panel and replays the panels.
                if (scorer.pageIndex == targetIdx || rollCount >= maxIndex) {
                    forcedMove = false;
                    advanceTurn();
                } else {
                    forcedMove = true;
                    scorer.restart();
                    inTurn = false;
                    scene.register();
                    state2 = 2;
                    showPanels();
                }
            } else {
                advanceTurn();
            }
            hasProjection = true;
        } else {
            hasProjection = dicePanel.isRegistered();
        }
        return hasProjection;
    }

    public final ImageSource getCategoryFrame(int slot) {
        // Slots outside 0..9 leave index at -1 before the lookup.
        int index = -1;
        switch (slot) {
            case 0:
                index = 24;
                break;
            case 1:
                index = 31;
                break;
            case 2:
                index = 23;
                break;
            case 3:
                index = 27;
                break;
            case 4:
                index = 29;
                break;
            case 5:
                index = 26;
                break;
            case 6:
                index = 28;
                break;
            case 7:
                index = 22;
                break;
            case 8:
                index = 25;
                break;
            case 9:
                index = 30;
                break;
        }
        return ImageSource.from(this.slot.getSlot(index));
    }

    public final void selectCategory(int item) {
        scorer.restart();
        // Items 0..4 map to result image slot item and text slots 98..102; other items get text
        // slot 0.
        int stringIdx = 0 + item;
        int itemIdx = 0;
        switch (item) {
            case 0:
                itemIdx = 98;
                break;
            case 1:
                itemIdx = 102;
                break;
            case 2:
                itemIdx = 99;
                break;
            case 3:
                itemIdx = 101;
                break;
            case 4:
                itemIdx = 100;
                break;
        }

        ModelCache cache = GameApp.getApp().modelCache;
        ChunkSlot holder = cache.get(1078493231);
        ImageSource image = ImageSource.from(holder.data.getSlot(stringIdx));
        resultLabel.setSprite(image);
        TextHelper.alignByIndex(resultLabel, 1);
        cache.release(holder);

        holder = cache.get(1835064);
        CString text = CString.cast(holder.data.getSlot(itemIdx));
        menuRoot.setTextFrom(text);
        cache.release(holder);

        scene.register();
        TextHelper.resetLabel(confirmButton);
        phase = 0;
    }

    @Override
    public final boolean isSolid() {
        return (super.isSolid() && state2 == 3);
    }

    @Override
    public final void attach() {
        super.attach();
        scorer = new ListScreen();
        scorer.acquireResources();
    }

    public void updateScorer() {
        Board dice = GameApp.getApp().diceBoard;
        int step = dice.getStep();
        // Mode 0 reads table column 4, other modes column 5.
        int index = mode == 0 ? 4 : 5;
        int start = TileQuery.getMapValue(step, index, rollCount);
        scorer.showPage(start);
    }

    public final void showSummary() {
        layoutCategoryButtons();
        summaryPanel.register();
        summaryPanel.play();
    }

    public final void hideSummary() {
        hideCategory();
        summaryPanel.restart();
        summaryPanel.unregister();
    }

    public final void findCurrentSlot() {
        int current = GameApp.getApp().diceBoard.turn;
        if (mode != 0) {
            ItemSlot[] slots = GameApp.getApp().diceBoard.slots;
            int size = slotData.itemCount();
            for (int k = 0; k < size; ++k) {
                UnitSprite entry = slotData.itemAt(k);
                int slot = ItemSlot.toSlot(entry.mode);
                if (slots[slot].isFailed() || slots[slot].isDone() || slots[slot].isIdle()) {
                    continue;
                }
                current = slot;
                break;
            }
        } else {
            // Mode 0 always uses slot 9; otherwise the first slot that is not failed, done or
            // idle, and if none qualifies the dice board turn.
            current = 9;
        }
        int size = slotData.itemCount();
        for (int k = 0; k < size; ++k) {
            UnitSprite entry = slotData.itemAt(k);
            int slot = ItemSlot.toSlot(entry.mode);
            if (slot == current) {
                // Both the current and previous index start on the found entry.
                previousSlot = currentSlot = k;
                savedSlot = currentSlot;
                break;
            }
        }
    }

    public final void advanceTurn() {
        Board dice = GameApp.getApp().diceBoard;
        int step = dice.getStep();
        int itemSlot = slotData.itemAt(currentSlot).mode;
        int slot = ItemSlot.toSlot(itemSlot);
        int index = mode == 0 ? 4 : 5;
        int end = TileQuery.mapCount(step, slot, index);
        // Column 4 can show a category prompt first; any phase other than 3 or 4 waits for the
        // prompt to finish.
        if (index == 4 && phase != 4) {
            int header = TileQuery.mapIndex(step, rollCount);
            if (header != -1) {
                if (phase == 3) {
                    selectCategory(header);
                } else if (phase == 1) {
                    markEnded();
                }
            }
        }
        if (phase != 3 && phase != 4) {
            return;
        }
        // When every roll for this slot is used, the board is committed and the slot entered
        // through the parent.
        if (rollCount >= end) {
            GameApp.getApp().diceBoard.commit();
            super.canEnter(slotData.itemAt(currentSlot).mode);
            return;
        }
        CString category = TileQuery.getSection(step, slot, index, rollCount);
        boolean clearNonDigit = rollCount == 0 || forcedMove;
        scorer.enterWith(category, 0, clearNonDigit);
        ++rollCount;
        int baseState = 1280;
        // Animator state 1282, or 1283 on the last roll outside mode 0.
        int modeOffset = (rollCount != end || mode == 0) ? 2 : 3;
        softKeys.setCursor(modeOffset | baseState);
    }

    public final void markEnded() {
        phase = 2;
        scene.register();
    }
}
