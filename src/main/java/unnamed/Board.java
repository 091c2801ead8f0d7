/*
 * Keeps the board state: ten item slots, the current GameState phase, the turn, the player name,
 * five claimed flags and ten active flags. The constructor and reset both set up the slots and a
 * fresh TransitionState. apply, applyAction and the distribute helpers then drive slots and queue
 * frame lines through PanelHelper. They branch on table value 0 and walk the route that
 * currentRoute picks. save and restore move all of this through a ByteBuffer in the same fixed
 * order.
 */
package unnamed;

public final class Board {
    /**
     * Row i configures slot i: columns 1 and 2 go to init, and column 0 goes to startStream
     * together with humanPlayer. The ten rows match the ten slots.
     */
    public static int[][] layout = {
        {0, 0, 1}, {1, 1, 0}, {2, 1, 0}, {2, 1, 1}, {0, 0, 0},
        {0, 1, 0}, {2, 1, 1}, {1, 1, 0}, {1, 1, 1}, {0, 2, 1}
    };

    public CString playerName;
    public GameState phase;
    /**
     * Starts at 13 and reset restores 13; clearActive ignores any turn outside 0 to 9, so the
     * start value leaves the active flags untouched.
     */
    public int turn = 13;
    public ItemSlot[] slots = ItemSlot.createArray(10);
    public boolean[] claimed = new boolean[5];
    public boolean[] active = new boolean[10];
    /**
     * The same triple is handed to every slot's startStream in initSlots.
     */
    public IntTriple2 humanPlayer = new IntTriple2(11, 0, 1);

    public Board() {
        this.initSlots();
        // Starts with an empty player name so playerName is never null after construction.
        this.setPlayerName(new CString(ByteUtil.fromString("")));
        // The phase is created first and only then cleaned up; setPhase and reset keep this
        // create-then-cleanup order.
        this.phase = new TransitionState(this);
        this.phase.cleanup();
        for (int i = 0; i < 5; i++) {
            this.claimed[i] = false;
        }
        for (int i = 0; i <= 9; i++) {
            this.active[i] = true;
        }
    }

    /**
     * With mode 0 the slot is cancelled when cancel is true and finished otherwise; with any other
     * mode it is paused, but only if it is still active.
     */
    private void updateSlot(int i, boolean cancel, int mode) {
        if (mode == 0) {
            if (cancel) {
                this.slots[i].cancel();
            } else {
                this.slots[i].finish();
            }
        } else if (this.slots[i].isActive()) {
            this.slots[i].pause();
        }
    }

    private void setPlayerName(CString text) {
        // The given text is wrapped in a new CString rather than stored as the caller's object.
        this.playerName = null;
        this.playerName = new CString(text);
    }

    /**
     * Does nothing at progress 0. Otherwise it walks the route from entry 1, skipping entry 0, and
     * uses each entry's X as a slot index. The phase's ready state is the cancel flag and table
     * value 0 is the mode.
     */
    private void applyMove(IntTable table) {
        ObjectList route = this.currentRoute();
        if (this.phase.getProgress() != 0) {
            for (int i = 1; i < route.capacity; i++) {
                this.updateSlot(route.get(i).getX(), this.phase.isReady(), table.getValue(0));
            }
        }
    }

    /**
     * Table index i and route entry i are read together, so the route needs an entry for every
     * table index from 1 up. A table value of 2 queues mapCount kind 2 frames through
     * getFrameOffset; any other value queues kind 1 frames through getFrameAt.
     */
    private void resolveDice(IntTable table) {
        ObjectList route = this.currentRoute();
        for (int i = 1; i < table.length; i++) {
            if (table.getValue(i) == 2) {
                int count = TileQuery.mapCount(this.getStep(), route.get(i).getX(), 2);
                for (int j = 0; j < count; j++) {
                    PanelHelper.queueLine(this.slots[route.get(i).getX()].getFrameOffset(j, 2));
                }
            } else {
                int count = TileQuery.mapCount(this.getStep(), route.get(i).getX(), 1);
                for (int k = 0; k < count; k++) {
                    PanelHelper.queueLine(this.slots[route.get(i).getX()].getFrameAt(k, 1));
                }
            }
        }
    }

    /**
     * Must run before any slot is used, because it gives every slot its layout row and starts its
     * stream.
     */
    private void initSlots() {
        for (int i = 0; i < 10; i++) {
            this.slots[i].init(i, layout[i][1], layout[i][2]);
            this.slots[i].startStream(this.humanPlayer, layout[i][0]);
        }
    }

    /**
     * Outside mode 3 it walks route entries from 1 and queues, for each slot named by an entry's
     * X, as many getFrameAt kind 1 frames as mapCount reports.
     */
    private void distributeSix() {
        ObjectList route = this.currentRoute();
        // A route with gameMode 3 takes slots from the step's table instead of from the route
        // entries.
        if (route.gameMode == 3) {
            int count = TileQuery.mapCount(this.getStep(), 13, 6);
            for (int i = 0; i < count; i++) {
                // The i-th table value under kind 6 names the slot whose i-th frame is queued.
                int slot = TileQuery.getMapValue(this.getStep(), 6, i);
                PanelHelper.queueLine(this.slots[slot].getFrameAt(i, 6));
            }
        } else {
            for (int i = 1; i < route.capacity; i++) {
                int count = TileQuery.mapCount(this.getStep(), route.get(i).getX(), 1);
                for (int j = 0; j < count; j++) {
                    PanelHelper.queueLine(this.slots[route.get(i).getX()].getFrameAt(j, 1));
                }
            }
        }
    }

    /**
     * Mirrors distributeSix with kind 7 in mode 3; otherwise it queues kind 0 frames through
     * getFrame.
     */
    private void distributeSeven() {
        ObjectList route = this.currentRoute();
        if (route.gameMode == 3) {
            int count = TileQuery.mapCount(this.getStep(), 13, 7);
            for (int i = 0; i < count; i++) {
                int slot = TileQuery.getMapValue(this.getStep(), 7, i);
                PanelHelper.queueLine(this.slots[slot].getFrameAt(i, 7));
            }
        } else {
            for (int i = 1; i < route.capacity; i++) {
                int count = TileQuery.mapCount(this.getStep(), route.get(i).getX(), 0);
                for (int j = 0; j < count; j++) {
                    PanelHelper.queueLine(this.slots[route.get(i).getX()].getFrame(j, 0));
                }
            }
        }
    }

    public final int getStage() {
        return this.phase.stage;
    }

    /**
     * Changing the turn also marks the current phase finished.
     */
    public final void setTurn(int n) {
        this.turn = n;
        this.phase.markFinished();
    }

    /**
     * The old phase is released before the new one is cleaned up.
     */
    public final void setPhase(GameState nextPhase) {
        this.phase.release();
        this.phase = null;
        this.phase = nextPhase;
        this.phase.cleanup();
    }

    public final void loadBoard(CString text) {
        this.setPlayerName(text);
        this.phase.onLeave();
    }

    /**
     * Without saved data nothing is read and the current phase is only cleaned up. The read order must
     * match save: player name, turn, ten slots, phase progress and stage, five claimed flags, ten active
     * flags.
     */
    public final void restore(ByteBuffer buffer) {
        if (buffer.hasData()) {
            this.setPlayerName(new CString(buffer.readBuffer()));
            // The turn is read as one byte, matching the byte cast in save.
            this.turn = buffer.readByte();
            for (int i = 0; i < 10; i++) {
                this.slots[i].load(buffer);
            }
            // A phase already in place is released before it is replaced.
            if (this.phase != null) {
                this.phase.release();
                this.phase = null;
            }
            // The saved progress byte decides which GameState is created, and only then can that
            // state read its own stage data.
            this.phase = GameState.create(buffer.readByte(), this);
            this.phase.readStage(buffer);
            for (int i = 0; i < 5; i++) {
                this.claimed[i] = buffer.readBoolean();
            }
            for (int i = 0; i <= 9; i++) {
                this.active[i] = buffer.readBoolean();
            }
        } else {
            this.phase.cleanup();
        }
    }

    /**
     * Does nothing at progress 0. Action 0 runs distributeSix and action 2 runs resolveDice; every
     * other action value runs distributeSeven.
     */
    public final void applyAction(IntTable table) {
        if (this.phase.getProgress() != 0) {
            int action = table.getValue(0);
            if (action == 0) {
                this.distributeSix();
            } else if (action == 2) {
                this.resolveDice(table);
            } else {
                this.distributeSeven();
            }
        }
    }

    public final IntTriple2 getSlot(int index) {
        return this.slots[index].buffer;
    }

    /**
     * Returns the board to its constructed state and also resets each slot and the turn.
     */
    public final void reset() {
        for (int i = 0; i < 10; i++) {
            this.slots[i].reset();
        }
        this.turn = 13;
        this.phase.release();
        this.phase = null;
        this.phase = new TransitionState(this);
        this.phase.cleanup();
        for (int i = 0; i < 5; i++) {
            this.claimed[i] = false;
        }
        for (int i = 0; i <= 9; i++) {
            this.active[i] = true;
        }
        this.setPlayerName(new CString(ByteUtil.fromString("")));
    }

    public final void save(ByteBuffer buffer) {
        // The name is written padded to 8.
        buffer.writePadded(this.playerName, 8);
        // Only the low byte of turn is saved.
        buffer.writeByte((byte) turn);
        for (int i = 0; i < 10; i++) {
            this.slots[i].save(buffer);
        }
        // Progress goes first so restore can pick the phase type before it reads the stage.
        buffer.writeByte((byte) this.phase.getProgress());
        this.phase.writeStage(buffer);
        for (int i = 0; i < 5; i++) {
            buffer.writeFlag(this.claimed[i]);
        }
        for (int i = 0; i <= 9; i++) {
            buffer.writeFlag(this.active[i]);
        }
        // The buffer is marked as holding data after the active flags.
        buffer.setHasData(true);
    }

    /**
     * The move is applied to the slots before the phase steps: action 0 advances it, action 3
     * starts a stage and any other value updates the stage.
     */
    public final void apply(IntTable table) {
        this.applyMove(table);
        int action = table.getValue(0);
        if (action == 0) {
            this.phase.advance();
        } else if (action == 3) {
            this.phase.initStage();
        } else {
            this.phase.updateStage();
        }
    }

    public final void commit() {
        this.phase.dispatch();
    }

    /**
     * A slot counts as filled when it has failed or when it is done.
     */
    public final boolean isSlotFilled(int i) {
        return this.slots[i].isFailed() || this.isSlotBlocked(i);
    }

    public final int getStep() {
        return this.phase.getProgress();
    }

    public final boolean isSlotLocked(int i) {
        return this.slots[i].isPaused();
    }

    /**
     * The board is full exactly when phase progress reaches 5.
     */
    public final boolean isFull() {
        return this.getStep() == 5;
    }

    public final boolean isSlotBlocked(int i) {
        return this.slots[i].isDone();
    }

    /**
     * A ready phase supplies its own resource as the route; otherwise the route is the stream of
     * the slot at the current turn.
     */
    public final ObjectList currentRoute() {
        return this.phase.isReady() ? this.phase.resource : this.slots[this.turn].stream;
    }

    public final void activateSlot(int i) {
        this.slots[i].state = 1;
    }

    public final void clearActive() {
        if (this.turn >= 0 && this.turn <= 9) {
            this.active[this.turn] = false;
        }
    }

    public final boolean isClaimed(int i) {
        return this.claimed[i];
    }

    /**
     * Acts only at stage 4: all ten slots are cancelled, then the phase is switched to a
     * TimerState.
     */
    public final void finish() {
        if (this.getStage() == 4) {
            for (int i = 0; i < 10; i++) {
                this.slots[i].cancel();
            }
            this.setPhase(new TimerState(this));
        }
    }

    public final void claim(int i) {
        this.claimed[i] = true;
    }

    public final boolean isActive(int i) {
        return this.active[i];
    }
}
