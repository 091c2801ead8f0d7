package unnamed;

/**
 * Forwards frame ticks and command events to delegate, which must be set before any event arrives.
 */
public class DelegateWrapper extends DisplayNode {
  public EventListener delegate;

  @Override
  public final void onFrameTick(int time, int elapsed) {
    delegate.onFrameTick(time, elapsed);
  }

  @Override
  public final boolean handles(Widget2 node, int cmd, int param){
    return delegate.onCommand(node, cmd, param);
  }
}
