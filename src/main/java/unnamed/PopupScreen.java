package unnamed;

/**
 * Action entry that mirrors its done flag into the auto presser (channel 0).
 */
public final class PopupScreen extends ActionEntry {
    public PopupScreen() {
    }

    @Override
    public final void markDone(int position) {
        super.markDone(position);
        GameApp.getApp().autoPresser.start(0);
    }

    @Override
    public final void clearDone() {
        super.clearDone();
        GameApp.getApp().autoPresser.stop();
    }
}
