package unnamed;

import static unnamed.StartTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A quick game from the main menu: start or resume, roll and keep dice, score, play to the result. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
public class QuickGameTest {
    private static final int ROLL_Y = 96, KEEP_Y = 154;                 // centre of a die to roll, of a kept die

    private static BattleScreen match() {
        return (BattleScreen) top();
    }

    private static void until(Phone phone, BooleanSupplier done) {
        for (int t = 0; t < 30000 && !done.getAsBoolean(); t += 50) {
            phone.waitMs(50);
        }
        assertTrue(describe(), done.getAsBoolean());
    }

    private static String describe() {
        Entity e = top();
        if (!(e instanceof BattleScreen)) return String.valueOf(e);
        BattleScreen b = (BattleScreen) e;
        return "mode " + b.panel.mode + " state " + b.game.state + " rolls " + rollsLeft() + " frame " + b.frame + " phase " + b.game.getCurrentSlot().phase;
    }

    /** The dice panel takes input: the human's turn, no animation running. */
    private static boolean ready() {
        return top() instanceof BattleScreen && match().panel != null && match().panel.mode == 1;
    }

    private static int rollsLeft() {
        return match().game.getCurrentSlot().rollsLeft;
    }

    private static Phone quickGame() {
        Phone phone = StartTest.toMainMenu();
        until(phone, () -> top() instanceof TitleScreen);
        phone.waitMs(2000);                                             // the menu slides in
        phone.tap(160, 54);                                             // Quick game
        return phone;
    }

    private static void rolled(Phone phone, int left) {
        until(phone, () -> ready() && rollsLeft() == left);
    }

    /** Taps score cell kind (rows of six: upper, lower, then five alike) and waits for the next turn or the end. */
    private static void score(Phone phone, int kind) {
        StatBlock card = match().game.getSlot(0).rules;
        phone.tap(kind == 12 ? 160 : 32 + 51 * (kind % 6), 243 + 38 * (kind / 6));
        until(phone, () -> card.isSet(kind) && (ready() || match().game.state == 8));
    }

    private static void tap(Phone phone, Widget2 w) {
        phone.tap(w.getAbsX() + w.width / 2, w.getAbsY() + w.height / 2);
    }

    /** Answers the yes/no dialog: its slot 4 is yes, 5 no. */
    private static void answer(Phone phone, boolean yes) {
        until(phone, () -> top() instanceof DieSelector);
        phone.waitMs(1500);
        tap(phone, UnitSprite.cast4(top().slot.getSlot(yes ? 4 : 5)));
    }

    private static void toMainMenu(Phone phone) {
        phone.tap(300, 466);                                            // Menu: the pause menu
        until(phone, () -> top() instanceof GameScreen3);
        phone.waitMs(1500);
        ItemGroup2 rows = ItemGroup2.castItem(top().slot.getSlot(1));
        for (int i = 0; i < rows.itemCount(); i++) {
            UnitSprite row = rows.itemAt(i);
            if (row.mode == -15) {                                      // Main menu, then yes
                tap(phone, row);
            }
        }
        answer(phone, true);
        until(phone, () -> top() instanceof TitleScreen);
        phone.waitMs(2000);
    }

    @Test
    public void quickGameStartsForOneHumanAndTheSavedOneResumesOrStartsAfresh() {
        Phone phone = quickGame();
        until(phone, QuickGameTest::ready);
        StateMachine game = match().game;
        assertEquals(1, game.slotCount);
        assertEquals("a human", 11, game.getSlot(0).hand.getX());
        assertEquals("classic rules", 0, game.rules.getType());
        phone.key("0", 16);
        rolled(phone, 2);
        score(phone, 11);
        int chance = game.getSlot(0).rules.valueAt(11);
        phone.tap(300, 466);                                            // Menu, then Resume: the box keeps its score
        until(phone, () -> top() instanceof GameScreen3);
        phone.waitMs(1500);
        phone.tap(160, 114);
        until(phone, () -> ready() && match().game != null);
        assertTrue(((DisplayNode) match().players.slotGroup.childAt(0)).childAt(1).active);

        toMainMenu(phone);
        phone.tap(160, 54);                                             // the saved game: go on? yes
        answer(phone, true);
        until(phone, QuickGameTest::ready);
        assertEquals("resumed", chance, match().game.getSlot(0).rules.valueAt(11));

        toMainMenu(phone);
        phone.tap(160, 54);                                             // no: a new game
        answer(phone, false);
        until(phone, QuickGameTest::ready);
        assertFalse("started afresh", match().game.getSlot(0).rules.isSet(11));
        phone.stop();
    }

    @Test
    public void diceRollByKeyTapShakeAndButtonAndTheChosenOnesAreKept() {
        Phone phone = quickGame();
        until(phone, QuickGameTest::ready);
        DiceHand dice = match().game.rules.hand;
        int background = phone.pixel(36, KEEP_Y);
        phone.key("0", 16);                                             // digit 0 rolls
        rolled(phone, 2);
        phone.tap(36, ROLL_Y);                                          // tap die 0: keep it
        phone.key("3", 16);                                             // digit 3: keep die 2
        until(phone, () -> !dice.isHeld(0) && !dice.isHeld(2));
        phone.waitMs(300);
        assertNotEquals("die 0 sits in the kept row", background, phone.pixel(36, KEEP_Y));
        int first = dice.getValue(0), third = dice.getValue(2);
        phone.shake();                                                  // a shake rolls the others
        rolled(phone, 1);
        assertEquals(first, dice.getValue(0));
        assertEquals(third, dice.getValue(2));
        phone.tap(160, 199);                                            // the roll button
        rolled(phone, 0);
        assertEquals(first, dice.getValue(0));
        phone.stop();
    }

    @Test
    public void categoriesScoreByTheRulesAndTheMatchEndsWithTheResult() {
        Phone phone = quickGame();
        until(phone, QuickGameTest::ready);
        StateMachine game = match().game;
        StatBlock card = game.getSlot(0).rules;
        for (int kind = 0; kind < 13; kind++) {
            phone.key("0", 16);
            rolled(phone, 2);
            int expected = card.evaluate(kind, game.rules.hand);
            if (kind == 6) {
                phone.key("STAR", 16);                                  // the score card during the match
                until(phone, () -> match().scores.isIdle());
                phone.key("STAR", 16);
                until(phone, QuickGameTest::ready);
            }
            score(phone, kind);
            assertEquals(expected, card.valueAt(kind));
        }
        until(phone, () -> match().scores.isIdle());                   // the result card
        assertEquals(8, game.state);
        assertTrue(card.isComplete());
        phone.key("DPAD_CENTER", 16);                                   // select leaves to the main menu
        until(phone, () -> top() instanceof TitleScreen);
        phone.stop();
    }
}
