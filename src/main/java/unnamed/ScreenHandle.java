/*
 * Holds the app's current BattleScreen target and forwards digit keys to it, dropping keys while
 * no target is set.
 */
package unnamed;

public final class ScreenHandle {
    public BattleScreen target;

    public static ScreenHandle current() {
        return GameApp.getApp().screenHandle;
    }

    public final void clear() {
        this.target = null;
    }

    public final void sendKey(int key) {
        if (this.target != null) {
            this.target.sendDigitKey(key);
        }
    }
}
