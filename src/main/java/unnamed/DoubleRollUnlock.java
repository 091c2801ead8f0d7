package unnamed;

public final class DoubleRollUnlock extends ActionTask
{
    /**
     * Stays unlocked while fewer than 2 rolls are recorded.
     */
    @Override
    public final boolean isUnlocked() {
        return GameApp.getInstance2().diceBoard.rollData.getCount() < 2;
    }
}
