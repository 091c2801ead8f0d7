/*
 * Stays locked while the score board's wins for index 3 are below 10.
 */
package unnamed;

public final class RerollAvailability extends Condition {

	@Override public final boolean isLocked () {
		int turnCount = GameApp.getApp().scoreBoard.getWins(3);
		return turnCount < 10;
	}
}
