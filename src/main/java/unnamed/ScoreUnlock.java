/*
 * Locked while the best score at index 0 is below 300; a score of 300 unlocks it.
 */
package unnamed;

public final class ScoreUnlock extends Condition
{
    @Override
    public final boolean isLocked() {
        return GameApp.getApp().scoreBoard.getBestScore(0) < 300;
    }
}
