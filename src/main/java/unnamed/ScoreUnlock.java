package unnamed;

/**
 * Stays unlocked while score 0 is below 300.
 */
public final class ScoreUnlock extends Condition
{
    @Override
    public final boolean isUnlocked() {
        return GameApp.getInstance2().scoreBoard.getScore(0) < 300;
    }
}
