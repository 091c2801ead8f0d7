package unnamed;

public final class BelowLimitCheck extends ActionTask {
    @Override
    public final boolean isLocked() {
        // Locked while the board's progress is below 4.
        return GameApp.getApp().diceBoard.phase.getProgress() < 4;
    }
}
