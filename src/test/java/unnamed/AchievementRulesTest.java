/*
 * Checks the achievement conditions, where an earned achievement reads as GameUtil.isEnabled
 * returning false, together with the statistics in the app's shared GameStats that feed them and
 * set the computer skill. Each test starts a Phone before reading GameApp's scoreBoard and stops
 * it afterwards. The tests then drive GameStats or the board's phase directly and read the
 * conditions, with no taps on the screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The 14 achievement conditions (HandlerFactory2, GameUtil) and the statistics that feed them and the computer skill. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
public class AchievementRulesTest {
    private Phone phone;
    private GameStats stats;

    @Before
    public void start() {
        phone = new Phone().start();
        phone.waitMs(500);
        stats = GameApp.getApp().scoreBoard;
    }

    @After
    public void end() {
        phone.stop();
    }

    private static boolean earned(int k) {
        return !GameUtil.isEnabled(k);
    }

    @Test
    public void chapterAchievementsFollowTheAdventureProgress() {
        Board board = GameApp.getApp().diceBoard;
        // Chapter k must be earned exactly when progress exceeds k, so progress 3 earns chapters 0
        // to 2 and leaves 3 and 4 locked.
        for (int progress = 0; progress <= 5; progress++) {
            board.setPhase(GameState.create(progress, board));
            for (int k = 0; k < 5; k++)
                assertEquals("progress " + progress + ", chapter " + k, progress > k, earned(k));
        }
    }

    @Test
    public void countedAchievementsAreEarnedAtTheirThresholds() {
        for (int k = 0; k < 15; k++)
            assertFalse("none at first: " + k, earned(k));
        // 299 and 399 sit one under the scores checked next, so achievements 6 and 8 need a best
        // score of at least 300 in type 0 and 400 in type 2.
        stats.updateBestScore(299, 0);
        stats.updateBestScore(399, 2);
        assertFalse(earned(6) || earned(8));
        stats.updateBestScore(300, 0);
        stats.updateBestScore(400, 2);
        assertTrue(earned(6) && earned(8));
        // Game types 0, 2, 1 and 3 pair with achievements 7, 9, 10 and 12; nine wins leave each
        // locked and the tenth earns it.
        int[] winsOf = {0, 2, 1, 3}, award = {7, 9, 10, 12};             // ten wins of a game type
        for (int t = 0; t < 4; t++) {
            for (int k = 0; k < 9; k++)
                stats.addWin(winsOf[t]);
            assertFalse(earned(award[t]));
            stats.addWin(winsOf[t]);
            assertTrue(earned(award[t]));
        }
        for (int k = 0; k < 9; k++) // bonus five alikes
            stats.countYahtzee();
        assertFalse(earned(5));
        stats.countYahtzee();
        assertTrue(earned(5));
        // Reset locks achievements 5 to 13 again, while the chapter ones, 0 to 4, are not checked
        // here.
        stats.reset();
        for (int k = 5; k < 14; k++)
            assertFalse("reset: " + k, earned(k));
    }

    @Test
    public void resultsSetTheComputerSkill() {
        // One win and three losses in type 3 give level 0, and the second win below lifts it to
        // level 1.
        stats.addWin(3);                                  // battles: 1 won, 3 lost = 25 %
        for (int k = 0; k < 3; k++)
            stats.addLoss(3);
        assertEquals(0, stats.averageLevel(3));
        stats.addWin(3);                                  // 2 of 5 = 40 %
        assertEquals(1, stats.averageLevel(3));
        stats.pushRecentScore(201, 0);                                   // fewer than five scores count too
        stats.pushRecentScore(201, 0);
        assertEquals(2, stats.averageLevel(0));
        for (int k = 0; k < 5; k++) // last five scores
            stats.pushRecentScore(201, 0);
        assertEquals(2, stats.averageLevel(0));
        // Each 264 in type 2 counts as 200, which gives level 1, while 201 in type 0 gave level 2.
        for (int k = 0; k < 5; k++) // colour game scores count 64 less
            stats.pushRecentScore(264, 2);
        assertEquals(1, stats.averageLevel(2));
    }
}
