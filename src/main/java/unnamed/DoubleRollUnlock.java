package unnamed;

public final class DoubleRollUnlock extends ActionTask
{
    /**
     * Stays locked while fewer than 2 chapters are done.
     */
    @Override
    public final boolean isLocked() {
        return GameApp.getApp().diceBoard.phase.getProgress() < 2;
    }
}
