package unnamed;

public final class HelpScreen extends ActionEntry {

	@Override public final void clearDone () {}

	/**
	 * Commands are queued on the app rather than handled here.
	 * The three digits cover the command byte: 245 is -11 (options), 025 is 25 (statistics).
	 */
	@Override public final void markDone (int commandId) {
		GameApp app = GameApp.getApp();
		app.commandRouter.handleCommand((byte) commandId);
	}
}
