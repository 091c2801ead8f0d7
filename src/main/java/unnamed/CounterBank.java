/*
 * Stores per-mode progress in the app's save files. The status bytes go to slot 2, and each mode
 * has a match slot and an arena slot chosen from index. Writes go through getNextSlot and reads
 * through getCurrentSlot, and every status change is written back at once through writeStatuses.
 * Callers set index to a mode before using setStatus, saveMatch, saveArena, loadArena, getCurrent,
 * getMatchRecord or reset.
 */
package unnamed;

/**
 * Per-mode save status: 0 empty, 1 saved, 2 cleared. Index 3 means no mode is chosen, so statuses
 * must not be read or written at that index.
 */
public final class CounterBank {
    public int[] statuses;
    public int index;

    public CounterBank() {
        this.statuses = new int[3];
        // Starts with no mode chosen and all statuses at 0.
        this.index = 3;
        this.clearStatuses();
    }

    public void setStatus(int value) {
        this.statuses[this.index] = value;
        this.writeStatuses();
    }

    public void saveMatch(StateMachine state) {
        // A cleared mode is not saved again, but the status bytes are still rewritten below.
        if(this.statuses[this.index] != 2) {
            ByteBuffer buffer = GameApp.getApp().saveFiles.getNextSlot(this.matchSlotFor(this.index));
            // The record is laid out as the rules type byte, the rules data, the slot count byte,
            // the machine state, then each slot in order. A reader of getMatchRecord has to
            // consume the fields in the same order.
            buffer.writeByte((byte)state.rules.getType());
            state.rules.save(buffer);
            int slotCount = state.slotCount;
            buffer.writeByte((byte)slotCount);
            state.writeState(buffer);

            for(int i = 0; i < slotCount; ++i) {
                state.getSlot(i).save(buffer);
            }

            buffer.setHasData(true);
            buffer.markEnd();
            // Only a completed save marks the mode as saved (1).
            this.statuses[this.index] = 1;
        }

        this.writeStatuses();
    }

    private void clearStatuses() {
        for(int i = 0; i < 3; ++i) {
            this.statuses[i] = 0;
        }

    }

    /**
     * Status slot 2 holds exactly 3 bytes, one per mode.
     */
    private void writeStatuses() {
        ByteBuffer buffer = GameApp.getApp().saveFiles.getNextSlot(2);

        for(int i = 0; i < 3; ++i) {
            buffer.writeByte((byte)this.statuses[i]);
        }

        buffer.setHasData(true);
    }

    public void loadStatuses() {
        ByteBuffer buffer = GameApp.getApp().saveFiles.getCurrentSlot(2);
        // With no stored data, the statuses keep the values they already hold.
        if(buffer.hasData()) {
            for(int i = 0; i < 3; ++i) {
                this.statuses[i] = buffer.readByte();
            }
        }

    }

    public void saveArena(BattleScreen arena) {
        // Same rule as saveMatch: a cleared mode gets no new arena record.
        if(this.statuses[this.index] != 2) {
            ByteBuffer buffer = GameApp.getApp().saveFiles.getNextSlot(this.arenaSlotFor(this.index));
            arena.saveState(buffer);
            buffer.setHasData(true);
        }

    }

    public void loadArena(BattleScreen arena) {
        arena.loadState(GameApp.getApp().saveFiles.getCurrentSlot(this.arenaSlotFor(this.index)));
    }

    public int getCurrent() {
        return this.statuses[this.index];
    }

    public ByteBuffer getMatchRecord() {
        return GameApp.getApp().saveFiles.getCurrentSlot(this.matchSlotFor(this.index));
    }

    private int arenaSlotFor(int index) {
        // Mode 0 uses arena slot 6, mode 1 uses slot 8 and mode 2 uses slot 7. Any other index,
        // such as 3, maps to 10.
        int slot = 10;
        if(index == 1) {
            slot = 8;
        } else if(index == 2) {
            slot = 7;
        } else if(index == 0) {
            slot = 6;
        }

        return slot;
    }

    private int matchSlotFor(int index) {
        // Mode 0 uses match slot 3, mode 1 uses slot 5 and mode 2 uses slot 4. Any other index
        // maps to 10.
        int slot = 10;
        if(index == 1) {
            slot = 5;
        } else if(index == 2) {
            slot = 4;
        } else if(index == 0) {
            slot = 3;
        }

        return slot;
    }

    public void reset() {
        // The cleared status is written first. Then both records of the mode lose their data flag,
        // so they read as empty.
        this.setStatus(2);
        GameApp.getApp().saveFiles.getCurrentSlot(this.arenaSlotFor(this.index)).setHasData(false);
        GameApp.getApp().saveFiles.getCurrentSlot(this.matchSlotFor(this.index)).setHasData(false);
    }

    public void clearAll() {
        PairQueue saveFiles = GameApp.getApp().saveFiles;

        int modeId;
        for(modeId = 0; modeId < 3; ++modeId) {
            this.statuses[modeId] = 2;
            saveFiles.getCurrentSlot(this.arenaSlotFor(modeId)).setHasData(false);
            saveFiles.getCurrentSlot(this.matchSlotFor(modeId)).setHasData(false);
        }

        // After every mode is cleared, no mode is chosen, and the three statuses are written once.
        this.index = 3;
        this.writeStatuses();
    }
}
