package unnamed;

public final class FiveRollUnlock extends ActionTask
{
    /**
     * Stays unlocked while fewer than 5 rolls are recorded.
     */
    @Override
    public final boolean isUnlocked() {
        return GameApp.getInstance2().diceBoard.rollData.getCount() < 5;
    }
}
