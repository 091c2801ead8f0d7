/*
 * Runs a turn sequence as numbered states. Each update passes the event value to rules, runs the
 * handler for state, and sends the code that handler returns to display. States run 0 restart
 * slots, 1, 2 tutorial check, then either 3 for sub-state messages until 22 or 4 sync, 5 first
 * dispatch, 6 per-slot dispatch until value 23 moves on through rules.nextIndex, 7 end of round,
 * and 8 after scoring. slots, slotCount, rules and matchResults are shared by all handlers and
 * must be set up before the first update. writeState and readState save and restore the position
 * in this sequence.
 */
package unnamed;

public final class StateMachine
{
    public BattleScreen display;
    public boolean paused;
    public TurnController subState;
    public int slotCount;
    public ProgressStage rules;
    public IntTable matchResults;

    /**
     * slots has slotCount entries and currentSlot indexes it; both must be set before update runs.
     */
    public TurnController2[] slots = null;
    /**
     * Fourteen status flags: 0 to 4 mark adventure progress, 5 mirrors paused, and 6 to 13 mark
     * GameUtil checks that turned off during the last advance; see updateFlags.
     */
    public boolean[] flags = null;
    public int currentSlot = 0;


    /**
     * state selects the handler that update runs. phase, pendingValue and pendingCode hold a
     * request from setMode until processPhase flushes it.
     */
    public int state = 0;
    public int phase = 1;
    public int pendingValue = -1;
    public int pendingCode = 4;

    private void writeCommand(IntTable table, int command)
    {
        // For slotIndexOf(13) the pending entry gets 0. For 12 it gets 2, and so does the entry
        // that follows it per rules (entry 0 when rules has none). For 11 only that following
        // entry gets 0. Any other command leaves the table as constructed.
        if (command == TextHelper.slotIndexOf(13))
        {
            table.setValue(this.pendingCode, 0);
        }
        else if (command == TextHelper.slotIndexOf(12))
        {
            table.setValue(this.pendingCode, 2);
            int val = rules.hasNext(this, this.pendingCode) ? rules.nextIndex(this, this.pendingCode) : 0;
            table.setValue(val, 2);
        }
        else if (command == TextHelper.slotIndexOf(11))
        {
            int val = rules.hasNext(this, this.pendingCode) ? rules.nextIndex(this, this.pendingCode) : 0;
            table.setValue(val, 0);
        }
    }

    public final TurnController2 getSlot(int index)
    {
        return this.slots[index];
    }

    /**
     * Resets and drops the rules before releasing slots. The matchResults must be non-null here, because
     * it is cleared without a check.
     */
    public final void release()
    {
        if (this.rules != null)
        {
            this.rules.reset();
            this.rules = null;
        }
        this.releaseSlots();
        this.matchResults.clear();
        this.matchResults = null;
        this.flags = null;
        if (this.subState != null)
        {
            this.subState.dispose();
            this.subState = null;
        }
    }

    private void updateFlags(boolean[] blocked)
    {
        // Entries 0 to 4 change only in adventure mode, where at most the entry equal to progress
        // is set; elsewhere they keep their old values.
        if (ServiceFacade.isAdventure())
        {
            GameState phaseState = GameApp.getApp().diceBoard.phase;
            // Nonzero only when the phase is ready and matchResults entry 0 is 0.
            int readyFlag = phaseState.isReady() && this.matchResults.getValue(0) == 0 ? 1 : 0;

            int progress = phaseState.getProgress();
            for (int i = 0; i < 5; i++)
            {
                this.flags[i] = readyFlag != 0 && progress == i;
            }
        }

        for (int i = 5; i < 14; i++)
        {
            if (i == 5)
            {
                this.flags[i] = this.paused;
            }
            else
            {
                // blocked was captured before applyAdvance, so this is true only for checks that
                // were enabled then and are disabled now.
                this.flags[i] = !blocked[i] && !GameUtil.isEnabled(i);
            }
        }
    }

    private int dispatchSlot(IndexPair pair)
    {
        int next;
        // Value 23 ends the current slot's turn: the slot still sees the pair, but advanceSlot's
        // code is returned instead of the slot's.
        if (pair.getValue() == 23)
        {
            this.slots[this.currentSlot].dispatch(pair);
            next = this.advanceSlot();
        }
        else
        {
            next = this.slots[this.currentSlot].dispatch(pair);
        }
        return next;
    }

    private int dispatchFirstSlot(IndexPair pair)
    {
        // State 6 is set before the first dispatch, so later updates go to dispatchSlot.
        this.state = 6;
        return this.slots[this.currentSlot].dispatch(pair);
    }

    private void notifySlots(int code)
    {
        for (int i = 0; i < this.slotCount; i++)
        {
            this.slots[i].onPhaseChange(code);
        }
    }

    private int handleMessage(int code)
    {
        int result;
        // The sub-state is made on the first message, so even an initial 22 builds one and
        // disposes of it at once.
        if (this.subState == null)
        {
            this.subState = new TurnController(this);
        }

        if (code == 22)
        {
            // Message 22 ends the sub-state: rules are cleared, every slot is reset, and then the
            // normal phase check decides the next state.
            this.subState.dispose();
            this.subState = null;
            this.rules.clear();
            this.updateAll();
            result = this.processPhase();
        }
        else
        {
            result = this.subState.handlePhase(code);
        }
        return result;
    }

    private void flushFrame(int code)
    {
        // Builds a temporary table sized slotCount, fills it from the command, passes it to
        // rules.setup and clears it afterward.
        IntTable table = new IntTable(this.slotCount);
        this.writeCommand(table, code);
        this.rules.setup(this, table);
        table.clear();
    }

    private int resetSlots()
    {
        for (int i = 0; i < this.slotCount; i++)
        {
            this.slots[i].restart();
        }
        // Each handler sets the next state and returns the frame code for the display; here the
        // slots restart and code 0 goes out.
        this.state = 1;
        return 0;
    }

    private int idleState()
    {
        this.state = 2;
        return 1;
    }

    private void releaseSlots()
    {
        if (this.slots != null)
        {
            for (int i = 0; i < this.slotCount; i++)
            {
                this.slots[i].release();
                this.slots[i] = null;
            }
            this.slots = null;
        }
    }

    private int checkTutorial()
    {
        // If the tutorial of the rule type is due, go to state 3 (sub-state messages);
        // otherwise go to state 4 (sync).
        boolean tutorialDue = GameApp.getApp().settingsStore.isEnabled(this.rules.getType());
        if (tutorialDue)
        {
            this.state = 3;
        }
        else
        {
            this.state = 4;
        }
        return 2;
    }

    private int beginSync()
    {
        this.notifySlots(4);
        // rules.getCost picks the starting slot index, which must be below slotCount because later
        // dispatches index slots with it.
        this.currentSlot = this.rules.getCost(this);
        this.state = 5;
        return 3;
    }

    private int resumeState()
    {
        return this.processPhase();
    }

    /**
     * Marks the slot with the highest remaining value with 0 and marks ties with 2. A new leader
     * refills the matchResults with defaults first. For example, remaining values 5, 7, 7 give slot 1
     * the value 0, and then both slots 1 and 2 the value 2.
     */
    private void assignPriorities()
    {
        int bestIndex = 0;
        int bestValue = -1;
        for (int i = 0; i < this.slotCount; i++)
        {
            TurnController2 slot = this.slots[i];
            int remaining = slot.getRemaining();
            if (remaining > bestValue)
            {
                this.matchResults.initDefaults();
                this.matchResults.setValue(slot.seatIndex, 0);
                bestIndex = i;
                bestValue = remaining;
            }
            else if (remaining == bestValue)
            {
                this.matchResults.setValue(slot.seatIndex, 2);
                this.matchResults.setValue(this.slots[bestIndex].seatIndex, 2);
            }
        }
    }

    private void applyAdvance()
    {
        // Stats are recorded unless more than one player is human.
        boolean advanced = !this.hasSeveralHumans();
        if (advanced)
        {
            GameStats stats = GameApp.getApp().scoreBoard;
            int type = this.rules.getType();
            // Scores come from slot 0 only.
            int remaining = this.slots[0].getRemaining();
            stats.updateBestScore(remaining, type);
            stats.pushRecentScore(remaining, type);
            if (this.slotCount > 1)
            {
                // MatchResults entry 0 holds the mark from assignPriorities: 2 means a tie, 0 means the
                // best score, anything else is another outcome.
                int value = this.matchResults.getValue(0);
                if (value == 2)
                {
                    stats.addTie();
                }
                else if (value == 0)
                {
                    stats.addWin(type);
                }
                else
                {
                    stats.addLoss(type);
                }
            }
            GameUtil.applyAll(this);
        }
    }

    private static int finishState()
    {
        // state stays 8, so later updates keep sending 17 until state is changed elsewhere, for
        // example by readState.
        return 17;
    }

    private void resetFields()
    {
        // Back to the starting values, meaning no pending request.
        this.phase = 1;
        this.pendingValue = -1;
        this.pendingCode = 4;
    }

    private int advanceSlot()
    {
        int next;
        // If more slots remain, move on, stay in state 6 and return code 3. Otherwise go to state
        // 7 with code 15, and the next update runs processPhase.
        if (this.rules.hasNext(this, this.currentSlot))
        {
            this.currentSlot = this.rules.nextIndex(this, this.currentSlot);
            next = 3;
            this.state = 6;
        }
        else
        {
            this.state = 7;
            next = 15;
        }
        return next;
    }

    private void restartIfNeeded()
    {
        // Only phase 0 carries a command to flush; any other phase just clears the request.
        if (this.phase == 0)
        {
            this.flushFrame(this.pendingValue);
        }
        this.resetFields();
    }

    private boolean[] buildFlags()
    {
        // Snapshot of which GameUtil checks 5 to 13 are disabled before applyAdvance; entries 0 to
        // 4 stay false.
        boolean[] blocked = new boolean[14];
        for (int i = 0; i < 14; i++)
        {
            if (i < 5)
            {
                blocked[i] = false;
            }
            else
            {
                blocked[i] = !GameUtil.isEnabled(i);
            }
        }
        return blocked;
    }

    private void runTurn()
    {
        // Order matters: assignPriorities fills matchResults before applyAdvance and updateFlags
        // read entry 0, and the flag snapshot must be taken before applyAdvance runs.
        this.state = 8;
        this.assignPriorities();
        boolean[] blocked = this.buildFlags();
        this.applyAdvance();
        this.updateFlags(blocked);
    }

    private int processPhase()
    {
        int next;
        // A pending setMode request is handled first.
        if (this.phase != 1)
        {
            this.restartIfNeeded();
        }

        // If rules report done, the turn is scored and code 16 is sent with state 8; otherwise
        // state 4 starts another sync round with code 2.
        if (this.rules.isDone(this))
        {
            this.runTurn();
            next = 16;
        }
        else
        {
            this.state = 4;
            next = 2;
        }
        return next;
    }

    private void sendFrame(int code)
    {
        this.display.setState(code);
    }

    public StateMachine()
    {
        this.flags = new boolean[14];
        for (int i = 0; i < 14; i++)
        {
            this.flags[i] = false;
        }
    }

    public final void setMode(int newPhase, int value)
    {
        // Phase 0 also captures currentSlot as the entry the later flush writes.
        this.phase = newPhase;
        if (this.phase == 0)
        {
            this.pendingCode = this.currentSlot;
        }
        this.pendingValue = value;
    }

    public final void updateAll()
    {
        for (int i = 0; i < this.slotCount; i++)
        {
            this.slots[i].reset();
        }
    }

    /**
     * currentSlot, state and the matchResults length are written as single bytes, so values above 127 do
     * not round-trip. The sub-state is written only in state 3.
     */
    public final void writeState(ByteBuffer buf)
    {
        buf.writeByte((byte)this.currentSlot);
        buf.writeByte((byte)this.state);
        buf.writeFlag(this.paused);
        buf.writeByte((byte)this.matchResults.length);
        this.matchResults.writeInt(buf);
        if (this.state == 3)
        {
            // Right after the roster check the sub-state is not made yet; it is made as the next
            // update would make it.
            if (this.subState == null)
            {
                this.subState = new TurnController(this);
            }
            this.subState.writeState(buf);
        }
    }

    /**
     * Must read in the same order as writeState; in state 3 the sub-state is rebuilt fresh.
     */
    public final void readState(ByteBuffer buf)
    {
        this.currentSlot = buf.readByte();
        this.state = buf.readByte();
        this.paused = buf.readBoolean();
        // The length byte is skipped. The matchResults must already exist with the matching size before
        // readState is called.
        buf.readByte(); // discard
        this.matchResults.readInt(buf);
        if (this.state == 3)
        {
            this.subState = new TurnController(this);
            this.subState.readState(buf);
        }
    }

    public final boolean anyFlagSet()
    {
        boolean active = false;
        // Stops at the first set flag.
        for (int status = 0; status < 14 && !active; status++)
        {
            if (this.flags[status])
            {
                active = true;
            }
        }
        return active;
    }

    public final void createMatchResults()
    {
        // Needs slotCount to be set first; release, updateFlags and the state handlers use this
        // table without a null check.
        this.matchResults = new IntTable(this.slotCount);
    }

    /**
     * True only when at least two players are human.
     */
    public final boolean hasSeveralHumans()
    {
        int count = 0;
        for (int i = 0; i < this.slotCount; i++)
        {
            TurnController2 slot = this.slots[i];
            // A slot counts as human when computerCount is 0.
            if (slot.computerCount() == 0)
            {
                count++;
            }
        }
        return count > 1;
    }

    public final TurnController2 getCurrentSlot()
    {
        TurnController2 current = this.slots[this.currentSlot];
        // While a sub-state exists, its tutorialPlayer takes the place of the current slot.
        return subState != null ? this.subState.tutorialPlayer : current;
    }

    public final CountingRule getRules()
    {
        // Throws ClassCastException when rules is of another type.
        return (CountingRule)this.rules;
    }

    public final Combatant getCurrentSpecial()
    {
        // Valid only when the slot is a Combatant, which SlotFactory builds for type 3; other
        // slots throw ClassCastException here.
        return (Combatant)this.getCurrentSlot();
    }

    public final Combatant getSpecialSlot(int index)
    {
        return (Combatant)this.getSlot(index);
    }

    public final boolean update(IndexPair pair)
    {
        boolean done = false;
        int value = pair.getValue();
        // rules sees every event value before the state handler runs.
        this.rules.onEvent(value);

        int next;
        switch (this.state)
        {
            case 0:
                next = resetSlots();
                break;

            case 1:
                next = idleState();
                break;

            case 2:
                next = checkTutorial();
                break;

            case 3:
                next = handleMessage(value);
                break;

            case 4:
                next = beginSync();
                break;

            case 5:
                next = dispatchFirstSlot(pair);
                break;

            case 6:
                next = dispatchSlot(pair);
                break;

            case 7:
                next = resumeState();
                break;

            case 8:
                next = finishState();
                break;

            default:
                // An unknown state sends code 26 and leaves state unchanged.
                next = 26;
                break;
        }

        // The handler's code goes to the display after every update.
        this.sendFrame(next);
        return done;
    }
}
