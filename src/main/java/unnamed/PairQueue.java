/*
 * Keeps two alternating save record sets and loads or stores the app's settings, statistics, board
 * and save statuses through the current one. flush loads both sets, keeps the newer one as current
 * and reads the app state from it. tick writes the app state into current and saves it. Slot reads
 * and writes both go to current.
 */
package unnamed;

public final class PairQueue {
    public SavableRecords current;
    public SavableRecords next;

    public PairQueue() {
        // Both sets share one base name under the save path, told apart by a suffix of 1 or 2.
        CString base = new CString(GameScreen4.getSavePath().concatCString(ByteUtil.fromString("a")));
        this.current = new SavableRecords(base.concatCString(new CString(1)), this.createSlots(), 10);
        this.next = new SavableRecords(base.concatCString(new CString(2)), this.createSlots(), 10);
    }

    /**
     * Each set has ten slot buffers, as applyBuffer and CounterBank use them: 0 for settings, 1
     * for stats, 2 for the three status bytes, 3 to 5 for match records, 6 to 8 for arena records
     * and 9 for the board.
     */
    private ByteBuffer[] createSlots() {
        ByteBuffer[] buffers = new ByteBuffer[10];
        buffers[0] = new ByteBuffer(10 * 2);
        buffers[1] = new ByteBuffer(35 * 2);
        buffers[2] = new ByteBuffer(3);
        buffers[3] = new ByteBuffer(35 * 10);
        buffers[4] = new ByteBuffer(35 * 10);
        buffers[5] = new ByteBuffer(35 * 10);
        buffers[6] = new ByteBuffer(23 * 3);
        buffers[7] = new ByteBuffer(23 * 3);
        buffers[8] = new ByteBuffer(23 * 3);
        buffers[9] = new ByteBuffer(23 * 4);
        return buffers;
    }

    private void swapBuffers() {
        // The higher version wins, and a tie keeps current. The kept set takes the other set's
        // name, and next is null afterwards.
        if(this.next.version > this.current.version) {
            this.next.setName(this.current.name);
            this.current = null;
            this.current = this.next;
            this.next = null;
        } else {
            this.current.setName(this.next.name);
            this.next = null;
        }

    }

    private void applyBuffer(int direction) {
        SavableRecords buf = this.current;
        GameApp app = GameApp.getApp();
        SettingsStore settings = app.settingsStore;
        GameStats stats = app.scoreBoard;
        Board history = app.diceBoard;
        // Direction 0 reads settings, stats and board from slots 0, 1 and 9, then the save
        // statuses. Any other value writes the first three back.
        if(direction == 0) {
            stats.readFrom(buf.getChildRead(1));
            settings.readFrom(buf.getChildRead(0));
            history.restore(buf.getChildRead(9));
            GameApp.getApp().saveStatus.loadStatuses();
        } else {
            stats.writeTo(buf.getChildWrite(1));
            settings.writeTo(buf.getChildWrite(0));
            history.save(buf.getChildWrite(9));
        }

    }

    /**
     * Both sets are loaded before comparing versions; the return value is always 3.
     */
    public int flush() {
        this.current.saveOrLoad(0);
        this.next.saveOrLoad(0);
        this.swapBuffers();
        this.applyBuffer(0);
        return 3;
    }

    public boolean tick() {
        // Copies the app state into the buffers before saving, and returns the save's result.
        this.applyBuffer(1);
        return this.current.saveOrLoad(1);
    }

    public ByteBuffer getCurrentSlot(int index) {
        return this.current.getChildRead(index);
    }

    public ByteBuffer getNextSlot(int index) {
        return this.current.getChildWrite(index);
    }

    public static boolean isAvailable() {
        return true;
    }
}
