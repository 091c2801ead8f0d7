package unnamed;

/**
 * Base class for objects that subscribe to engine events.
 * <p>
 * Registration state is tracked via GameScreen4.getFrameData() membership.
 */
public class Subscriber {

    /**
     * Cast an object to Subscriber.
     */
    public static Subscriber cast(Object o) {
        return (Subscriber) o;
    }

    /**
     * Register this subscriber (adds to GameScreen4.getFrameData()).
     */
    public final void register() {
        // Adding directly to the frame data can add this subscriber twice if the collection allows
        // duplicates; addListener calls this on every add.
        GameScreen4.getFrameData().addChild(this);
    }

    /**
     * Unregister this subscriber (removes from GameScreen4.getFrameData()).
     */
    public final void unregister() {
        // Removes this subscriber from the frame data.
        GameScreen4.getFrameData().removeChild(this);
    }

    /**
     * Check whether this subscriber is currently registered.
     */
    public final boolean isRegistered() {
        return GameScreen4.getFrameData().contains(this);
    }

    public void onFrameTick(int time, int elapsed) {}

    public void onEvent(int event, boolean flag, PositionedObject sender) {}
}
