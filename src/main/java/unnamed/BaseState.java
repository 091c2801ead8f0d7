/*
 * Abstract timed state tied to an owner DisplayNode: subclasses supply update and handle, while
 * setPaused and resume switch the owner's active flag.
 */
package unnamed;

public abstract class BaseState extends TimedItem {
    public DisplayNode owner;

    public abstract void update();

    public abstract void handle(CString key, short code, short aux);

    public final void setPaused(boolean paused) {
        boolean needEnable = paused || (!owner.active);
        if (needEnable) {
            owner.setActive(true);
        }
    }

    public final void resume() {
        owner.setActive(false);
    }
}
