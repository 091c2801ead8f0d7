package unnamed;

/**
 * Records the times of motion readings beyond a threshold in a ring buffer and
 * sends a key press when such readings arrive close together.
 */
public final class TapDetector extends Updatable {

    public BattleScreen owner;
    public int        threshold;
    public int             head;
    public int[]           timestamps;
    
    public TapDetector(BattleScreen owner) {
        this.owner = owner;
        this.timestamps = new int[6];
        this.threshold = FixedMath.zero();
        // Clears the buffer so no stale reading counts toward a tap.
        this.resetTimes();
        // Threshold is 30 scaled by one sixteenth in fixed point.
        this.threshold = FixedMath.scaleFixed(30, FixedMath.hundredth(16));
    }
 
    @Override
    public final void update(Vec3 vector , int readingTime) {
        if(!this.owner.isPanelInactive()) {
            // The reading is recorded when either axis magnitude is beyond the threshold.
            if(FixedMath.greaterThan(
                    threshold, FixedMath.absFixed(vector.x)) ||
                    FixedMath.greaterThan(threshold,  FixedMath.absFixed(vector.y))
                    ){

                this.timestamps[this.head] = readingTime;
                // Compares with the oldest of six entries; after a reset the oldest is 0, so a
                // time under 1400 fires at once.
                int dt = this.timestamps[this.head] - this.timestamps[this.nextIndex()];
                // Readings within 1400 across the buffer count as a tap; the buffer is cleared so
                // one tap fires once.
                if(dt < 1400) {
                    sendShakeKey();
                    resetTimes();
                }
            }
            // The head advances on every update while the dice panel is active, recorded or not.
            advanceHead();
        }
    }

    /** Clears the timestamps in the ring buffer. */
    private void resetTimes() {
        for(int i = 0; i < 6; i++) {
            this.timestamps[i] = 0;
        }
    }

    /** @return the next head index in the buffer. */
    private int nextIndex() {
        return (this.head+1)%6;
    }

    /** Advances the head in the ring buffer. */
    private void advanceHead() {
        this.head = this.nextIndex();
    }

    /** Sends key 0 to the current screen handle. */
    private static void sendShakeKey() {
        ScreenHandle.current().sendKey(0);
    }
}
