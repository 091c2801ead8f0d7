/*
 * Startup loader advanced by repeated calls to step. State 0 requests a chunk and loads three
 * sound sets; 1 waits for the indicator's chunk and shows it; 3 polls the save files' flush; 6
 * pins the text chunks and sends command -105. The machine ends in state 7, where step does
 * nothing. One call can run 0 then 1, or 3 then 6.
 */
package unnamed;

public final class StateMachine2
{
    public int state;

    public StateMachine2() {
        this.state = 0;
    }

    public final void step() {
        final GameApp app = GameApp.getApp();
        final Widget indicator = app.loadingIndicator;
        int state = this.state;
        if (state == 0) {
            indicator.requestChunk();
            // The three sound chunks stay loaded, so ResourceSlots.getSoundFile finds them.
            app.sounds.soundSlots.loadClick();
            app.sounds.soundSlots.loadAmbience();
            app.sounds.soundSlots.loadBgm();
            state = 1;
        }
        if (state == 1) {
            if (indicator.isChunkReady()) {
                indicator.setShown(true);
                state = 3;
            }
        }
        else if (state == 3) {
            final int flushResult = app.saveFiles.flush();
            // Waits until the save files' flush returns 2 or 3 before enabling input.
            if (flushResult == 3 || flushResult == 2) {
                state = 6;
            }
        }
        if (state == 6) {
            app.chunkPins.pinTextChunks();
            app.commandRouter.handleCommand(-105);
            state = 7;
        }
        this.state = state;
    }
}
