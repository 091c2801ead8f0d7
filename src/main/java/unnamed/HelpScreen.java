package unnamed;

public final class HelpScreen extends ActionEntry {

	@Override public final void clearDone () {}

	/**
	 * Commands are queued on the app rather than handled here.
	 */
	@Override public final void markDone (int commandId) {
		GameApp app = GameApp.getInstance2();
		app.commandQueue.handleCommand(commandId);
	}
}
