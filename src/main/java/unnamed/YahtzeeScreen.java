/*
 * Runs a turn of story text for one dice category. prepare binds animation tracks, trays and fades
 * from resource slots, update picks the current category and shows the first page, and onFrameTick
 * drives the panel and chapter-prompt state machines. advanceTurn feeds the next section of text
 * into speechPanel, interrupts for a chapter prompt when the map asks for one, and commits the
 * board once rollCount reaches the section count. panelState, phase and rollCount are shared by
 * these methods and decide what each call does next.
 */
package unnamed;

/**
 * Story screen; panelState tracks the panel animation (1 showing, 2 closing, 3 idle, 0 finished) and
 * phase tracks the confirm/skip prompts.
 */
public class YahtzeeScreen extends SavedSlotScreen {
    public int panelState;
    /**
     * Sections shown so far in this turn; advanceTurn increments it and compares it with the
     * section count, and it keys every map lookup.
     */
    public int rollCount;
    /**
     * List positions, not board slots. findCurrentSlot sets both to the same entry, and the tray
     * code compares them to pick the slide direction.
     */
    public int previousSlot;
    public int currentSlot;
    public ListScreen speechPanel;
    public FrameObject leftTray;
    public FrameObject rightTray;
    public TaskGroup trayTimeline;
    public ShortStateHolder trayTrack;
    public TaskGroup panelTimeline;
    public ShortStateHolder portraitTrack;
    public ShortStateHolder textTrack;
    public FrameObject chapterPicture;
    public TextBlock chapterHeading;
    public TaskGroup chapterFadeIn;
    public TaskGroup chapterFadeOut;
    /**
     * Set by command 4; without it the panels never open, accepts refuses drags and tryAutoSelect
     * does nothing.
     */
    public boolean inTurn;
    /**
     * 3 before any prompt, 0 while the chapter picture fades in, 1 after it, 2 once markEnded ends
     * the prompt, and 4 after the fade-out; a prompt is only raised while it is 3.
     */
    public int phase;
    /**
     * Mode 0 reads map column 4 and always targets board slot 9; other modes read column 5. Modes
     * other than 2 advance the turn when the panels finish opening and hide the other list items
     * on reset.
     */
    public int mode;
    /**
     * Set when mode 1 replays the panels; the next enterWith then gets true as its third argument.
     */
    public boolean forcedMove;

    public YahtzeeScreen() {
        this(2);
    }

    /**
     * panelState and phase start at 3, so no animation or prompt is running.
     */
    public YahtzeeScreen(int mode) {
        panelState = 3;
        this.mode = mode;
        phase = 3;
    }

    /**
     * With setting 45 at 300 and a sprite 80 high, the tile's y becomes 220; x stays unchanged.
     */
    public static void placeTile(FrameObject tile, ImageSource source) {
        tile.setSprite(source);
        // Aligns the bottom of the tile to setting 45 by subtracting the sprite height from
        // it.
        short y = (short) (SettingsReader.readSetting45() - tile.sprite.imageHeight);
        tile.setPosition(ShortArrays.getFirst(tile.getPosition()), y);
    }

    public final void setPanelKeyframes() {
        short portraitWidth = (short) speechPanel.getPageWidth();
        short portraitHeight = (short) speechPanel.getPageHeight();
        short[] layoutBuffer = portraitTrack.keyTable;
        // The portrait slides between setting 19 and that value minus its width, overshooting
        // by a sixth at time 111 before settling at 333. State 2 runs the path in reverse.
        int spacingX = SettingsReader.readSetting19() - portraitWidth;
        int spacingY = SettingsReader.readSetting44() - portraitHeight;

        // With setting 19 at 240 and a page 120 wide, spacingX is 120 and the middle key sits at
        // 140.
        int[] startPos = new int[]{SettingsReader.readSetting19(), spacingY};
        int[] midPos = new int[]{spacingX + spacingX / 6, spacingY};
        int[] endPos = new int[]{spacingX, spacingY};

        // Only state 2 swaps start and end; any other state builds the forward path, which opening
        // uses after onFrameTick sets state 1.
        if (panelState == 2) {
            startPos[0] = spacingX;
            midPos[0] = spacingX + spacingX / 6;
            endPos[0] = SettingsReader.readSetting19();
        }
        // The times 0, 111 and 333 line up with the 333-tick check in onFrameTick that marks the
        // end of the animation.
        LookupTable.updateSample(0, (short) 0, startPos, layoutBuffer);
        LookupTable.updateSample(1, (short) 111, midPos, layoutBuffer);
        LookupTable.updateSample(2, (short) 333, endPos, layoutBuffer);

        short[] textKeys = textTrack.keyTable;
        // The text track slides in from minus setting 19 with the same overshoot and timing.
        startPos[0] = -SettingsReader.readSetting19();
        startPos[1] = 0;
        midPos[0] = -SettingsReader.readSetting19() / 6;
        midPos[1] = 0;
        endPos[0] = 0;
        endPos[1] = 0;

        if (panelState == 2) {
            startPos[0] = 0;
            midPos[0] = -SettingsReader.readSetting19() / 6;
            endPos[0] = -SettingsReader.readSetting19();
        }

        LookupTable.updateSample(0, (short) 0, startPos, textKeys);
        LookupTable.updateSample(1, (short) 111, midPos, textKeys);
        LookupTable.updateSample(2, (short) 333, endPos, textKeys);
    }

    /**
     * Keyframes are rebuilt on every call because their direction depends on panelState at that
     * moment.
     */
    public final void showPanels() {
        setPanelKeyframes();
        panelTimeline.register();
        panelTimeline.play();
    }

    /**
     * Restarts and unregisters the panel timeline; called whenever an open or close finishes, and
     * on dispose.
     */
    public final void hidePanels() {
        panelTimeline.restart();
        panelTimeline.unregister();
    }

    public final void syncCategoryList() {
        int size = slotData.itemCount();
        ItemSlot[] slotStates = GameApp.getApp().diceBoard.slots;
        // Idle slots are hidden on the entry, others are selected through the list; then the saved
        // slot is selected and the arrows refreshed.
        for (int i = 0; i < size; ++i) {
            // Each list entry's mode maps through ItemSlot.toSlot to a board slot.
            int index = ItemSlot.toSlot(slotData.itemAt(i).mode);
            ItemSlot slot = slotStates[index];
            if (slot.isIdle()) {
                slotData.itemAt(i).setVisible(false);
            } else {
                slotData.selectWithEvent(i, false);
            }
        }

        // Selecting savedSlot last leaves it selected, whatever the loop selected.
        slotData.selectWithEvent(savedSlot, false);
        slotData.refreshArrows();
    }

    public final void setTrayKeyframes() {
        // All five keyframes are written in both branches.
        short[] positionBuffer = trayTrack.keyTable;
        int[] zeroPos = new int[]{0, 0};
        int[] targetPos = new int[]{0, 0};
        int[] summaryPos = new int[]{0, 0};
        int[] totalPos = new int[]{0, 0};
        int[] skipPos = new int[]{0, 0};

        // While the left panel still runs the tray track moves vertically to baseline setting 50 and
        // holds there over several keyframes.
        if (isLeftPanelRunning()) {
            int offset = 0;
            Widget2 mover = (Widget2) trayTrack.parent;
            int baseline = SettingsReader.readSetting50();
            // offset is 0, so the target is the baseline minus the mover's absolute y: a baseline
            // of 400 with the mover at 250 gives 150.
            int deltaY = baseline - mover.getAbsY();
            targetPos[1] = deltaY - offset;
            LookupTable.updateSample(0, (short) 0, zeroPos, positionBuffer);
            LookupTable.updateSample(1, (short) 333, targetPos, positionBuffer);
            LookupTable.updateSample(2, (short) 333, targetPos, positionBuffer);
            LookupTable.updateSample(3, (short) 333, targetPos, positionBuffer);
            LookupTable.updateSample(4, (short) 333, targetPos, positionBuffer);
        } else {
            // Forward slide with setting 46 at 100: 0 at time 0, held at 0 until 166, -150 at 333
            // and -200 at 499.
            summaryPos[0] = -SettingsReader.readSetting46() * 3 / 2;
            totalPos[0] = -SettingsReader.readSetting46() * 2;
            skipPos[0] = -SettingsReader.readSetting46() * 2;

            // Backward: the right tray takes the left tray's picture, the left tray gets the new
            // category, and the track runs -200, -200, -50, 0 over the same times.
            if (currentSlot < previousSlot) {
                placeTile(rightTray, leftTray.sprite);
                showCategory(leftTray);
                zeroPos[0] = -SettingsReader.readSetting46() * 2;
                targetPos[0] = -SettingsReader.readSetting46() * 2;
                summaryPos[0] = -SettingsReader.readSetting46() / 2;
                totalPos[0] = 0;
                skipPos[0] = 0;
            } else {
                showCategory(rightTray);
            }

            LookupTable.updateSample(0, (short) 0, zeroPos, positionBuffer);
            LookupTable.updateSample(1, (short) 166, targetPos, positionBuffer);
            LookupTable.updateSample(2, (short) 166, targetPos, positionBuffer);
            LookupTable.updateSample(3, (short) 333, summaryPos, positionBuffer);
            LookupTable.updateSample(4, (short) 499, totalPos, positionBuffer);
        }
    }

    /**
     * Going forward, the left tray takes the right tray's picture when the slide stops, so the
     * resting tray shows the new category.
     */
    public final void hideCategory() {
        if (currentSlot > previousSlot) {
            placeTile(leftTray, rightTray.sprite);
        }
    }

    @Override
    public final void onFrameTick(int time, int elapsed) {
        // Once the panel timeline has run 333 ticks the open or close animation is finished, and the
        // state advances accordingly.
        if (panelTimeline.time >= 333) {
            // State 1 means opening finished: panels and tray stop, the scene unregisters,
            // panelState becomes 0, and modes 0 and 1 move on with advanceTurn. State 2 means
            // closing finished: the speaker page is shown unless the left panel still runs, and
            // the screen returns to idle state 3.
            switch (panelState) {
                case 1:
                    hidePanels();
                    stopTraySlide();
                    scene.unregister();
                    panelState = 0;
                    if (mode != 2) {
                        advanceTurn();
                    }
                    break;
                case 2:
                    hidePanels();
                    if (isLeftPanelRunning()) {
                        stopTraySlide();
                        scene.unregister();
                    } else {
                        showSpeaker();
                    }
                    panelState = 3;
                    break;
            }
        } else if (inTurn && panelState == 3) {
            panelState = 1;
            showPanels();
        } else if (phase != 3 && phase != 4) {
            // The fades time out after 500 ticks: fade in moves to phase 1 and plays sound 13; fade
            // out ends the prompt and advances the turn.
            if (chapterFadeIn.isRegistered() || chapterFadeOut.isRegistered()) {
                if (phase == 0 && chapterFadeIn.time >= 500) {
                    TextHelper.stopTimeline(chapterFadeIn);
                    scene.unregister();
                    phase = 1;
                    GameApp.getApp().sounds.playSound(13);
                } else if (chapterFadeOut.time >= 500) {
                    TextHelper.stopTimeline(chapterFadeOut);
                    scene.unregister();
                    phase = 4;
                    advanceTurn();
                }
            } else {
                // With neither fade registered, the fade-out is started, and it ends the prompt on
                // a later tick.
                TextHelper.startTimeline(chapterFadeOut);
            }
        }
        super.onFrameTick(time, elapsed);
    }

    public final void showCategory(FrameObject tile) {
        // A null tile falls back to the left tray.
        int slot = ItemSlot.toSlot(slotData.itemAt(currentSlot).mode);
        if (tile == null) {
            tile = leftTray;
        }
        placeTile(tile, getLocationPicture(slot));
    }

    @Override
    public final boolean canEnter(int slot) {
        // super.canEnter runs only when tryAutoSelect returns false.
        return tryAutoSelect(slot) || super.canEnter(slot);
    }

    @Override
    public boolean onCommand(Widget2 source, int command, int param) {
        boolean handled;
        if (command == 4) {
            inTurn = true;
            panelState = 3;
            handled = true;
        } else {
            // Command -125 with param 3 from a widget inside the list counts as choosing that
            // entry, and the cast expects such widgets to be UnitSprites. Anything not handled
            // goes to the base class.
            handled = (command == -125 && param == 3 && slotData.isAncestorOf(source)
                    ? canEnter(((UnitSprite) source).mode) : false)
                    || super.onCommand(source, command, param);
        }
        return handled;
    }

    @Override
    public final void dispose() {
        // Only a prepared screen has resources to drop. hidePanels and stopTraySlide use the
        // timelines and trays, so they run before those fields are nulled.
        if (this.slot != null) {
            scene.unregister();
            speechPanel.releaseResources();
            speechPanel = null;
            hidePanels();
            portraitTrack = null;
            textTrack = null;
            panelTimeline = null;
            chapterPicture = null;
            chapterHeading = null;
            TextHelper.stopTimeline(chapterFadeIn);
            TextHelper.stopTimeline(chapterFadeOut);
            stopTraySlide();
            leftTray = null;
            rightTray = null;
            trayTimeline = null;
            trayTrack = null;
        }
        super.dispose();
    }

    @Override
    public final void onActivate(boolean activated) {
        // Activation plays the panels' closing path from panelState 2 and starts the tray slide
        // after the base class activates; the state 2 branch of onFrameTick finishes it.
        TextHelper.stopTimeline(chapterFadeOut);
        speechPanel.restart();
        panelState = 2;
        scene.register();
        showPanels();
        super.onActivate(activated);
        startTraySlide();
    }

    @Override
    public void update() {
        super.update();
        // findCurrentSlot must come first, because syncCategoryList uses savedSlot and
        // showCategory uses currentSlot.
        findCurrentSlot();
        softKeys.setLabels(1282);
        cursorSlot = TextBlock.from(this.slot.getSlot(2));
        ScreenLayoutHelper.layoutScreen(slotData);
        syncCategoryList();
        speechPanel.autoClose = false;
        showSpeaker();
        showCategory(leftTray);
        // The delegate is set before the scene is registered.
        scene.delegate = this;
        scene.register();
    }

    @Override
    public final boolean onDrag(short[] position) {
        // buffer, the position speechPanel is hit-tested with, serves as the drag start. A drag
        // ending above it gives direction 2 and any other gives 1, so 200 to 150 gives 2.
        if (speechPanel.hitTest(buffer)) {
            int startY = ShortArrays.getSecond(buffer);
            int currentY = ShortArrays.getSecond(position);
            int direction = (startY > currentY) ? 2 : 1;
            return accepts(direction);
        }
        return false;
    }

    @Override
    public final void reset() {
        // Mode 2 keeps the list visibility as it is.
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
        // The current entry is shown and selected whatever state is passed.
        slotData.itemAt(currentSlot).setVisible(true);
        slotData.selectIndex(currentSlot);
        slotData.refreshArrows();
    }

    @Override
    public final boolean accepts(int direction) {
        // Drags only scroll the speech panel during a turn while the panel is scrolling.
        if (inTurn && speechPanel.isScrolling()) {
            return speechPanel.handleDirection(direction);
        } else {
            return false;
        }
    }

    @Override
    public final void prepare() {
        super.prepare();

        // speechPanel is created in attach, so attach must run before prepare; the resource slot
        // numbers here fix the layout the other methods rely on.
        speechPanel.load(9, 10, this.slot);
        panelTimeline = TaskGroup.from(this.slot.getSlot(15));
        portraitTrack = ShortStateHolder.castState(this.slot.getSlot(16));
        textTrack = ShortStateHolder.castState(this.slot.getSlot(17));
        chapterPicture = FrameObject.castFrom(this.slot.getSlot(5));
        chapterHeading = TextBlock.from(this.slot.getSlot(6));
        chapterFadeIn = TaskGroup.from(this.slot.getSlot(7));
        chapterFadeOut = TaskGroup.from(this.slot.getSlot(8));
        leftTray = FrameObject.castFrom(this.slot.getSlot(18));
        rightTray = FrameObject.castFrom(this.slot.getSlot(19));
        trayTimeline = TaskGroup.from(this.slot.getSlot(21));
        trayTrack = ShortStateHolder.castState(this.slot.getSlot(20));
    }

    public boolean tryAutoSelect(int slot) {
        boolean hasProjection;
        // Acts only when the entry's board slot is not 13, a turn is running and the panels are
        // not opening. Returns true when it acted; otherwise it returns whether the panel timeline
        // is registered, so a running panel animation also blocks super.canEnter.
        if (ItemSlot.toSlot(slot) != 13 && inTurn && panelState != 1) {
            if (mode == 1) {
                Board dice = GameApp.getApp().diceBoard;
                int step = dice.getStep();
                int targetIdx = TileQuery.getMapValue(step, 5, rollCount);
                int maxIndex = TileQuery.mapCount(dice.getStep(), 0, 5);
                // Mode 1 advances on the expected page or after the maximum rolls; otherwise it
                // resets the speech panel and replays the panels.
                if (speechPanel.pageIndex == targetIdx || rollCount >= maxIndex) {
                    forcedMove = false;
                    advanceTurn();
                } else {
                    // The replay closes the panels with inTurn cleared; the state 2 branch of
                    // onFrameTick then shows the speaker page again and returns to idle.
                    forcedMove = true;
                    speechPanel.restart();
                    inTurn = false;
                    scene.register();
                    panelState = 2;
                    showPanels();
                }
            } else {
                advanceTurn();
            }
            hasProjection = true;
        } else {
            hasProjection = panelTimeline.isRegistered();
        }
        return hasProjection;
    }

    public final ImageSource getLocationPicture(int slot) {
        int index = -1;
        // Maps board slots 0 to 9 onto resource slots 22 to 31 in a fixed order; callers must pass
        // 0 to 9.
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

    public final void showChapter(int item) {
        speechPanel.restart();
        // item picks the picture slot directly and a heading string from 98 to 102; it must be 0
        // to 4.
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

        // Each cache entry is fetched by its numeric key and released as soon as its resource has
        // been handed to the widget.
        ModelCache cache = GameApp.getApp().modelCache;
        ChunkSlot holder = cache.get(1078493231);
        ImageSource image = ImageSource.from(holder.data.getSlot(stringIdx));
        chapterPicture.setSprite(image);
        TextHelper.alignByIndex(chapterPicture, 1);
        cache.release(holder);

        holder = cache.get(1835064);
        CString text = CString.cast(holder.data.getSlot(itemIdx));
        chapterHeading.setTextFrom(text);
        cache.release(holder);

        // Phase 0 lets onFrameTick end the fade-in after 500 ticks and move to phase 1.
        scene.register();
        TextHelper.startTimeline(chapterFadeIn);
        phase = 0;
    }

    @Override
    public final boolean isSolid() {
        // The screen counts as solid only while no panel animation is running.
        return (super.isSolid() && panelState == 3);
    }

    @Override
    public final void attach() {
        super.attach();
        // dispose releases what acquireResources takes here.
        speechPanel = new ListScreen();
        speechPanel.acquireResources();
    }

    public void showSpeaker() {
        Board dice = GameApp.getApp().diceBoard;
        int step = dice.getStep();
        // Page number from map column 4 in mode 0, otherwise column 5, at the current rollCount.
        int index = mode == 0 ? 4 : 5;
        int start = TileQuery.getMapValue(step, index, rollCount);
        speechPanel.showPage(start);
    }

    public final void startTraySlide() {
        // Keyframes depend on the tray direction, so they are rebuilt before each play.
        setTrayKeyframes();
        trayTimeline.register();
        trayTimeline.play();
    }

    public final void stopTraySlide() {
        // hideCategory runs first so the trays are settled before the timeline restarts.
        hideCategory();
        trayTimeline.restart();
        trayTimeline.unregister();
    }

    public final void findCurrentSlot() {
        // The board's turn is the fallback when no entry qualifies.
        int current = GameApp.getApp().diceBoard.turn;
        if (mode != 0) {
            ItemSlot[] slots = GameApp.getApp().diceBoard.slots;
            int size = slotData.itemCount();
            for (int k = 0; k < size; ++k) {
                UnitSprite entry = slotData.itemAt(k);
                int slot = ItemSlot.toSlot(entry.mode);
                // The first entry whose board slot is neither failed, done nor idle becomes the
                // target.
                if (slots[slot].isFailed() || slots[slot].isDone() || slots[slot].isIdle()) {
                    continue;
                }
                current = slot;
                break;
            }
        } else {
            current = 9;
        }
        int size = slotData.itemCount();
        // The target board slot is converted back to a list position; if it is not in the list,
        // currentSlot, previousSlot and savedSlot keep their values.
        for (int k = 0; k < size; ++k) {
            UnitSprite entry = slotData.itemAt(k);
            int slot = ItemSlot.toSlot(entry.mode);
            if (slot == current) {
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
        // end is the number of sections for this board slot and column.
        int end = TileQuery.mapCount(step, slot, index);
        // Only mode 0 raises chapter prompts, and none once phase has reached 4. A header at phase
        // 3 starts the chapter, and one at phase 1 ends it.
        if (index == 4 && phase != 4) {
            int header = TileQuery.mapIndex(step, rollCount);
            if (header != -1) {
                if (phase == 3) {
                    showChapter(header);
                } else if (phase == 1) {
                    markEnded();
                }
            }
        }
        // While a prompt runs, the turn waits; the fade-out in onFrameTick sets phase 4 and calls
        // advanceTurn again.
        if (phase != 3 && phase != 4) {
            return;
        }
        // After the last section the board is committed and the entry is entered through the base
        // class, bypassing tryAutoSelect.
        if (rollCount >= end) {
            GameApp.getApp().diceBoard.commit();
            super.canEnter(slotData.itemAt(currentSlot).mode);
            return;
        }
        CString category = TileQuery.getSection(step, slot, index, rollCount);
        boolean clearNonDigit = rollCount == 0 || forcedMove;
        speechPanel.enterWith(category, 0, clearNonDigit);
        ++rollCount;
        int baseState = 1280;
        // Label set 1283 appears only after the last section outside mode 0, otherwise 1282: with
        // end 3 and rollCount now 3, mode 1 gives 1283.
        int modeOffset = (rollCount != end || mode == 0) ? 2 : 3;
        softKeys.setLabels(modeOffset | baseState);
    }

    public final void markEnded() {
        // Phase 2 lets the prompt branch of onFrameTick run the fade-out, which ends in phase 4
        // and another advanceTurn.
        phase = 2;
        scene.register();
    }
}
