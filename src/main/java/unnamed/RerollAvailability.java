package unnamed;

public final class RerollAvailability extends Condition {

	@Override public final boolean isAvailable () {
		// Available while the slot 3 count is under 10.
		int turnCount = GameApp.getInstance2().scoreBoard.getCount(3);
		return turnCount < 10;
	}
}
