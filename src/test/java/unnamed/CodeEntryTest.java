package unnamed;

import static unnamed.StartTest.match;
import static unnamed.StartTest.ready;
import static unnamed.StartTest.toMainMenu;
import static unnamed.StartTest.top;
import static unnamed.StartTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Holding 9 for two seconds starts the code entry on any screen; the digits typed run the codes GameApp registers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
public class CodeEntryTest {
    /** Presses each digit key in turn, as a thumb would. */
    private static void type(Phone phone, String digits) {
        for (char d : digits.toCharArray()) {
            // Each digit is a 16 ms press followed by a 64 ms gap, so every digit counts as its
            // own key press.
            phone.key(String.valueOf(d), 16);
            phone.waitMs(64);
        }
    }

    /** Holds 9 until the entry starts, then types the digits. */
    private static void enter(Phone phone, String digits) {
        // 2500 ms clears the two-second hold with room to spare; the third test shows that a 1000
        // ms hold starts nothing.
        phone.key("9", 2500);
        phone.waitMs(64);
        type(phone, digits);
        // One second gives the finished code time to take effect before the caller checks the
        // result.
        phone.waitMs(1000);
    }

    @Test
    public void aRouterCodeOpensTheStatistics() {
        Phone phone = toMainMenu();
        enter(phone, "8790025");                                     // 8790, then command 025
        assertTrue(top() instanceof StatsScreen);
        assertFalse(GameApp.getApp().cheatCodeInput.active);
        phone.stop();
    }

    @Test
    public void matchCodesSetTheDiceAndTheResult() {
        Phone phone = toMainMenu();
        phone.tap(160, 54);                                          // Quick game
        until(phone, StartTest::ready);
        StateMachine game = match().game;
        enter(phone, "2222166666");                                  // 2222, kind 1, five dice
        for (int i = 0; i < 5; i++)
            assertEquals(6, game.rules.hand.getValue(i));
        enter(phone, "11116");                                       // 1111 6: the player on turn wins at the round's end
        // 0 rolls the dice, and two rolls left means that roll has landed.
        phone.key("0", 16);
        until(phone, () -> ready() && game.getCurrentSlot().rollsLeft == 2);
        phone.tap(287, 281);                                         // Chance ends the round, and the match
        // State 8 is the end of the match, as the custom game tests also assert.
        until(phone, () -> game.state == 8);
        assertTrue("the card is filled", game.getSlot(0).scoreCard.isComplete());
        phone.stop();
    }

    @Test
    public void shortHoldWrongDigitIdleAndTheAutomaticPressesStartedAndStopped() {
        Phone phone = toMainMenu();
        GameApp app = GameApp.getApp();
        CheatCodeInput entry = app.cheatCodeInput;
        phone.key("9", 1000);
        phone.waitMs(64);
        assertFalse("a short hold starts nothing", entry.active);
        phone.key("9", 2500);
        phone.waitMs(64);
        assertTrue(entry.active);
        type(phone, "875");
        assertFalse("no code starts with 875", entry.active);
        phone.key("9", 2500);
        // The hold starts a new entry, and four idle seconds then go past the three-second limit.
        phone.waitMs(4000);
        assertFalse("three idle seconds end the entry", entry.active);
        enter(phone, "8799");
        assertTrue("8799 starts the automatic presses", app.autoPresser.running);
        enter(phone, "8799");                                        // the presses go on while 9 is held
        assertFalse("8799 again stops them", app.autoPresser.running);
        phone.stop();
    }
}
