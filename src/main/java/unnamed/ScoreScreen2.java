/*
 * Drives a score card that slides vertically between maxValue, where it is hidden, and minValue,
 * where it is shown, over a shade. It has three pages: one player's score sheet, an overview of up
 * to four player boxes, and an awards list. start picks the page, arms the card and sets mode 1,
 * after which onFrameTick steps the panel until slideInStep reaches mode 3. finish sets mode 2,
 * and slideOutStep moves the panel back, hides it and dispatches message 1 to slidingPanel. In
 * mode 3 the soft keys, or taps on either half of the listener's container, step activeIndex
 * through the players, with slotCount standing for the overview. load must run before anything
 * else, since it resolves every node, frame and font from the handle's data slots.
 */
package unnamed;

/**
 * Score panel with a slider-like value in slidingPanel, 20 score rows and up to 4 player boxes. mode 0 is
 * idle, 1 is sliding in, 2 is sliding out and 3 is shown and waiting for input.
 */
public final class ScoreScreen2 extends TimedItem {

    public DisplayNode cardShade;
    public DisplayNode slidingPanel;
    public DisplayNode[] rows = new DisplayNode[20];

    public ScrollController listener;
    public short minValue;
    public short panelX;
    public short maxValue;
    /**
     * Equal to maxValue - minValue, set by load; onFrameTick scales it by elapsed / 300 for each
     * step.
     */
    public int rangeValue;

    public DisplayNode playerPage;
    public DisplayNode overviewPage;
    public DisplayNode awardsPage;
    public DisplayNode[] playerBoxes = new DisplayNode[4];
    public AnimationFrame[] frames = new AnimationFrame[14];
    public ChunkReader plainFont;
    public ChunkReader winnerFont;

    /**
     * 0 is the overview, 1 the player sheet and 2 the awards page, as setPhase applies them.
     */
    public int phase;
    public StateMachine gameState;
    public int winnerMask;
    /**
     * Index of the player shown on the sheet; stepping onto the overview leaves it at slotCount.
     */
    public int activeIndex;
    public int mode;
    public boolean armed;
    public short currentValue;

    public ScoreScreen2(StateMachine gameState, ScrollController listener) {
        this.gameState = gameState;
        this.mode = 0;
        this.listener = listener;
        this.phase = 0;
    }

    private void setRowOn(int rowIndex, boolean on) {
        rows[rowIndex].setActive(on);
    }

    private void slideInStep(short delta) {
        // Moves the panel down by delta, clamped at minValue; only the tick after it reaches
        // minValue sets mode 3.
        if (currentValue > minValue) {
            currentValue -= delta;
            if (currentValue < minValue) {
                currentValue = minValue;
            }
            slidingPanel.setPosition(panelX, currentValue);
        } else {
            mode = 3;
            unregister();
        }
    }

    private void setActive(boolean active) {
        if (active) {
            // setRunning acts only outside modes 1 and 2, so it must run before mode becomes 1;
            // called mid-slide it changes nothing.
            setRunning(true);
            mode = 1;
        } else {
            mode = 2;
        }
        register();
    }

    private void setBoxShown(int index, boolean on) {
        playerBoxes[index].setActive(on);
    }

    /**
     * Moves currentValue back toward maxValue, clamped. On reaching it the panel returns to idle,
     * disarms and dispatches message 1 to slidingPanel.
     */
    private void slideOutStep(short delta) {
        if (currentValue < maxValue) {
            currentValue += delta;
            if (currentValue > maxValue) {
                currentValue = maxValue;
            }
            slidingPanel.setPosition(panelX, currentValue);
        } else {
            mode = 0;
            setRunning(false);
            armed = false;
            unregister();
            slidingPanel.dispatchTo(slidingPanel, 1, 0);
        }
    }

    private boolean tryStep(boolean forward) {
        boolean handled = false;
        // Stepping needs the card fully shown, more than one player and battle rules off.
        if (mode == 3 && gameState.slotCount != 1 && !isBattle()) {
            // Indices wrap over slotCount + 1 positions: with 3 players, forward from 3 gives 0
            // and back from 0 gives 3, which is the overview.
            activeIndex = forward
                ? nextIndex(activeIndex)
                : prevIndex(activeIndex);
            if (activeIndex == gameState.slotCount) {
                showOverview();
            } else {
                showResult();
            }
            handled = true;
        }
        return handled;
    }

    /**
     * Exactly one page stays active for phases 0 to 2; any other value hides all three.
     */
    private void setPhase(int phase) {
        this.phase = phase;
        overviewPage.setActive(phase == 0);
        playerPage.setActive(phase == 1);
        awardsPage.setActive(phase == 2);
    }

    /**
     * Spreads count boxes along the y axis. Count 1 takes the count 2 branch, whose divisor is not
     * 0, so its box sits where the first of two does. With count 2 the first box is
     * shifted by half of setting 36 and the y step is setting37 * index / 2.
     */
    private void placeBox(int index, int count) {
        int offset;
        int divisorAdjust;
        if (count > 2) {
            // With more than two boxes the divisor is count - 1 and each box shifts back by its
            // share of setting 36; count 3 with index 2 gives y = setting37 - setting36.
            offset = 0 - SettingsReader.readSetting36() * index / (count - 1);
            divisorAdjust = 1;
        } else if (index == 0) {
            offset = SettingsReader.readSetting36() / 2;
            divisorAdjust = 0;
        } else {
            divisorAdjust = 0;
            offset = 0;
        }
        int y = SettingsReader.readSetting37() * index / (count - divisorAdjust) + offset;
        // Only y changes; each box keeps its own x.
        short x = (short) playerBoxes[index].x;
        playerBoxes[index].setPosition(x, (short) y);
    }

    // Fills the reset panel with the labels of the flagged entries, padding the rest.
    public final void showNewAchievements(boolean[] mask) {
        setPhase(2);
        short numChildren = awardsPage.countChildren();
        int shown = 0;
        // Entry i takes its label from data slot 293 + i; flagged entries beyond the page's child
        // count are dropped.
        for (int i = 0; i < 14 && shown < numChildren; i++) {
            if (mask[i]) {
                CString rowName = CString.cast(this.handle.data.getSlot(293 + i));
                TextBlock row = (TextBlock)awardsPage.childAt(shown);
                CString label = new CString(rowName);
                row.setTextFrom(label);
                shown++;
            }
        }
        if (shown < numChildren) {
            CString empty = CString.cast(this.handle.data.getSlot(227));
            // Any rows left over all get the text of slot 227.
            for (int i = shown; i < numChildren; i++) {
                TextBlock row = (TextBlock)awardsPage.childAt(i);
                row.setTextFrom(empty);
            }
        }
        CString confirmStr = CString.cast(this.handle.data.getSlot(321));
        CString confirm = new CString(confirmStr);
        listener.enter(confirm);
    }

    /**
     * A winner's box shows its marker container, which is bound to state 102 + index, and uses winnerFont
     * for both labels. Otherwise the container is hidden and plainFont is used.
     */
    private void setWinnerMark(int index, boolean isWinner) {
        DisplayNode container = (DisplayNode)playerBoxes[index].childAt(0);
        container.setActive(isWinner);
        if (isWinner) {
            ShortStateHolder sel = ShortStateHolder.castState(this.handle.data.getSlot(102 + index));
            sel.attachTo(container.childAt(1));
        }
        DisplayNode group = (DisplayNode)playerBoxes[index].childAt(1);
        TextBlock topLabel = (TextBlock)group.childAt(0);
        TextBlock bottomLabel = (TextBlock)group.childAt(1);
        if (isWinner) {
            topLabel.setFont(winnerFont);
            bottomLabel.setFont(winnerFont);
        } else {
            topLabel.setFont(plainFont);
            bottomLabel.setFont(plainFont);
        }
    }

    /**
     * Ignored while sliding. Otherwise true shows the shade and panel with mode 3, and false hides
     * them with mode 0.
     */
    private void setRunning(boolean running) {
        if (mode != 1 && mode != 2) {
            mode = running ? 3 : 0;
            cardShade.setActive(running);
            slidingPanel.setActive(running);
        }
    }

    private Widget2 getScorePiece(int rowIndex, int columnIndex) {
        // Score pieces are the children of a row's first child; setCellFrame uses columns 0 to 2.
        DisplayNode row = rows[rowIndex];
        return ((DisplayNode)row.childAt(0)).childAt(columnIndex);
    }

    private void showOverview() {
        setPhase(0);
        resetBoard();
        // markWinners is called on every pass. Only the last call matters, because each call rewrites
        // all 4 boxes.
        for (int slotIndex = 0; slotIndex < gameState.slotCount; slotIndex++) {
            nameBox(slotIndex);
            scoreBox(slotIndex);
            // In state 8 the winners in the bit mask winnerMask are marked. Otherwise none
            // are.
            if (gameState.state == 8) {
                markWinners(winnerMask);
            } else {
                markWinners(0);
            }
        }
        CString playerText;
        int timeoutMs;
        // listener.start gets 3 under battle rules and 6 otherwise, along with the rating text.
        if (isBattle()) {
            timeoutMs = 3;
        } else {
            timeoutMs = 6;
        }
        playerText = StatusTextBuilder.ratingText(this.handle.data, isBattle());
        listener.start(playerText, timeoutMs);
    }

    /**
     * Bit i of mask marks box i as a winner. For example, mask 5 marks boxes 0 and 2.
     */
    private void markWinners(int mask) {
        for (int i = 0; i < 4; i++) {
            int bit = 1 << i;
            setWinnerMark(i, (bit & mask) == bit);
        }
        // Starts the timeline from slot 101 on every call, so showOverview starts it once per
        // player.
        playSound(true);
    }

    private void setCellFrame(int rowIndex, boolean hinted) {
        // Plain rows use frame 0 when hinted, or 1 otherwise, for the three score pieces, and 2 or
        // 3 for the name frame. Bonus rows add (rowIndex - 13) * 2 + 4, so row 15 uses frame 8 or
        // 9, with name frame 12 or 13.
        int lockedFrame = 1;
        int hintFrame;
        if (hinted) {
            hintFrame = 2;
            lockedFrame = 0;
        } else {
            hintFrame = 3;
        }
        if (isBonusRow(rowIndex)) {
            // Bonus rows use their own pair of frames
            lockedFrame += (rowIndex - 13) * 2 + 4;
            hintFrame = hinted ? 12 : 13;
        }
        AnimationFrame unhintedFrameHolder = frames[lockedFrame];
        for (int i = 0; i < 3; i++) {
            TableIndexer scoreCellFrame = (TableIndexer)getScorePiece(rowIndex, i);
            scoreCellFrame.setTable(unhintedFrameHolder);
        }

        AnimationFrame hintFrameHolder = frames[hintFrame];
        TableIndexer nameFrame = getNameFrame(rowIndex);
        nameFrame.setTable(hintFrameHolder);
    }

    private void playSound(boolean play) {
        TaskGroup sound = TaskGroup.from(this.handle.data.getSlot(101));
        if (play) {
            TextHelper.startTimeline(sound);
        } else {
            TextHelper.stopTimeline(sound);
        }
    }

    private void showResult() {
        // The sheet is rebuilt before its page is shown; listener.start gets 3 for a single player
        // and 6 otherwise.
        refreshHint();
        setPhase(1);
        int timeoutMs;
        if (gameState.slotCount == 1) {
            timeoutMs = 3;
        } else {
            timeoutMs = 6;
        }
        CString playerText = StatusTextBuilder.playerLabel(this.handle.data, gameState, GameApp.getApp().diceBoard.playerName, activeIndex);
        listener.start(playerText, timeoutMs);
    }

    private void nameBox(int index) {
        DisplayNode boxTexts = (DisplayNode)playerBoxes[index].childAt(1);
        TextBlock labelBlock = (TextBlock)boxTexts.childAt(0);
        CString label = StatusTextBuilder.playerLabel(this.handle.data, gameState, GameApp.getApp().diceBoard.playerName, index);
        TextHelper.truncateToWidth(label, SettingsReader.readSetting38(), plainFont);
        labelBlock.setTextFrom(label);
    }

    private void finish() {
        listener.stop();
        setActive(false);
    }

    private void scoreBox(int index) {
        DisplayNode boxTexts = (DisplayNode)playerBoxes[index].childAt(1);
        TextBlock scoreBlock = (TextBlock)boxTexts.childAt(1);
        CString label = new CString();
        // Battle rules show health out of 100, for example 42/100; otherwise the cell shows the
        // card's total.
        if (isBattle()) {
            label.setInt(gameState.getSpecialSlot(index).health);
            label.append(ByteUtil.fromString("/"));
            label.append(new CString(100));
            scoreBlock.setTextFrom(new CString(label));
        } else {
            label.setInt(gameState.getSlot(index).scoreCard.totalValue());
            scoreBlock.setTextFrom(new CString(label));
        }
        // Right-aligns the score: x is the group's width minus the text width, and y is kept.
        short textRight = (short)(boxTexts.width - scoreBlock.width);
        scoreBlock.setPosition(textRight, (short)scoreBlock.y);
    }

    private int nextIndex(int index) {
        return index < gameState.slotCount ? index + 1 : 0;
    }

    private void resetBoard() {
        int count = gameState.slotCount;
        // Boxes past slotCount are hidden, and only the shown boxes are placed.
        for (int i = 0; i < 4; i++) {
            setBoxShown(i, i < count);
        }
        for (int i = 0; i < count; i++) {
            placeBox(i, count);
        }
    }

    private int prevIndex(int index) {
        return index > 0 ? index - 1 : gameState.slotCount;
    }

    private boolean isBattle() {
        return gameState.rules.isEnabled(3);
    }

    private TextBlock getCell(int index) {
        return (TextBlock)rows[index].childAt(2);
    }

    /**
     * Hides the card only when it is not sliding, but the position is reset to maxValue either
     * way.
     */
    public final void resetState() {
        setRunning(false);
        currentValue = maxValue;
        slidingPanel.setPosition(panelX, currentValue);
    }

    private void refreshHint() {
        StatBlock stats = gameState.getSlot(activeIndex).scoreCard;
        boolean hinted = true;
        // Covers rows 0 to 16. Bonus rows 13 to 16 are hidden unless baseScore() is 1, and each
        // shown row is hinted while its value is unset.
        for (int rowIndex = 0; rowIndex < 17; rowIndex++) {
            if (isBonusRow(rowIndex) && stats.baseScore() != 1) {
                setRowOn(rowIndex, false);
            } else {
                setRowOn(rowIndex, true);
                hinted = !stats.isSet(rowIndex);
                setCellFrame(rowIndex, hinted);
                updateCell(rowIndex);
            }
        }
        // Row 17 is hinted unless hasUpperBonus or allLow holds; rows 18 and 19 share one hint
        // that lasts until the card is complete.
        hinted = !stats.hasUpperBonus() && !stats.allLow();
        setCellFrame(17, hinted);
        updateCell(17);
        hinted = !stats.isComplete();
        setCellFrame(18, hinted);
        updateCell(18);
        setCellFrame(19, hinted);
        updateCell(19);
    }

    /**
     * Shows "-" when nothing applies. Row 17 shows 35 when hasUpperBonus, 0 when allLow, and stays blank
     * otherwise.
     */
    private void updateCell(int rowIndex) {
        int display = -1;
        StatBlock stats = gameState.getSlot(activeIndex).scoreCard;
        if (isScoreRow(rowIndex) && stats.isSet(rowIndex)) {
            display = stats.valueAt(rowIndex);
        } else if (rowIndex == 17) {
            if (stats.hasUpperBonus()) {
                display = 35;
            } else if (stats.allLow()) {
                display = 0;
            }
        } else if (rowIndex == 18) {
            // Row 18 stays "-" until hasLevel or isComplete holds; row 19 always shows totalValue.
            if (stats.hasLevel() || stats.isComplete()) {
                display = stats.yahtzeeBonus();
            }
        } else if (rowIndex == 19) {
            display = stats.totalValue();
        }
        if (display < 0) {
            getCell(rowIndex).setTextFrom(ByteUtil.fromString("-"));
        } else {
            getCell(rowIndex).setTextFrom(new CString(display));
        }
    }

    private static boolean isScoreRow(int rowIndex) {
        return rowIndex >= 0 && rowIndex <= 16;
    }

    private static boolean isBonusRow(int rowIndex) {
        return rowIndex >= 13 && rowIndex <= 16;
    }

    private TableIndexer getNameFrame(int rowIndex) {
        return (TableIndexer)rows[rowIndex].childAt(1);
    }

    @Override
    public final void onFrameTick(int time, int elapsed) {
        // The step is proportional to elapsed: a range of 200 with elapsed 30 gives 20, and a step
        // that rounds to 0 becomes 1 so the slide always advances.
        int delta = rangeValue * elapsed / 300;
        if (delta == 0) {
            delta = 1;
        }
        if (mode == 1) {
            slideInStep((short) delta);
        } else if (mode == 2) {
            slideOutStep((short) delta);
        }
    }

    public final boolean handleKey(int keyCode) {
        boolean handled = false;
        // Keys 3 and 4 pass false to the front or back visibility and are always consumed. Keys 6
        // and 17 close the card except in state 8, where they stay unhandled.
        switch (keyCode) {
        case 3:
            listener.setFrontVisible(false);
            handled = true;
            break;

        case 4:
            listener.setBackVisible(false);
            handled = true;
            break;

        case 6:
        case 17:
            if (gameState.state != 8) {
                finish();
                handled = true;
            }
            break;
        }
        return handled;
    }

    @Override
    public final void releaseResources() {
        // The panel is left inactive at minValue; resetState is what returns it to maxValue.
        unregister();
        slidingPanel.setActive(false);
        slidingPanel.setPosition(panelX, minValue);
        playSound(false);
        super.releaseResources();
    }

    @Override
    public final boolean isHitSecondary(short tapId, short duration) {
        // Both calls run on every secondary hit, passing false to both visibilities, and the hit
        // is always reported as handled.
        handleKey(3);
        handleKey(4);
        return true;
    }

    public final void start(int winnerMask, int slotIndex) {
        // Slot index 4 selects the current player. Battle rules always open the overview; state 8
        // with several players opens it with activeIndex at slotCount; otherwise the player sheet
        // is shown.
        activeIndex = slotIndex == 4 ? gameState.currentSlot : slotIndex;
        this.winnerMask = winnerMask;
        if (isBattle()) {
            showOverview();
        } else if (gameState.state == 8 && gameState.slotCount > 1) {
            activeIndex = gameState.slotCount;
            showOverview();
        } else {
            showResult();
        }
        armed = true;
        setActive(true);
    }

    public final boolean isIdle() {
        // True only in mode 3, when the card is fully shown, and not when it is hidden.
        return mode == 3;
    }

    public final boolean handleSoftKey(int keyCode) {
        boolean handled = false;
        switch (keyCode) {
        // Key 3 steps back and key 4 steps forward. Visibility is set even when tryStep refuses,
        // and the result reports only whether a step happened.
        case 3:
            listener.setFrontVisible(true);
            handled = tryStep(false);
            break;

        case 4:
            listener.setBackVisible(true);
            handled = tryStep(true);
            break;
        }
        return handled;
    }

    @Override
    public final boolean isHit(short x, short y) {
        final Widget2 container = listener.container;
        // A tap within the container's vertical span maps its left half to key 3 and its right
        // half to key 4; with the container at x 0 and width 240, x 120 counts as left. Taps
        // outside the span, or refused steps, go to the superclass.
        boolean handled =
            y >= container.getAbsY()
                && y <= container.getAbsY() + container.height
                && handleSoftKey(x <= container.getAbsX() + container.width / 2 ? 3 : 4);
        if (!handled) {
            handled = super.isHit(x, y);
        }
        return handled;
    }

    public final void load() {
        cardShade = DisplayNode.fromObject(this.handle.data.getSlot(61));
        slidingPanel = DisplayNode.fromObject(this.handle.data.getSlot(62));

        for (int rowIndex = 0; rowIndex < 20; rowIndex++) {
            DisplayNode row = DisplayNode.fromObject(this.handle.data.getSlot(63 + rowIndex));
            rows[rowIndex] = row;
        }
        // The slider travels between the text's y and its right edge + 1. panelX keeps its x
        // for setPosition.
        minValue = slidingPanel.y;
        panelX = slidingPanel.x;
        maxValue = (short)(slidingPanel.getRight() + 1);
        rangeValue = maxValue - minValue;

        playerPage = DisplayNode.fromObject(this.handle.data.getSlot(83));
        overviewPage = DisplayNode.fromObject(this.handle.data.getSlot(84));
        awardsPage = DisplayNode.fromObject(this.handle.data.getSlot(85));

        // Player boxes are the first four children of the overview page.
        for (int i = 0; i < 4; i++) {
            playerBoxes[i] = (DisplayNode)overviewPage.childAt(i);
        }

        // Frames come from slots 86 to 99, in the order setCellFrame indexes them.
        for (int i = 0; i < 14; i++) {
            frames[i] = AnimationFrame.fromObject(this.handle.data.getSlot(86 + i));
        }

        plainFont = ChunkReader.cast(this.handle.data.getSlot(100));
        winnerFont = ChunkReader.cast(this.handle.data.getSlot(146));
    }

}
