/*
 * Checks the battle rules of type 3 and the coloured dice of type 2 on hands set face by face,
 * without going through the screen. The match helper builds a StateMachine from an ActionBuffer of
 * the given mode, adding one entry per player. The dice helper writes five faces and recounts the
 * hand. The event helper pairs a value with an index for a combatant's onEvent. Each test reads
 * its players, hand and score card from the built machine.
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

/** The battle rules (type 3) and the coloured dice (type 2) on real hands, as ActionBuffer builds the match. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
public class BattleRulesTest {
    private Phone phone;

    @Before
    public void start() {
        phone = new Phone().start();                                // the rules read the random seed and the game mode
        phone.waitMs(500);
    }

    @After
    public void end() {
        phone.stop();
    }

    private static StateMachine match(int type, int players) {
        ActionBuffer buffer = new ActionBuffer();
        buffer.mode = type;
        for (int i = 0; i < players; i++) {
            buffer.add(11, 1, 1);
        }
        return buffer.build();
    }

    private static void dice(DiceHand hand, int... faces) {
        for (int i = 0; i < 5; i++) {
            hand.setValue(i, faces[i]);
        }
        // The recount follows the faces so that the hand's counts match them before any box is
        // scored.
        hand.recount();
    }

    private static IndexPair event(int value, int index) {
        IndexPair pair = new IndexPair();
        pair.setValue(value);
        pair.setIndex(index);
        return pair;
    }

    @Test
    public void healingStopsAt100AndAPlayerHitToZeroIsOut() {
        StateMachine game = match(3, 3);
        Combatant me = game.getSpecialSlot(0), second = game.getSpecialSlot(1), third = game.getSpecialSlot(2);
        dice(game.rules.hand, 6, 6, 6, 1, 2);
        // Event value 10 sets the combatant's target from the event's index.
        me.onEvent(event(10, 2));                                   // the chosen target
        assertEquals(2, me.target);
        me.health = 95;
        // Box 0 on 6, 6, 6, 1, 2 heals by 1, from 95 to 96. Box 4 on five 5s would add 25 but
        // stops at 100.
        me.onScore(0);                                               // health stops at 100
        assertEquals(96, me.health);
        dice(game.rules.hand, 5, 5, 5, 5, 5);
        me.onScore(4);
        assertEquals(100, me.health);
        third.health = 40;
        // Box 12 hits every other player for 50: the second ends at 50, and the third, at 40,
        // stops at 0. That leaves the third out, with remaining -1, and it is skipped when the
        // next target is found.
        me.onScore(12);                                              // five alike: 50 to every other player
        assertEquals(50, second.health);
        assertEquals(0, third.health);
        assertEquals(100, me.health);
        assertFalse(third.isAlive());
        assertEquals(-1, third.getRemaining());
        assertEquals("the next target skips the fallen", 1, me.findNextAlive(true));
    }

    @Test
    public void chanceGamblesAndAUsedBoxRestsThreeTurnsAndTheLastStandingWins() {
        StateMachine game = match(3, 2);
        Combatant me = game.getSpecialSlot(0), other = game.getSpecialSlot(1);
        dice(game.rules.hand, 6, 6, 6, 6, 6);
        assertEquals("chance starts the gamble", 25, me.onScore(11));
        assertTrue(me.stage == 20 || me.stage == 50 || me.stage == 100);
        // Scoring chance on five 6s returns 25 and sets the stage to 20, 50 or 100. The stage is
        // then fixed so that each outcome of event 15 can be checked. At 20 the gamble costs 9 and
        // leaves 1 health; at 50 it heals by the sum of 30, from 1 to 31; at 100 it takes 30 from
        // the other player, leaving 70.
        me.stage = 20;
        me.health = 10;
        assertEquals(9, me.onEvent(event(15, 0)));                  // a lost gamble hurts but never kills
        assertEquals(1, me.health);
        CooldownTable boxes = (CooldownTable) me.scoreCard;
        assertTrue("chance rests now", boxes.isSet(11));
        // Resetting the boxes before each gamble clears the rest that was set on box 11.
        boxes.reset();
        me.stage = 50;
        me.onEvent(event(15, 0));                                   // healed by the sum
        assertEquals(31, me.health);
        boxes.reset();
        me.stage = 100;
        me.onEvent(event(15, 0));                                   // or every other player is hit
        assertEquals(70, other.health);

        boxes.reset();
        boxes.assign(6, game.rules.hand);
        // Box 6 stays set through three further assignments of box 12, which itself never rests,
        // and is free after the third.
        for (int turn = 0; turn < 3; turn++) {
            assertTrue("rests", boxes.isSet(6));
            boxes.assign(12, game.rules.hand);                      // five alike never rests
            assertFalse(boxes.isSet(12));
        }
        assertFalse("free again after three turns", boxes.isSet(6));

        CountingRule rules = game.getRules();
        assertFalse(rules.isDone(game));
        // Damage of 150 stops health at 0, which leaves one player standing, ends the match and
        // gives cost 0.
        other.damage(150);
        assertEquals(0, other.health);
        assertTrue("the last one standing", rules.isDone(game));
        assertEquals(0, rules.getCost(game));
    }

    @Test
    public void colouredDiceScoreFourMoreBoxes() {
        StateMachine colours = match(2, 1);
        StatBlock card = colours.getSlot(0).scoreCard;
        // Type 2 has 17 boxes, and boxes 13 to 16 score colours. Five dice of colour 2 give 35 in
        // box 13 and nothing in 14. After two dice turn to colour 0, the 3 and 2 split gives 15 in
        // box 16 and 0 in box 13, and once box 16 is used it evaluates to 0.
        assertEquals(17, colours.rules.getMax());
        DiceHand dice = colours.rules.hand;
        dice(dice, 1, 2, 3, 4, 6);
        for (int i = 0; i < 5; i++) {
            dice.setColour(i, 2);
        }
        dice.recount();
        assertEquals("five of colour 2", 35, card.evaluate(13, dice));
        assertEquals(0, card.evaluate(14, dice));
        dice.setColour(0, 0);
        dice.setColour(1, 0);
        dice.recount();
        assertEquals("a colour full house", 15, card.evaluate(16, dice));
        assertEquals(0, card.evaluate(13, dice));
        card.assign(16, dice);
        assertTrue(card.isSet(16));
        assertEquals(0, card.evaluate(16, dice));
    }
}
