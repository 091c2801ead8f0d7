package unnamed;

public final class ScoreScreen
extends ActionEntry {
    @Override
    public final void markDone(int value) {
        super.markDone(value);
        // The board finishes after the base class has marked the entry done; then the done state
        // is cleared again, so this entry never stays done.
        GameApp.getApp().diceBoard.finish();
        this.clearDone();
    }
}
