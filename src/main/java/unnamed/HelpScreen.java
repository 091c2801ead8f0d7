package unnamed;

public final class HelpScreen extends PopupBase {

	@Override public final void onShow () {}

	/**
	 * Commands are queued on the app rather than handled here.
	 */
	@Override public final void handleCommand (int commandId) {
		GameApp app = GameApp.getInstance2();
		app.commandQueue.push(commandId);
	}
}
