/*
 * Stays locked while scoreBoard.getWins(0) is below 10; for example 9 keeps it locked and 10
 * unlocks it.
 */
package unnamed;

public final class FirstSlotBelowTenCondition extends Condition {
    @Override
    public final boolean isLocked() {
        return GameApp.getApp().scoreBoard.getWins(0) < 10;
    }
}
