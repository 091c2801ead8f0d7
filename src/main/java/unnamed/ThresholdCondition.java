/*
 * Locked until the score board shows at least 10 wins in entry 2: 9 wins keeps it locked, 10
 * unlocks it.
 */
package unnamed;

public final class ThresholdCondition extends Condition {

    @Override
    public final boolean isLocked() {
        GameStats board = GameApp.getApp().scoreBoard;
        return board.getWins(2) < 10;
    }
}
