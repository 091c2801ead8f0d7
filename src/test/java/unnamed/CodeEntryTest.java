package unnamed;

import static unnamed.StartTest.toMainMenu;
import static unnamed.StartTest.top;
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
            phone.key(String.valueOf(d), 16);
            phone.waitMs(64);
        }
    }

    /** Holds 9 until the entry starts, then types the digits. */
    private static void enter(Phone phone, String digits) {
        phone.key("9", 2500);
        phone.waitMs(64);
        type(phone, digits);
        phone.waitMs(1000);
    }

    @Test
    public void routerCodesOpenTheStatisticsAndTheOptions() {
        Phone phone = toMainMenu();
        enter(phone, "8790025");                                     // 8790, then command 025
        assertTrue(top() instanceof StatsScreen);
        assertFalse(GameApp.getInstance2().menuState.active);
        phone.key("BACK", 16);
        phone.waitMs(1500);
        enter(phone, "8790245");                                     // the command byte 245 is -11
        assertTrue(top() instanceof OptionsScreen);
        phone.stop();
    }

    @Test
    public void matchCodesSetTheDiceAndTheResult() {
        Phone phone = toMainMenu();
        phone.tap(160, 54);                                          // Quick game
        phone.waitMs(3000);
        StateMachine game = ((BattleScreen) top()).game;
        enter(phone, "2222166666");                                  // 2222, kind 1, five dice
        for (int i = 0; i < 5; i++)
            assertEquals(6, game.rules.hand.getValue(i));
        enter(phone, "11116");                                       // 1111 6: the player on turn wins at the round's end
        assertEquals(0, game.phase);
        assertEquals(6, game.pendingValue);
        phone.stop();
    }

    @Test
    public void shortHoldWrongDigitIdleAndARepeatedCode() {
        Phone phone = toMainMenu();
        GameApp app = GameApp.getInstance2();
        CheatCodeInput entry = app.menuState;
        phone.key("9", 1000);
        phone.waitMs(64);
        assertFalse("a short hold starts nothing", entry.active);
        phone.key("9", 2500);
        phone.waitMs(64);
        assertTrue(entry.active);
        type(phone, "875");
        assertFalse("no code starts with 875", entry.active);
        phone.key("9", 2500);
        phone.waitMs(4000);
        assertFalse("three idle seconds end the entry", entry.active);

        ActionEntry code = new ActionEntry();                        // 0000, a code that stays done
        code.init(0, new int[] {7, 7, 7, 7}, 4, 0);
        app.layoutManager.putSlot(code);
        enter(phone, "0000");
        assertTrue(code.done);
        enter(phone, "0000");
        assertFalse("the same code again clears it", code.done);
        enter(phone, "8799");
        assertTrue("8799 starts the automatic presses", app.sceneLoader.running);
        phone.stop();
    }
}
