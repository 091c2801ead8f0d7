/*
 * Scores hands on a fresh classic card, checking through evaluate what a category would give and
 * through assign what it records. Indices 0 to 5 are the upper faces, 6 and 7 three and four
 * alike, 8 full house, 9 and 10 the short and long straights, 11 chance and 12 five alike.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The classic score card (StatBlock as a quick game makes it) on real hands. */
public class ScoringRulesTest {
    /**
     * Needs at least five faces; recount runs once all five are set, so whatever it derives
     * reflects the finished hand.
     */
    private static DiceHand hand(int... faces) {
        DiceHand hand = new DiceHand();
        for (int i = 0; i < 5; i++) {
            hand.setValue(i, faces[i]);
        }
        hand.recount();
        return hand;
    }

    private static StatBlock card() {
        return TaskFactory.createTask(0);
    }

    @Test
    public void upperSectionScoresFaceTimesCountAndGivesTheBonusFrom63() {
        StatBlock card = card();
        // Row 2 counts threes: three of them give 9, while the one gives 1 under ones and no six
        // gives 0 under sixes.
        assertEquals(9, card.evaluate(2, hand(3, 3, 3, 1, 2)));
        assertEquals(1, card.evaluate(0, hand(3, 3, 3, 1, 2)));
        assertEquals(0, card.evaluate(5, hand(3, 3, 3, 1, 2)));
        for (int face = 1; face <= 6; face++) {
            // Each face row gets three of that face, 3 × face, e.g. (4, 4, 4, 1, 2) scores 12
            // under fours; the last two dice never match the face.
            card.assign(face - 1, hand(face, face, face, face == 1 ? 2 : 1, face == 2 ? 3 : 2));
        }
        assertEquals("three of each face", 63, card.sumLow());
        assertTrue(card.hasUpperBonus());
        // Upper sum 63 plus the 35 bonus.
        assertEquals(63 + 35, card.totalValue());

        StatBlock short1 = card();
        for (int face = 1; face <= 6; face++) {
            // The same hands except sixes get two, 12 instead of 18, so the upper sum is 57.
            short1.assign(face - 1, hand(face, face, face == 6 ? 1 : face, 1 == face ? 2 : 1, face == 2 ? 3 : 2));
        }
        assertFalse("one six short", short1.hasUpperBonus());
        assertEquals(short1.sumLow(), short1.totalValue());
    }

    @Test
    public void threeAndFourOfAKindScoreTheSumOnlyWithEnoughAlike() {
        StatBlock card = card();
        assertEquals(20, card.evaluate(6, hand(4, 4, 4, 2, 6)));
        assertEquals(0, card.evaluate(7, hand(4, 4, 4, 2, 6)));
        // Four fives and a one: 21, the sum of all dice, in both rows.
        assertEquals(21, card.evaluate(7, hand(5, 5, 1, 5, 5)));
        assertEquals(21, card.evaluate(6, hand(5, 5, 1, 5, 5)));
        assertEquals(0, card.evaluate(6, hand(4, 4, 2, 2, 6)));
    }

    @Test
    public void fullHouseAndStraightsScoreFixedPoints() {
        StatBlock card = card();
        assertEquals(25, card.evaluate(8, hand(2, 3, 2, 3, 3)));
        assertEquals(0, card.evaluate(8, hand(2, 2, 3, 3, 4)));
        assertEquals("five alike is no full house", 0, card.evaluate(8, hand(3, 3, 3, 3, 3)));
        // 1, 2, 3, 4 makes the short straight; the long one needs five in a row.
        assertEquals(30, card.evaluate(9, hand(4, 1, 3, 2, 6)));
        assertEquals(0, card.evaluate(10, hand(4, 1, 3, 2, 6)));
        assertEquals(30, card.evaluate(9, hand(1, 2, 2, 3, 4)));
        assertEquals(30, card.evaluate(9, hand(6, 5, 4, 3, 2)));
        assertEquals(40, card.evaluate(10, hand(6, 5, 4, 3, 2)));
        assertEquals(0, card.evaluate(9, hand(1, 2, 3, 5, 6)));
    }

    @Test
    public void fiveAlikeScores50AndEachFurtherOneAddsTheExtraBonusAndActsAsJoker() {
        StatBlock card = card();
        DiceHand sixes = hand(6, 6, 6, 6, 6);
        assertEquals(50, card.evaluate(12, sixes));
        card.assign(12, sixes);
        assertEquals(0, card.level);
        assertEquals("no joker while sixes are open", 0, card.evaluate(8, sixes));
        card.assign(5, sixes);
        assertEquals("a second five alike", 1, card.level);
        // 50 for five alike, 30 for the sixes, and 100 for level 1.
        assertEquals(50 + 30 + 100, card.totalValue());
        // With the sixes row filled, the further five alike counts as a joker for the fixed-point
        // rows.
        assertEquals(25, card.evaluate(8, sixes));
        assertEquals(30, card.evaluate(9, sixes));
        assertEquals(40, card.evaluate(10, sixes));

        StatBlock crossed = card();
        // A hand without five alike crosses the row out with 0.
        crossed.assign(12, hand(1, 2, 3, 4, 6));
        assertEquals(0, crossed.valueAt(12));
        crossed.assign(5, sixes);
        assertEquals("no bonus after a crossed-out five alike", 0, crossed.level);
    }

    @Test
    public void chanceScoresTheSumAndACategoryScoresOnce() {
        StatBlock card = card();
        assertEquals(17, card.evaluate(11, hand(1, 6, 3, 5, 2)));
        card.assign(11, hand(1, 6, 3, 5, 2));
        assertEquals(17, card.valueAt(11));
        // Row 11 is already set, so evaluate gives 0 for it.
        assertEquals("already scored", 0, card.evaluate(11, hand(6, 6, 6, 6, 5)));
        assertEquals(17, card.totalValue());
    }
}
