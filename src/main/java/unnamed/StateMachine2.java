package unnamed;

/**
 * Steps the startup sequence through states 0, 1, 3, 6 and 7. A single call may pass through
 * several states.
 */
public final class StateMachine2
{
    public int state;

    public StateMachine2() {
        this.state = 0;
    }

    public final void step() {
        final GameApp app = GameApp.getApp();
        final Widget grid = app.loadingIndicator;
        int state = this.state;
        if (state == 0) {
            grid.requestChunk();
            // The three sound chunks stay loaded, so ResourceSlots.getSoundFile finds them.
            app.sounds.soundSlots.loadClick();
            app.sounds.soundSlots.loadAmbience();
            app.sounds.soundSlots.loadBgm();
            state = 1;
        }
        if (state == 1) {
            if (grid.isChunkReady()) {
                grid.setShown(true);
                state = 3;
            }
        }
        else if (state == 3) {
            final int audio = app.saveFiles.flush();
            // Waits until the save files' flush returns 2 or 3 before enabling input.
            if (audio == 3 || audio == 2) {
                state = 6;
            }
        }
        if (state == 6) {
            app.chunkPins.pinTextChunks();
            // Posting -105 makes listeners refresh once input is live. State 7 is final.
            app.commandRouter.handleCommand(-105);
            state = 7;
        }
        this.state = state;
    }
}
