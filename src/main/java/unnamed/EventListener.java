package unnamed;

/**
 * Base listener whose frame hook does nothing and whose command hook declines every command.
 */
public class EventListener
{
    public void onFrameTick(final int time, final int elapsed) {
    }

    public boolean onCommand(final Widget2 widget2, final int command, final int param) {
        return false;
    }
}
