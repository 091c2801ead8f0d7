/*
 * Forwards every command handle unchanged to the CommandRouter base implementation and returns its
 * result.
 */
package unnamed;

public final class DefaultKeyHandler extends CommandRouter {
    @Override
    public final boolean handleCommand(int handle) {
        return super.handleCommand(handle);
    }
}
