package unnamed;

/**
 * Completion check: true while the dice board's roll counter is below 3.
 */
public final class RollLimitCheck
extends ActionTask {
    @Override
    public final boolean isFinished() {
        // The value is true while fewer than 3 rolls have been made.
        return GameApp.getInstance2().diceBoard.rollCounter.getCount() < 3;
    }
}
