/*
 * Locked while the dice board phase reports progress below 1.
 */
package unnamed;

public final class ZeroCheck extends ActionTask
{
    @Override
    public final boolean isLocked()
    {
        return GameApp.getApp().diceBoard.phase.getProgress() < 1;
    }
}
