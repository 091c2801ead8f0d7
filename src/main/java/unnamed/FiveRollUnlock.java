package unnamed;

public final class FiveRollUnlock extends ActionTask
{
    /**
     * Stays locked while fewer than 5 chapters are done.
     */
    @Override
    public final boolean isLocked() {
        return GameApp.getApp().diceBoard.phase.getProgress() < 5;
    }
}
