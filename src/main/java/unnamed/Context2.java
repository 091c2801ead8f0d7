/*
 * Drives the dice-game input layer. The selection is a pair: categoryIndex (0 dice, 1 to 3 the
 * three scoring rows) and index, where 6 stands for the roll button. handleKey and isHit move that
 * selection, the follow panel mirrors it, and sendPanelState describes it to the messenger. Game
 * actions reach the StateMachine only as IndexPair events built in sendEvent, such as 26 to toggle
 * a die's hold, 9, 10 and 12 during a pending slot choice, and 7 with the kind of a scored slot.
 * Rolls and scores are deferred: commitRoll or commitScore set processing and mode 2, and the next
 * onFrameTick runs resolveSelection. Widgets exist only between acquireResources and
 * releaseResources, and tertiary entries may be null, so the loops over them check for null.
 */
package unnamed;

/**
 * This class handles touch rendering and game context buttons.
 */
public final class Context2 extends TimedItem {

    /**
     * Mode 3 means touch mode is off, 0 idle, 1 select, 2 busy; onFrameTick advances 0 to 1 and 2 to a
     * commit.
     */
    public int             mode = 3;
    /**
     * Source of the current slot, rules, board state and sub state; every event from this class
     * goes to it through sendEvent.
     */
    public StateMachine        context;
    public ScoreDisplay       listener;
    /**
     * Receives the status text for whatever is selected; its content and mode can be saved into
     * tempMessage and delay by syncState.
     */
    public ScrollController messager;
    /**
     * Horizontal reference point for selectNearestSlot. It is reset to the first coordinate of the
     * selected widget's cursor point after horizontal moves, so vertical category moves keep
     * roughly the same column.
     */
    public short           cursorX;
    /**
     * The five dice indexed 0 to 4; index 6 is reserved for the roll button and never indexes
     * these arrays.
     */
    public UnitActor[]              dieViews = new UnitActor[5];
    /**
     * Holds slot kinds 0 to 5 at positions 0 to 5, as set by initSlots.
     */
    public SelectableWidget[]        primarySlots = new SelectableWidget[6];
    /**
     * Holds slot kinds 6 to 11; position 5 holds kind 11, which useSelectedItem and isBlocked
     * treat separately.
     */
    public SelectableWidget[]        secondarySlots = new SelectableWidget[6];
    /**
     * Holds kind 12 at position 0, null at position 1, and kinds 13 to 16 at positions 2 to 5.
     * refreshSlots drops positions 2 to 5 when rules option 2 is off, so entries here must be
     * null-checked.
     */
    public SelectableWidget[]        tertiarySlots = new SelectableWidget[6];
    public BoardCursor       rollControl;
    /**
     * Follow panel that is attached to the selected widget whenever the selection changes.
     */
    public FollowCamera     panel;
    /**
     * Position inside the current category. The value 6 always means the roll button, whatever
     * categoryIndex holds.
     */
    public int             index = 0;
    /**
     * Row of the selection: 0 dice, 1 primary, 2 secondary, 3 tertiary.
     */
    public int             categoryIndex = 0;
    /**
     * Status text saved by syncState and replayed by saveMessage together with delay. resetState
     * sets it back to blank with delay 3.
     */
    public CString tempMessage;
    public int             delay;
    /**
     * Kind of the slot last chosen by useSelectedItem, or -1 until one is chosen. isBlocked and
     * useSlotSkill score this kind against the current hand.
     */
    public int             selectedSlot;
    /**
     * 0 means the pending commit rolls the held dice, 1 means it records the selected slot's
     * kind.
     */
    public int             processing = 2;

    //==============================================================================
    // Constructor and initialization
    //==============================================================================

    public Context2(StateMachine context, ScoreDisplay listener, ScrollController messenger) {
        // Only stores references and message defaults. The panel, dice, slots and roll button stay
        // null until acquireResources runs.
        this.context = context;
        this.listener = listener;
        this.messager = messenger;
        this.tempMessage = new CString(TextHelper.createBlankText());
        this.delay = 7;
        this.selectedSlot = -1;
        this.pending = false;
    }

    /**
     * Creates the panel, dice, slots and roll button in that order. initSlots reads context.rules,
     * so the constructor's context must already be set. loadResources binds their resources
     * afterwards.
     */
    @Override
    public final void acquireResources() {
        super.acquireResources();
        panel = new FollowCamera();
        panel.acquireResources();
        createDice();
        initSlots();
        rollControl = new BoardCursor();
        rollControl.acquireResources();
    }

    /**
     * @return true if touch mode is active.
     */
    public final boolean isActive() { return this.mode != 3; }

    /**
     * Commits a roll when the roll button is available.
     */
    private boolean tryRoll() {
        // Returns true only when a roll was scheduled. The roll itself happens on the next frame
        // tick, in resolveSelection.
        boolean isFound;
        if(this.canRoll()) {
            isFound = true;
            this.commitRoll();
        }
        else {
            isFound = false;
        }
        return isFound;
    }

    public final void setPanelTarget(TimedItem unit) {
        this.panel.attachAndStart(unit);
    }

    /**
     * Load all touchmenu resources.
     */
    public final void loadResources() {
        // Dereferences every widget, so it needs acquireResources to have run first.
        this.panel.loadResources();
        this.loadDice();
        this.loadSlots();
        this.rollControl.loadSprite();
    }

    /**
     * Release all touchmenu resources.
     */
    @Override
    public final void releaseResources() {
        // Nulls the panel, roll button, dice and slot entries. Methods that touch widgets cannot
        // run again until acquireResources rebuilds them.
        this.panel.releaseResources();
        this.panel = null;
        this.releaseDice();
        this.releaseSlots();
        this.rollControl.releaseResources();
        this.rollControl = null;
        this.unregister();
        super.releaseResources();
    }

    /**
     * Determine which item is closest to cursor.
     */
    private void selectNearestSlot(boolean useSpecialOnly) {
        // Only an entry strictly closer than the maximum cursor distance replaces index. If no
        // entry qualifies, for example when every tertiary entry is null, index keeps its old
        // value.
        int best = SettingsReader.maxCursorDistance();
        // Category 0 has five dice, every other category has six entries.
        int count = this.categoryIndex == 0 ? 5: 6;
        for(int i = 0; i < count; ++i) {
            int distance;
            // Categories 1 and 2 both measure against the primary slots' x positions, so a
            // secondary slot is chosen by the x of the primary slot at the same position.
            if (this.categoryIndex == 0) {
                distance = this.distanceToDie(i);
            }
            else if (this.categoryIndex == 1 ||
                    this.categoryIndex == 2) {
                distance = this.distanceSlot(i);
            }
            else {
                distance = this.distanceSecondary(i);
            }

            if (distance < best)
            {
                this.index = i;
                best = distance;
            }
        }
        // Moving out of category 0 can jump to the roll button when its x is not above
        // the cursor x.
        if(useSpecialOnly) {
            // useSpecialOnly is true only when moveCategory started from the dice row.
            if(this.canRoll()) {
                if (this.cursorX >= ShortArrays.getFirst(this.rollControl.getCursorPoint())) {
                    this.index = 6;
                    // Category 2 is stored with index 6 here; getCurrentSlot and sendPanelState
                    // ignore the category whenever index is 6.
                    this.categoryIndex = 2;
                }
            }
        }
    }

    /**
     * Select the first die in phase 2, or die 0 if there is none.
     */
    private void selectFirstHeldDie() {
        this.categoryIndex = 0;
        // If no die is in phase 2 the loop reaches i == 4 without breaking and falls back
        // to index 0.
        for(int i = 0; i <= 4; ++i) {
            // Phase 2 is the phase that startRollAnimation and markHeldDice treat as rolling, so
            // the first such die gets the selection.
            if(this.dieViews[i].phase == 2) {
                this.index = i;
                break;
            }
            if(i == 4) {
                this.index = 0;
            }
        }
    }

    /**
     * Select next slot with the most valuable item.
     */
    private void selectSlotByValue() {
        // bestSlot returns a slot kind. Each position is checked across all three rows before
        // moving on. If no widget has that kind, index ends at 5 and categoryIndex keeps its
        // previous value.
        int maxValue = this.context.getCurrentSlot().scoreCard.bestSlot(this.context.rules.hand);
        for(int i = 0; i <= 5; ++i) {
            this.index = i;
            if(this.primarySlots[i].getKind() == maxValue) {
                this.categoryIndex = 1;
                break;
            }
            else if(this.secondarySlots[i].getKind() == maxValue) {
                this.categoryIndex = 2;
                break;
            }
            else if(this.tertiarySlots[i] != null && this.tertiarySlots[i].getKind() == maxValue) {
                this.categoryIndex = 3;
                break;
            }
        }
    }

    /**
     * @return the die if that is what the user is seeing, otherwise the roll button or a score slot.
     */
    private TimedItem getCurrentSlot() {
        // Returns null for a category outside 0 to 3 or for a null tertiary entry.
        TimedItem unit;
        // Index 6 means the roll button whatever the category.
        if(this.index == 6) {
            unit = this.rollControl;
        }
        else {
            switch(this.categoryIndex) {
                case 0:
                    unit = this.dieViews[this.index];
                    break;
                case 1:
                    unit = this.primarySlots[this.index];
                    break;
                case 2:
                    unit = this.secondarySlots[this.index];
                    break;
                case 3:
                    unit = this.tertiarySlots[this.index];
                    break;
                default:
                    unit = null;
            }
        }
        return unit;
    }

    /**
     * Update UI so user can *see* selections.
     */
    public final void updateBoard() {
        this.refreshBoard();
        DiceHand hand = this.context.rules.hand;
        // The rules' finished flag is passed to every slot widget along with the current score
        // card and hand.
        this.applyToSlots(this.context.getCurrentSlot().scoreCard, hand, this.context.rules.finished);
        this.updateRollControl();
        // The roll button is shown only for a human player and while the board state is 5 or
        // 6.
        if (this.context.getCurrentSlot().computerCount() == 0) {
            // computerCount of zero is treated as a human player's turn.
            if(this.context.state == 6 ||
                    this.context.state == 5) {
                this.showRollControl();
            }
            else {
                this.hideRollControl();
            }
        }
        else {
            this.hideRollControl();
        }
    }

    /**
     * Update the roll button state.
     */
    private void updateRollControl() {
        // The seat-label flag for the roll button comes from the current slot's phase. For
        // example, phase 1 gives true and phase 2 gives false.
        int slotPhase = this.context.getCurrentSlot().phase;
        // The roll button's seat label is off in phases 0 and 2.
        boolean threshold = (slotPhase != 0) && (slotPhase != 2);
        this.rollControl.applyState(this.context, this.canRoll(), threshold);
    }

    /**
     * Show the panel.
     */
    private void showRollControl() {
        this.rollControl.showCursor();
    }

    /**
     * Turn off the panel.
     */
    private void hideRollControl() {
        this.rollControl.hideCursor();
    }

    /**
     * Toggles whether a die is rolled again.
     */
    public final boolean toggleDie(int set) {
        // Returns false and sends nothing when the current slot has no rolls left.
        boolean item;
        if(this.hasRollsLeft()) {
            // Event 26 toggles the held mark of the die at this index.
            this.sendEvent(26, set);
            this.refreshBoard();
            // The die's raise move starts after refreshBoard so that it animates the redrawn
            // state.
            this.dieViews[set].startRaiseMove();
            boolean m = false;
            // Once no roll is possible the roll button cannot stay selected, so selection moves to
            // secondary slot 5 and the cursor x follows it.
            if(!this.canRoll()) {
                if (this.index == 6) {
                    this.categoryIndex = 2;
                    this.index = 5;
                    // cursorX must follow the new selection, or the next nearest-slot search would
                    // measure from the roll button.
                    this.cursorX = ShortArrays.getFirst(this.getCurrentSlot().getCursorPoint());
                    m = true;
                }
            }

            // The panel moves only when it was showing the slot just used or the selection was
            // forced off the roll button.
            if((this.isActive() && this.categoryIndex == 0 && this.index == set) || (m)) {
                // The panel is synced to its old target before being attached to the new one.
                if(this.panel.isTargetValid()) {
                    this.panel.syncToTarget();
                }
                this.panel.attach(this.getCurrentSlot());
            }
            // The status text is resent even when the selection did not move, because the toggled
            // die may change what the roll button can do.
            this.sendPanelState();
            this.updateRollControl();
            item = true;
        }
        else {
            item = false;
        }
        return item;
    }

    /**
     * Enters touch mode. It picks the first rolling die when a roll is possible, otherwise the
     * best-scoring slot. It then sets cursorX from that choice and puts mode at 0, which the next
     * onFrameTick turns into select mode 1.
     */
    public final void refresh() {
        if(this.canRoll()) {
            this.selectFirstHeldDie();
        }
        else {
            this.selectSlotByValue();
        }
        // The selection must be made before this call and before cursorX is set, since both read
        // getCurrentSlot.
        this.showPanelCurrent();
        // The cursor x holds the x of the current slot and is the reference point for
        // nearest-slot distance.
        this.cursorX = ShortArrays.getFirst(this.getCurrentSlot().getCursorPoint());
        this.setModeIdle();
        // The status is sent only when the messenger shows a blank text.
        if(this.messager.getContentPacket().equalsCString(TextHelper.createBlankText())) {
            this.sendPanelState();
        }
        this.updateBoard();
    }

    /**
     * Performs cleanup after touch mode is turned off.
     */
    public final void finish() {
        // Leaves the dice, slots and roll button in their reset state and gives the messenger an
        // empty text. refreshSlots here may drop tertiary entries 2 to 5.
        this.panel.disableAnimations();
        this.resetDice();
        this.refreshSlots();
        this.rollControl.reset();
        this.messager.enter(TextHelper.createEmptyText());
    }

    /**
     * Rolls and vibrates while touch mode is on.
     */
    public final void rollAndVibrate() {
        // Needs both a possible roll and touch mode on; otherwise nothing happens and there is no
        // vibration.
        if(this.canRoll() && this.isActive()) {
            this.tryRoll();
            // Vibrates for 150 ms after the roll.
            GameApp.getApp().sounds.vibrateFor(150);
        }
    }


    /**
     * Resolves the pending slot choice. findNextAlive chooses a value using the preferred-bonus
     * flag, the status shows the score of selectedSlot, and event 10 carries that value. Always
     * returns true.
     */
    private boolean useSlotSkill(boolean usePreferredBonus) {
        Combatant active = this.context.getCurrentSpecial();
        int value = active.findNextAlive(usePreferredBonus);
        this.messager.enter(StatusTextBuilder.buildStatus(this.handle.data, this.context, value, false,
                active.scoreCard.evaluate(this.selectedSlot, this.context.rules.hand)));
        this.sendEvent(10, value);
        return true;
    }

    public final boolean sendAction(int special) {
        // Sends event 10 with the caller's value directly, without the status update that
        // useSlotSkill adds.
        this.sendEvent(10, special);
        return true;
    }

    private void moveSelection(boolean toRightPanel) {
        // Wrap bound: 4 in category 0, otherwise 6 with the roll button available or 5 without it.
        int range = this.categoryIndex == 0 ? 4 : this.canRoll() ? 6: 5;
        int inc = toRightPanel ? 1: -1;
        // Keeps stepping past null tertiary entries; stops at once on index 6 so the roll button is
        // never skipped.
        do {
            // Example in category 3 with only tertiary entry 0 present and range 5: from 0 the
            // steps go through null entries 1 to 5, and 6 equals range plus 1, so index wraps to 0
            // and the loop stops. With range 6 it stops on the roll button instead.
            this.index += inc;
            if (this.index == -1)
                this.index = range;
            else if (this.index == range + 1)
                this.index = 0;
        }
        while (this.index != 6 && (this.categoryIndex == 3 && this.tertiarySlots[this.index] == null));
    }

    /**
     * Both sendPanelState and handleConfirm treat a true result as the slot being available to
     * use.
     */
    private boolean isSlotReady(int category, int slot) {
        return this.getSlot(category, slot).isMoving();
    }

    public final void selectSlot(int slot, boolean notify, boolean isTurning, boolean targetByUse) {
        // When isTurning is set, every slot loses its focus flag before the target is marked, so
        // only one slot stays targeted.
        if(isTurning) {
            this.clearSlotFlags();
        }
        // The widget is looked up by slot kind, not by position.
        this.findSlotById(slot).setTargets(true, targetByUse);
        if(notify) {
            this.notifyAction(slot);
        }
    }

    public final void setPanelPrevious(TimedItem unit) {
        this.panel.attach(unit);
    }

    /**
     * Advances the touch mode after input.
     */
    @Override
    public final void onFrameTick(int time, int elapsed) {
        super.onFrameTick(time, elapsed);
        // Mode 0 becomes select mode 1 here, and mode 2 becomes a commit. Modes 1 and 3 do nothing
        // on a tick.
        if(this.mode == 0) {
            this.enterSelectMode();
        }
        else if(this.mode == 2) {
            this.commitAndConfirm();
        }
    }

    private void enterSelectMode() {
        // setModeIdle and setModeBusy register this item, and each tick handler unregisters it, so
        // each transition runs once.
        this.unregister();
        this.updateBoard();
        this.mode = 1;
    }

    private SelectableWidget getSlot(int category, int index) {
        // Any category other than 1 or 2, including 0, returns a tertiary entry. Callers pass 1 to
        // 3.
        return category == 1 ?
                this.primarySlots[index]: category == 2 ?
                this.secondarySlots[index]: this.tertiarySlots[index];
    }

    /**
     * Commit turn to holds and animate slots.
     */
    private void resolveSelection() {
        this.clearPanel();
        // Touch mode is switched off before the board is redrawn, so isActive is false during
        // updateBoard.
        this.mode = 3;
        // Message 2 is dispatched to the display node built from slot 0 of the handle data before
        // the deferred action runs.
        Widget2 configuration =
                TextHelper.identity(DisplayNode.fromObject(this.handle.data.getSlot(0)));
        configuration.dispatchTo(configuration, 2, 0);
        this.updateBoard();
        // The branch taken depends on processing, set by commitRoll or commitScore.
        if(this.processing == 0) {
            this.startRollAnimation();
            // Only reached after a roll commit.
            this.listener.setPending(6, 5);
        }
        else if(this.processing == 1) {
            // The kind is read from the current selection at commit time, so the selection must
            // not change between commitScore and the next tick.
            int kind = this.getSlot(this.categoryIndex, this.index).getKind();
            this.sendEvent(7, kind);
            // Clears focus on every slot, targets the slot with this kind and posts its option
            // text.
            this.selectSlotIndex(kind);
        }
    }

    private void sendEvent(int event, int request) {
        // A fresh IndexPair carries the event code as its value and the argument as its index.
        IndexPair se = new IndexPair();
        se.reset();
        se.setValue(event);
        se.setIndex(request);
        this.context.update(se);
    }

    private boolean hasRollsLeft() {
        // Checks only the roll count. canRoll also needs a die marked to roll.
        return this.context.getCurrentSlot().rollsLeft > 0;
    }

    private void setModeIdle() {
        this.mode = 0;
        this.register();
    }

    private void setModeBusy() {
        this.mode = 2;
        this.register();
    }

    private void commitRoll() {
        // processing is stored before the mode changes so that resolveSelection picks the roll
        // branch.
        this.processing = 0;
        this.setModeBusy();
    }

    private void commitScore() {
        this.processing = 1;
        this.setModeBusy();
    }



    private void commitAndConfirm() {
        this.unregister();
        this.resolveSelection();
    }

    public final void clearPanel() {
        this.panel.deactivate();
    }

    public final void showPanelCurrent() {
        this.panel.attachAndStart(this.getCurrentSlot());
    }
    /**
     * Each die is drawn with its hand value and colour. It counts as held when it is not marked to
     * roll, and the toggled flag is passed to every die.
     */
    private void applyToDice(DiceHand analytics, boolean rollsLeft, boolean isToggled) {
        for(int i = 0; i <= 4; ++i) {
            this.dieViews[i].playAnim(
                    analytics.getValue(i),
                    analytics.getColour(i),
                    !analytics.isMarkedToRoll(i),
                    (isToggled));
        }
    }

    public final void selectSlotIndex(int kind) {
        this.selectSlot(kind, true, true, false);
    }

    private void applyToSlots(StatBlock analytics, DiceHand hand, boolean isPositive) {
        for(int i = 0; i <= 5; ++i) {
            // All three rows receive the same score card, hand and flag.
            this.primarySlots[i].update(analytics, hand, isPositive);
            this.secondarySlots[i].update(analytics, hand, isPositive);
            if(this.tertiarySlots[i] != null) {
                this.tertiarySlots[i].update(analytics, hand, isPositive);
            }
        }
    }

    /**
     * Clears the focus flag on every slot.
     */
    private void clearSlotFlags() {
        for(int i = 0; i <= 5; ++i) {
            this.primarySlots[i].setFocus(false);
            this.secondarySlots[i].setFocus(false);
            if (this.tertiarySlots[i] != null) {
                this.tertiarySlots[i].setFocus(false);
            }
        }
    }

    private boolean canRoll() {
        // A roll needs rolls left and at least one die marked to roll.
        return this.context.getCurrentSlot().rollsLeft > 0 && this.context.rules.hand.anyMarkedToRoll();
    }

    private int distanceToDie(int slot) {
        // Only the horizontal distance counts; the y coordinate is ignored.
        return RandomUtil.abs(this.cursorX - ShortArrays.getFirst(this.dieViews[slot].getCursorPoint()));
    }

    private int distanceSlot(int slot) {
        return RandomUtil.abs(this.cursorX - ShortArrays.getFirst(this.primarySlots[slot].getCursorPoint()));
    }

    private int distanceSecondary(int slot) {
        // A null tertiary entry reports the maximum distance, which selectNearestSlot's strict
        // comparison never accepts.
        return this.tertiarySlots[slot] == null ?
                SettingsReader.maxCursorDistance(): RandomUtil.abs(this.cursorX - ShortArrays.getFirst(this.tertiarySlots[slot].getCursorPoint()));
    }

    /**
     * True when category 3 holds only tertiary slot 0 and it does not contain the cursor x.
     */
    private boolean isNeedingSwap() {
        // tertiarySlots[2] is null only after refreshSlots has dropped entries 2 to 5, so in that
        // case entry 0 is the only tertiary widget.
        return this.categoryIndex == 3 &&
                this.tertiarySlots[2] == null && !this.tertiarySlots[0].contains(
                this.cursorX, ShortArrays.getSecond(this.tertiarySlots[0].getCursorPoint()));
    }

    /**
     * Works only in select mode 1. While pending, the allowed keys depend on setting 43. With 0
     * they are 2, 3, 4, 5, 6 and 22; otherwise 1, 2, 4, 5, 6 and 22. When not pending, 6 and 22
     * are refused.
     */
    public final boolean handleKey(int action) {
        boolean handled;
        if (!this.isSelectMode()) {
          handled = false;
        } else{
            if (this.pending) {
                if (SettingsReader.readSetting43() == 0) {
                    if (action != 3 && action != 4 && action != 5 && action != 6 &&
                            action != 22 && action != 2) {
                        return false;
                    }
                }
                else if (action != 1 && action != 2 && action != 5 && action != 6 &&
                        action != 22 && action != 4) {
                    return false;
                }
            }
            else if (action == 6 || action == 22) {
                return false;
            }

            switch (action) {
                case 1:
                case 3:
                break;
                case 2:
                case 4:
                case 6:
                case 22:
                    // The direction key is 4 under setting 0 and 2 otherwise. Any other key of
                    // this group cancels the pending choice with event 12 for selectedSlot. The
                    // direction key itself falls through to useSlotSkill.
                    if (this.pending && (SettingsReader.readSetting43() == 0 && action != 4 || SettingsReader.readSetting43() == 1 && action != 2)) {
                        this.pending = false;
                        this.sendEvent(12, this.selectedSlot);
                        this.sendPanelState();
                        return true;
                    }
                break;
                case 5:
                    this.handleConfirm();
                    return true;
                case 7:
                    return this.tryRoll();
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                    // Keys 8 to 12 map to dice 0 to 4.
                    return this.toggleDie(action - 8);
                case 17:
                    this.syncState();
                    return false;
                default:
                    return false;
            }
            // Keys reaching here are 1 to 4 or the pending direction key. A pending choice passes
            // true to useSlotSkill only for the direction key; otherwise keys navigate the menu.
            handled = this.pending ? this.useSlotSkill(SettingsReader.readSetting43() == 0 ? action == 4: action == 2): this.handleMenuKey(action);
        }
        return handled;
    }

    /**
     * Keys 1 and 2 change category, and keys 3 and 4 step within it. Returns true only when the
     * category or index changed, and only then is the panel moved and the status resent.
     */
    private boolean handleMenuKey(int action) {
        int oldCategory = this.categoryIndex;
        int oldIndex = this.index;
        switch (action) {
            case 1:
                this.moveCategory(false);
                break;
            case 2:
                this.moveCategory(true);
                break;
            case 3:
                this.moveSelection(false);
                // cursorX is updated after horizontal steps only, so a later category change
                // searches near the newly chosen column.
                this.cursorX = (ShortArrays.getFirst(this.getCurrentSlot().getCursorPoint()));
                break;
            case 4:
                this.moveSelection(true);
                this.cursorX = (ShortArrays.getFirst(this.getCurrentSlot().getCursorPoint()));
                break;
        }
        boolean moved = oldCategory != this.categoryIndex || oldIndex != this.index;
        if(moved) {
            this.panel.attach(this.getCurrentSlot());
            this.sendPanelState();
        }
        return moved;
    }

    private void syncState() {
        // Together with delay this saves the messenger's current text and mode for a later
        // saveMessage.
        this.tempMessage.assign(this.messager.getContentPacket());
        this.delay = this.messager.mode;
    }

    private boolean isBlocked() {
        // True when selectedSlot is not an upper category, is not kind 11, and scores non-zero
        // with the current hand. handleConfirm uses it when exactly two are active.
        return !DiceRules.isUpperCategory(this.selectedSlot) &&
                11 != this.selectedSlot && this.context.getCurrentSlot().scoreCard.evaluate(this.selectedSlot, this.context.rules.hand) != 0;
    }

    private SelectableWidget findSlotById(int slot) {
        SelectableWidget unit = null;
        // Positions are scanned in order, and at each position primary comes before secondary and
        // then tertiary. Returns null when no widget has the kind.
        for (int i = 0; i <= 5; i++) {
            if (this.primarySlots[i].getKind() == slot) {
                unit = this.getSlot(1, i);
                break;
            } else if (this.secondarySlots[i].getKind() == slot) {
                unit = this.getSlot(2, i);
                break;
            } else if (this.tertiarySlots[i] != null) {
                if (this.tertiarySlots[i].getKind() == slot) {
                    unit = this.getSlot(3, i);
                    break;
                }
            }
        }
        return unit;
    }

    public final void startRollAnimation() {
        int wait = 0;
        for(int i = 0; i < 5; ++i) {
            // Only rolling dice in phase 2 slide in and are counted. For example, two sliding dice
            // play sound 18 and four play sound 19.
            if (this.dieViews[i].phase == 2) {
                ++wait;
                this.dieViews[i].startSlideIn();
            }
        }
        // Fewer than three rolling dice play sound 18, three or more sound 19.
        if(wait < 3) {
            GameApp.getApp().sounds.playSound(18);
        }
        else {
            GameApp.getApp().sounds.playSound(19);
        }
    }


    private boolean isSelectMode() {
        return this.mode == 1;
    }

    @Override
    public final boolean isHit(short x, short y) {
        // Touches are tested in a fixed order: dice, then the roll button, then the slot rows.
        // Within each position, primary comes before secondary and tertiary. The first hit wins.
        boolean hit = false;
        // Dice catch touches first and only while rolls are left; animating ones ignore
        // touches.
        if(this.hasRollsLeft()) {
            for (int i = 0; i < 5 && !hit; ++i) {
                if (!this.dieViews[i].animating && this.dieViews[i].contains(x, y)) {
                    this.index = i;
                    this.categoryIndex = 0;
                    // A hit only moves the selection and panel; nothing is committed here.
                    this.setPanelPrevious(dieViews[i]);
                    hit = true;
                }
            }
        }

        // The roll button is tested only when nothing above was hit.
        if(this.canRoll() && !hit && !this.rollControl.isDisabled()) {
            if(this.rollControl.containsPoint(x, y)) {
                this.index = 6;
                // The roll button is stored as category 1 here, but index 6 alone decides what is
                // selected.
                this.categoryIndex = 1;
                this.setPanelPrevious(rollControl);
                hit = true;
            }
        }
        if(!hit) {
            for (int i = 0; i < 6 && !hit; i++) {
                // Disabled slots cannot be picked by touch.
                if (this.primarySlots[i] != null && !this.primarySlots[i].isDisabled() && this.primarySlots[i].contains(x, y)) {
                    this.index = i;
                    this.categoryIndex = 1;
                    this.setPanelPrevious(primarySlots[i]);
                    hit = true;
                }
                else if (this.secondarySlots[i] != null && !this.secondarySlots[i].isDisabled() && this.secondarySlots[i].contains(x, y)) {
                    this.index = i;
                    this.categoryIndex = 2;
                    this.setPanelPrevious(secondarySlots[i]);
                    hit = true;
                }
                else if (this.tertiarySlots[i] != null && !this.tertiarySlots[i].isDisabled() && this.tertiarySlots[i].contains(x, y)) {
                    this.index = i;
                    this.categoryIndex = 3;
                    this.setPanelPrevious(tertiarySlots[i]);
                    hit = true;
                }
            }
        }
        // Falls back to the base class test when no widget was hit.
        return hit ? true: super.isHit(x, y);
    }

    private void sendPanelState() {
        // For a computer player the messenger shows a blank text instead of a slot status.
        if (this.context.getCurrentSlot().computerCount() != 0) {
            // The messenger has several shapes: empty for a computer, a header for the roll
            // button, an empty status for dice, and a slot status otherwise.
            this.messager.enter(TextHelper.createEmptyText());
        }
        else if (this.index == 6) {
            this.messager.enter(StatusTextBuilder.headerText(this.handle.data));
        }
        else if (this.categoryIndex == 0) {
            this.messager.enter(StatusTextBuilder.emptyText(this.handle.data));
        }
        else {
            int itemIndex = this.getSlot(this.categoryIndex, this.index).getKind();
            DiceHand m = this.context.rules.hand;
            // An available slot shows its score for the current hand. An unavailable one shows the
            // cooldown when option 3 is on, or the card value otherwise.
            boolean holding = this.isSlotReady(this.categoryIndex, this.index);
            if(holding) {
                int score = this.context.getCurrentSlot().scoreCard.evaluate(itemIndex, m);
                // The base-including score is used only for kinds that DiceRules accepts as valid
                // faces; other kinds report 0.
                int bonus = DiceRules.isValidFace(itemIndex) ? this.context.getCurrentSlot().scoreCard.scoreWithBase(itemIndex, m): 0;
                if (this.context.rules.isEnabled(3)) {
                    this.messager.enter(StatusTextBuilder.buildStatus(this.handle.data, itemIndex, score, holding, true));
                }
                else {
                    this.messager.enter(StatusTextBuilder.buildStatus(this.handle.data,
                            itemIndex,
                            score,
                            holding,
                            bonus));
                }
            }
            else if (this.context.rules.isEnabled(3)) {
                    this.messager.enter(StatusTextBuilder.buildStatus(this.handle.data,
                            itemIndex,
                            DiceRules.getCooldown(this.context.getCurrentSlot().scoreCard, itemIndex)));
            }
            else {
                int max = this.context.getCurrentSlot().scoreCard.valueAt(itemIndex);
                this.messager.enter(StatusTextBuilder.buildStatus(this.handle.data, itemIndex, max, holding));
            }
        }
    }
    private void handleConfirm() {
        // The saved message is cleared first, so a later saveMessage replays a blank text with
        // delay 3.
        this.resetState();
        if(this.index == 6) {
            this.tryRoll();
        } else if(this.categoryIndex == 0) {
            this.toggleDie(this.index);
        }
        else {
            // pending is captured before useSelectedItem, which may clear it. Message 6 is
            // dispatched when option 3 is on and either a pending choice was just resolved or
            // exactly two are active and isBlocked holds.
            boolean preBlocked = this.pending;
            if(this.isSlotReady(this.categoryIndex, this.index)) {
                if (this.context.rules.isEnabled(3)) {
                    this.useSelectedItem();
                }
                else {
                    // Without option 3, an available slot is scored at once with sound 21.
                    GameApp.getApp().sounds.playSound(21);
                    this.commitScore();
                }
                if((this.context.rules.isEnabled(3)) && (((preBlocked && !this.pending) ||
                        (this.context.getRules().countActive(this.context) == 2 && this.isBlocked())))) {
                    Widget2 actor = TextHelper.identity(DisplayNode.fromObject(this.handle.data.getSlot(0)));
                    actor.dispatchTo(actor, 6, 0);
                }
            }
        }
    }

    /**
     * True while a chosen slot waits for a second choice. handleKey then limits the keys, and
     * useSelectedItem finishes the choice on the next confirm.
     */
    public boolean pending;

    private void resetState() {
        this.tempMessage.assign(TextHelper.createBlankText());
        // delay 3 goes with the blank text that saveMessage would replay.
        this.delay = 3;
    }

    /**
     * Decides how a confirmed slot is scored. A pending choice is finished. Upper categories, zero
     * scores, two active, yahtzee categories and kind 11 commit at once. Any other kind starts a
     * pending choice, which event 9 announces with the target.
     */
    private void useSelectedItem() {
        int slot = this.getSlot(this.categoryIndex, this.index).getKind();
        this.selectedSlot = slot;
        int countConst;
        if (this.pending) {
            this.pending = false;
            this.findSlotById(slot).setHighlight(false);
            this.clearPanel();
            // Kind 11 plays sound 25, and every other kind plays sound 23.
            if (11 == slot) {
                GameApp.getApp().sounds.playSound(25);
            } else {
                GameApp.getApp().sounds.playSound(23);
            }
            this.commitScore();
        } else {
            // countConst first holds the active count. In the last branch it is reused to hold the
            // target sent with event 9.
            countConst = this.context.getRules().countActive(this.context);
            if(DiceRules.isUpperCategory(slot)) {
                GameApp.getApp().sounds.playSound(24);
                this.commitScore();
            } else if (this.context.getCurrentSlot().scoreCard.evaluate(slot, this.context.rules.hand) == 0) {
                this.commitScore();
            } else if (countConst == 2) {
                if(11 == slot) {
                    GameApp.getApp().sounds.playSound(25);
                }
                else {
                    GameApp.getApp().sounds.playSound(23);
                }
                // With exactly two active, the current special's target is updated before
                // committing.
                this.context.getCurrentSpecial().updateTarget();
                this.commitScore();
            } else if (DiceRules.isYahtzeeCategory(slot)) {
                GameApp.getApp().sounds.playSound(23);
                this.commitScore();
            } else if (slot == 11) {
                GameApp.getApp().sounds.playSound(25);
                this.commitScore();
            } else {
                this.pending = true;
                this.findSlotById(this.getSlot(this.categoryIndex, this.index).getKind()).setHighlight(true);
                // An existing target is reused through CountingRule; otherwise pickNextTarget
                // chooses one.
                countConst = this.context.getCurrentSpecial().hasTarget() ? CountingRule.currentTarget(this.context): this.context.getCurrentSpecial().pickNextTarget();
                // The status uses -1 as its value, since no target has been confirmed yet.
                this.messager.enter(StatusTextBuilder.buildStatus(
                        this.handle.data,
                        this.context,
                        -1,
                        false,
                        this.context.getCurrentSlot().scoreCard.evaluate(this.selectedSlot, this.context.rules.hand)));
                this.sendEvent(9, countConst);
            }
        }
    }

    /**
     * With option 3 on, kind 11 posts nothing. Valid face kinds show bonus text, kind 12 uses the
     * slot count, and the rest use the special's target. Without option 3, a plain option score is
     * posted.
     */
    private void notifyAction(int slot) {
        DiceHand analytics = this.context.rules.hand;
        if(this.context.rules.isEnabled(3)) {
            if (slot != 11) {
                int score = this.context.getCurrentSpecial().scoreCard.evaluateOption(slot, analytics, true);
                if (DiceRules.isValidFace(slot)) {
                    this.messager.enter(StatusTextBuilder.bonusText(this.handle.data, score));
                }
                else if (slot == 12) {
                    this.messager.enter(StatusTextBuilder.buildStatus(this.handle.data, this.context, score, GameApp.getApp().diceBoard.playerName, (this.context.slotCount), slot));
                }
                else {
                    this.messager.enter(StatusTextBuilder.buildStatus(this.handle.data, this.context, score, GameApp.getApp().diceBoard.playerName, this.context.getCurrentSpecial().target, slot));
                }
            }
        }
        else {
            int count = this.context.getCurrentSlot().scoreCard.evaluateOption(slot, analytics, true);
            this.messager.enter(StatusTextBuilder.buildStatus(this.handle.data, slot, count, false));
        }
    }

    public final void reloadSlots() {
        this.refreshAll();
        // Unlike updateBoard, this draws from the sub state's dice set and rolling flag, and it
        // always leaves the roll button hidden.
        this.applyToSlots(this.context.getCurrentSlot().scoreCard, this.context.subState.diceSet, this.context.subState.rolling);
        this.updateRollControl();
        this.hideRollControl();
    }

    public final void refreshAll() {
        // Draws the dice from the sub state rather than the rules' hand, passing the sub state's
        // finished flag as the toggled flag.
        this.applyToDice(this.context.subState.diceSet, true, this.context.subState.finished);
    }

    public final void redrawDie(int slot) {
        this.refreshAll();
        // The die's raise move starts after the redraw, as in toggleDie.
        this.dieViews[slot].startRaiseMove();
        this.updateRollControl();
    }

    /**
     * Update dice rendering and report held dice to the engine.
     */
    public final void refreshAllSlots() {
        for(int i = 0; i <= 4; ++i) {
            // Every die shakes, and each rolling die sends event 26. The board is redrawn once per
            // die, five times in all, so each redraw reflects the events sent so far.
            this.dieViews[i].startShake();
            // Held dice are reported with event 26 one by one, redrawing after each.
            if(this.dieViews[i].phase == 2) { this.sendEvent(26, i); }
            this.refreshBoard();
        }
    }

    public final void markHeldDice() {
        for(int i = 0; i < 5; ++i) {
            if(this.dieViews[i].phase == 2) {
                // Only rolling dice in phase 2 release their panel.
                this.dieViews[i].releasePanel();
            }
        }
    }

    public static boolean isSupported() {
        // Always returns false, whatever the state.
        return false;
    }

    private void refreshBoard() {
        // The toggled flag is true only while the current slot is in phase 1.
        this.applyToDice(this.context.rules.hand, this.hasRollsLeft(), this.context.getCurrentSlot().phase == 1);
    }

    public final void saveMessage() {
        // A new CString is built from tempMessage before starting the messenger with the saved
        // delay.
        CString copy = new CString(this.tempMessage);
        this.messager.start(copy, this.delay);
    }

    public final void rebuildPanel() {
        // The highlight is cleared on the widget whose kind matches the current selection, and the
        // panel reattaches to the selection.
        this.findSlotById(this.getSlot(this.categoryIndex, this.index).getKind()).setHighlight(false);
        this.panel.attach(this.getCurrentSlot());
    }

    /**
     * Disable all slots and idle the dice.
     */
    public final void finalizeSlots() {
        // Disables every slot, skipping null tertiary entries, and idles all five dice.
        for(int i = 0; i <= 5; i++) {
            this.primarySlots[i].disable();
            this.secondarySlots[i].disable();
            if(this.tertiarySlots[i] != null) {
                this.tertiarySlots[i].disable();
            }
        }
        for(int i = 0; i <= 4; i++) {
            this.dieViews[i].idle();
        }
    }

    /**
     * Move the selection to the next or previous category.
     */
    private void moveCategory(boolean next) {
        int step;
        step = next ? 1: -1;
        // Records whether the move began in the dice row, so selectNearestSlot may offer the roll
        // button.
        boolean fromDice = this.categoryIndex == 0;
        do {
            this.categoryIndex += step;
            // Leaving the roll button always lands in category 0.
            if(this.index == 6) {
                this.categoryIndex = 0;
            } else if (this.categoryIndex == -1) {
                this.categoryIndex = 3;
            } else if (this.categoryIndex == 4) {
                this.categoryIndex = 0;
            }
            // When category 3 holds only entry 0 and that widget does not contain cursorX, index
            // is reset to 0 before the nearest search.
            if (this.isNeedingSwap()) {
                this.index = 0;
            }
        } while(this.categoryIndex == 0 && !this.hasRollsLeft());
        // Example: moving next from category 3 wraps to 0. With no rolls left the loop steps on to
        // 1, and the search then runs over the primary row.
        this.selectNearestSlot(fromDice);
    }

    /**
     * Enable every scoring slot.
     */
    public final void resetSlots() {
        for(int i = 0; i <= 5; i++) {
            this.primarySlots[i].enable();
            this.secondarySlots[i].enable();
            if (this.tertiarySlots[i] != null) {
                this.tertiarySlots[i].enable();
            }
        }
    }

    /**
     * Reset the state of every die.
     */
    private void resetDice() {
        for(int i = 0; i <= 4; ++i) {
            this.dieViews[i].resetState();
        }
    }

    /**
     * Resets every slot. When option 2 is off it also disables, releases and nulls tertiary
     * entries 2 to 5, and they stay null until initSlots runs again. Tertiary entry 0 is then laid
     * out for the current option.
     */
    private void refreshSlots() {
        for(int i = 0; i <= 5; ++i) {
            this.primarySlots[i].reset();
            this.secondarySlots[i].reset();
            if (this.tertiarySlots[i] != null) {
                this.tertiarySlots[i].reset();
            }
        }
        boolean colorGame = this.context.rules.isEnabled(2);
        if(!colorGame) {
            disposeSlot(tertiarySlots[2]);
            this.tertiarySlots[2] = null;
            disposeSlot(tertiarySlots[3]);
            this.tertiarySlots[3] = null;
            disposeSlot(tertiarySlots[4]);
            this.tertiarySlots[4] = null;
            disposeSlot(tertiarySlots[5]);
            this.tertiarySlots[5] = null;
        }
        this.tertiarySlots[0].layout(colorGame);
    }

    private static void disposeSlot(SelectableWidget slot) {
        // The slot is disabled before its resources are released.
        slot.disable();
        slot.releaseResources();
    }

    private void createDice() {
        for(int i = 0; i <= 4; i++) {
            // Each die is built with its own position 0 to 4.
            this.dieViews[i] = new UnitActor(i);
            this.dieViews[i].acquireResources();
        }
    }

    private void loadDice() {
        for(int i = 0; i <= 4; ++i) {
            this.dieViews[i].bindResources();
        }
    }

    /**
     * Load every scoring slot.
     */
    private void loadSlots() {
        for(int i = 0; i <= 5; ++i) {
            this.primarySlots[i].load();
            this.secondarySlots[i].load();
            if(this.tertiarySlots[i] != null) {
                this.tertiarySlots[i].load();
            }
        }
    }

    /**
     * Every entry is nulled after release, so loops over the rows after this point meet null
     * elements.
     */
    private void releaseSlots() {
        for(int i = 0; i <= 5; ++i) {
            this.primarySlots[i].releaseResources();
            this.primarySlots[i] = null;
            this.secondarySlots[i].releaseResources();
            this.secondarySlots[i] = null;
            if(this.tertiarySlots[i] != null) {
                this.tertiarySlots[i].releaseResources();
                this.tertiarySlots[i] = null;
            }
        }
    }

    private void releaseDice() {
        for(int i = 0; i <= 4; ++i) {
            this.dieViews[i].releaseResources();
            this.dieViews[i] = null;
        }
    }

    /**
     * Primary and secondary kinds follow (row minus 1) times 6 plus position. For example,
     * secondary position 5 is kind 11. Tertiary kinds are 12 at position 0 and 13 to 16 at
     * positions 2 to 5. Each widget also receives the rules' option 3 flag.
     */
    private void initSlots() {
        boolean battleGame = this.context.rules.isEnabled(3);
        this.primarySlots[0] = new SelectableWidget(0, battleGame);
        this.primarySlots[1] = new SelectableWidget(1, battleGame);
        this.primarySlots[2] = new SelectableWidget(2, battleGame);
        this.primarySlots[3] = new SelectableWidget(3, battleGame);
        this.primarySlots[4] = new SelectableWidget(4, battleGame);
        this.primarySlots[5] = new SelectableWidget(5, battleGame);

        this.secondarySlots[0] = new SelectableWidget(6, battleGame);
        this.secondarySlots[1] = new SelectableWidget(7, battleGame);
        this.secondarySlots[2] = new SelectableWidget(8, battleGame);
        this.secondarySlots[3] = new SelectableWidget(9, battleGame);
        this.secondarySlots[4] = new SelectableWidget(10, battleGame);
        this.secondarySlots[5] = new SelectableWidget(11, battleGame);

        this.tertiarySlots[0] = new SelectableWidget(12, battleGame);
        // Position 1 never holds a widget, which is why moveSelection and distanceSecondary skip
        // null tertiary entries.
        this.tertiarySlots[1] = null;
        this.tertiarySlots[2] = new SelectableWidget(13, battleGame);
        this.tertiarySlots[3] = new SelectableWidget(14, battleGame);
        this.tertiarySlots[4] = new SelectableWidget(15, battleGame);
        this.tertiarySlots[5] = new SelectableWidget(16, battleGame);

        for(int i = 0; i <= 5; i++) {
            this.primarySlots[i].acquireResources();
            this.secondarySlots[i].acquireResources();
            if(this.tertiarySlots[i] != null) {
                this.tertiarySlots[i].acquireResources();
            }
        }
    }
}
