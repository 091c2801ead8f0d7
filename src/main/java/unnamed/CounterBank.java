package unnamed;

/**
 * Per-mode save status: 0 empty, 1 saved, 2 cleared. Index 3 means no mode is chosen, so counts
 * must not be read or written at that index.
 */
public final class CounterBank {
    public int[] counts;
    public int index;

    public CounterBank() {
        this.counts = new int[3];
        this.index = 3;
        this.clearCounts();
    }

    public void setCount(int value) {
        this.counts[this.index] = value;
        this.sendCounts();
    }

    /**
     * Writes the mode, rules, slot count, state and each slot in that order, so a reader must
     * follow the same order. The write is skipped when the entry is cleared (2).
     */
    public void saveMatch(StateMachine state) {
        if(this.counts[this.index] != 2) {
            ByteBuffer buffer = GameApp.getApp().saveFiles.getNextSlot(this.matchSlotFor(this.index));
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
            this.counts[this.index] = 1;
        }

        this.sendCounts();
    }

    private void clearCounts() {
        for(int i = 0; i < 3; ++i) {
            this.counts[i] = 0;
        }

    }

    /**
     * Status slot 2 holds exactly 3 bytes, one per count.
     */
    private void sendCounts() {
        ByteBuffer buffer = GameApp.getApp().saveFiles.getNextSlot(2);

        for(int i = 0; i < 3; ++i) {
            buffer.writeByte((byte)this.counts[i]);
        }

        buffer.setHasData(true);
    }

    public void loadCounts() {
        ByteBuffer buffer = GameApp.getApp().saveFiles.getCurrentSlot(2);
        if(buffer.hasData()) {
            for(int i = 0; i < 3; ++i) {
                this.counts[i] = buffer.readByte();
            }
        }

    }

    public void saveArena(BattleScreen arena) {
        if(this.counts[this.index] != 2) {
            ByteBuffer buffer = GameApp.getApp().saveFiles.getNextSlot(this.arenaSlotFor(this.index));
            arena.saveState(buffer);
            buffer.setHasData(true);
        }

    }

    public void loadArena(BattleScreen arena) {
        arena.loadState(GameApp.getApp().saveFiles.getCurrentSlot(this.arenaSlotFor(this.index)));
    }

    public int getCurrent() {
        return this.counts[this.index];
    }

    public ByteBuffer getMatchRecord() {
        return GameApp.getApp().saveFiles.getCurrentSlot(this.matchSlotFor(this.index));
    }

    /**
     * Slots 6..8 hold arena data for modes 0..2. Any other index gives 10.
     */
    private int arenaSlotFor(int index) {
        int cap = 10;
        if(index == 1) {
            cap = 8;
        } else if(index == 2) {
            cap = 7;
        } else if(index == 0) {
            cap = 6;
        }

        return cap;
    }

    /**
     * Slots 3..5 hold play records for modes 0..2, each 35*10 bytes.
     */
    private int matchSlotFor(int index) {
        int limit = 10;
        if(index == 1) {
            limit = 5;
        } else if(index == 2) {
            limit = 4;
        } else if(index == 0) {
            limit = 3;
        }

        return limit;
    }

    /**
     * Marks the current mode as cleared and invalidates both of its slots.
     */
    public void reset() {
        this.setCount(2);
        GameApp.getApp().saveFiles.getCurrentSlot(this.arenaSlotFor(this.index)).setHasData(false);
        GameApp.getApp().saveFiles.getCurrentSlot(this.matchSlotFor(this.index)).setHasData(false);
    }

    /**
     * Clears all three modes and deselects the mode index.
     */
    public void clearAll() {
        PairQueue audio = GameApp.getApp().saveFiles;

        int modeId;
        for(modeId = 0; modeId < 3; ++modeId) {
            this.counts[modeId] = 2;
            audio.getCurrentSlot(this.arenaSlotFor(modeId)).setHasData(false);
            audio.getCurrentSlot(this.matchSlotFor(modeId)).setHasData(false);
        }

        this.index = 3;
        this.sendCounts();
    }
}
