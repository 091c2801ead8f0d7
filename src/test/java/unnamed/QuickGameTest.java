package unnamed;

import static unnamed.StartTest.fromPauseMenu;
import static unnamed.StartTest.match;
import static unnamed.StartTest.ready;
import static unnamed.StartTest.tapOn;
import static unnamed.StartTest.top;
import static unnamed.StartTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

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

    private static int rollsLeft() {
        // This reads match(), which casts top(), so call it only while a BattleScreen is on top;
        // rolled() checks ready() first for this reason.
        return match().game.getCurrentSlot().rollsLeft;
    }

    /**
     * Returns right after the tap, before the match screen is in; each caller waits for the screen
     * it expects.
     */
    private static Phone quickGame() {
        Phone phone = StartTest.toMainMenu();
        until(phone, () -> top() instanceof TitleScreen);
        phone.waitMs(2000);                                             // the menu slides in
        phone.tap(160, 54);                                             // Quick game
        return phone;
    }

    private static void rolled(Phone phone, int left) {
        // ready() comes first, so rollsLeft() is never reached while another screen is on top.
        until(phone, () -> ready() && rollsLeft() == left);
    }

    /** Taps score cell kind (rows of six: upper, lower, then five alike) and waits for the next turn or the end. */
    private static void score(Phone phone, int kind) {
        StatBlock card = match().game.getSlot(0).scoreCard;
        // Five alike (12) sits alone, centred; the others take column kind % 6 and row kind / 6.
        // Chance (11): x = 32 + 51 * 5 = 287, y = 243 + 38 * 1 = 281.
        phone.tap(kind == 12 ? 160 : 32 + 51 * (kind % 6), 243 + 38 * (kind / 6));
        // After the thirteenth category no human turn follows, so ready() never holds; state 8
        // ends the wait instead.
        until(phone, () -> card.isSet(kind) && (ready() || match().game.state == 8));
    }

    /** Answers the yes/no dialog: its slot 4 is yes, 5 no. */
    private static void answer(Phone phone, boolean yes) {
        until(phone, () -> top() instanceof DieSelector);
        // The dialog slides in; a tap before it settles can miss its buttons.
        phone.waitMs(1500);
        tapOn(phone, UnitSprite.cast(top().slot.getSlot(yes ? 4 : 5)));
    }

    @Test
    public void quickGameStartsForOneHumanAndTheSavedOneResumesOrStartsAfresh() {
        Phone phone = quickGame();
        until(phone, StartTest::ready);
        StateMachine game = match().game;
        assertEquals(1, game.slotCount);
        assertEquals("a human", 11, game.getSlot(0).playerProfile.getX());
        assertEquals("classic rules", 0, game.rules.getType());
        phone.key("0", 16);
        // One roll of the three leaves two.
        rolled(phone, 2);
        // The sum is taken before scoring, because score() returns only once the next turn is
        // ready.
        int chance = 0;
        for (int i = 0; i < 5; i++)
            chance += game.rules.hand.getValue(i);
        score(phone, 11);
        assertEquals("chance: the sum of the dice", chance, game.getSlot(0).scoreCard.valueAt(11));

        fromPauseMenu(phone, 230, TitleScreen.class);
        phone.tap(160, 54);                                             // the saved game: go on? yes
        answer(phone, true);
        until(phone, StartTest::ready);
        // Read through match() again: the resumed game is on a new screen.
        assertEquals("resumed", chance, match().game.getSlot(0).scoreCard.valueAt(11));

        fromPauseMenu(phone, 230, TitleScreen.class);
        phone.tap(160, 54);                                             // no: a new game
        answer(phone, false);
        until(phone, StartTest::ready);
        assertFalse("started afresh", match().game.getSlot(0).scoreCard.isSet(11));
        phone.stop();
    }

    @Test
    public void anAndroidPauseWhileTheMatchComesInOpensThePauseMenu() throws Exception {
        Phone phone = quickGame();
        // The pause arrives while the match screen is still coming in. Resume must then show the
        // pause menu, not the bare match.
        phone.command(new String[] {"pause"});                          // a call or the Home key just then
        phone.command(new String[] {"resume"});
        until(phone, () -> top() instanceof GameScreen3);
        phone.stop();
    }

    @Test
    public void diceRollByKeyTapShakeAndButtonAndTheChosenOnesAreKept() {
        Phone phone = quickGame();
        until(phone, StartTest::ready);
        DiceHand dice = match().game.rules.hand;
        // This is sampled before any die is kept, so a change here later means a die is drawn in
        // the kept row.
        int background = phone.pixel(36, KEEP_Y);
        phone.key("0", 16);                                             // digit 0 rolls
        rolled(phone, 2);
        phone.tap(36, ROLL_Y);                                          // tap die 0: keep it
        phone.key("3", 16);                                             // digit 3: keep die 2
        // Keeps take effect a frame or more after the input, so wait for both.
        until(phone, () -> !dice.isMarkedToRoll(0) && !dice.isMarkedToRoll(2));
        // Lets die 0 finish moving before its pixel is read.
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
        until(phone, StartTest::ready);
        StateMachine game = match().game;
        StatBlock card = game.getSlot(0).scoreCard;
        // Thirteen turns fill all thirteen categories, one each, which ends the match.
        for (int kind = 0; kind < 13; kind++) {
            phone.key("0", 16);
            rolled(phone, 2);
            // Opening and closing the score card once, mid-match, must leave the turn able to
            // score.
            if (kind == 6) {
                phone.key("STAR", 16);                                  // the score card during the match
                until(phone, () -> match().scores.isIdle());
                phone.key("STAR", 16);
                until(phone, StartTest::ready);
            }
            score(phone, kind);
        }
        until(phone, () -> match().scores.isIdle());                   // the result card
        assertEquals(8, game.state);
        assertTrue(card.isComplete());
        ChunkReader font = match().scores.plainFont;                     // a name cut to a width ends in "..."
        CString name = ByteUtil.fromString("Ab Cdefgh");
        // The limit fits "Ab ..." but not the whole name; the space before the ellipsis is
        // dropped, giving "Ab...".
        TextHelper.truncateToWidth(name, font.measure(ByteUtil.fromString("Ab ...")) + 1, font);
        assertEquals("Ab...", ByteUtil.toStringValue(name));
        name = ByteUtil.fromString("Abc");
        // When no letter fits, only "..." is left, even if it is wider than the limit.
        TextHelper.truncateToWidth(name, 1, font);
        assertEquals("...", ByteUtil.toStringValue(name));
        font.draw(null, new CString(), (short) 0, (short) 0, 0, -1, (short) 0);   // the rest of an empty text: nothing
        phone.key("DPAD_CENTER", 16);                                   // select leaves to the main menu
        until(phone, () -> top() instanceof TitleScreen);
        phone.stop();
    }
}
