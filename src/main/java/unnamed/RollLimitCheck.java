package unnamed;

/**
 * Completion check: true while the dice board's progress is below 3.
 */
public final class RollLimitCheck
extends ActionTask {
    @Override
    public final boolean isLocked() {
        // The value is true while fewer than 3 chapters are done.
        return GameApp.getApp().diceBoard.phase.getProgress() < 3;
    }
}
