package unnamed;

public final class RerollAvailability extends Condition {

	@Override public final boolean isMet () {
		// Available while the slot 3 count is under 10.
		int turnCount = GameApp.getApp().scoreBoard.getCategoryCount(3);
		return turnCount < 10;
	}
}
