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

/** The first match of a game type runs that type's scripted lesson, as the tips option says. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
public class TutorialTest {
    /**
     * Builds a game from a fresh ActionBuffer; clear() runs before mode is set, so the requested
     * mode is not wiped by it.
     */
    private static StateMachine machine(int type) {
        ActionBuffer players = new ActionBuffer();
        players.clear();
        players.mode = type;
        return players.build();
    }

    /**
     * Script of kind 0 reading the given array; reading past its end throws
     * ArrayIndexOutOfBoundsException, so a step that reads too far fails the test.
     */
    private static ScriptInterpreter script(final int... bytes) {
        return new ScriptInterpreter() {
            @Override public int getScriptKind() { return 0; }
            @Override public int readByte(int index) { return bytes[index]; }
        };
    }

    @Test
    public void classicLessonRunsUntilSeen() {
        Phone phone = toMainMenu();
        phone.waitMs(3000);
        phone.tap(160, 286);                                         // Options
        phone.waitMs(1500);
        phone.tap(187, 170);                                         // Tips: off -> until seen
        phone.waitMs(500);
        SettingsStore tips = GameApp.getApp().settingsStore;
        assertEquals(0, tips.mode);
        phone.key("BACK", 16);
        phone.waitMs(1500);
        phone.tap(160, 54);                                          // Quick game
        phone.waitMs(3000);

        // The loop below presses on while state stays 3, and state 6 is expected once the lesson's
        // roll is done.
        BattleScreen match = (BattleScreen) top();
        assertEquals(3, match.game.state);
        assertTrue(match.game.subState.script instanceof LookupTable2);
        assertEquals("Welcome! Let us learn the game.", ByteUtil.toStringValue(match.portrait.label.text));
        for (int i = 0; i < 8; i++) {
            phone.key("DPAD_CENTER", 16);
            // The fifth press is checked 250 ms after it; the other 1250 ms is waited after the
            // check, so each press still gets 1500 ms.
            phone.waitMs(i == 4 ? 250 : 1500);
            if (i == 4) {                                            // the lesson points at the upper boxes: they blink
                assertTrue(match.panel.primarySlots[0].container.childAt(2).active);
                phone.waitMs(1250);
            }
        }
        assertEquals("Let us try. Roll the dice.", ByteUtil.toStringValue(match.portrait.label.text));
        phone.controller.pause();                                    // the pause menu comes up; resume it
        phone.waitMs(1000);
        phone.controller.resume();
        // Focus is given back as well, as Phone's own resume command does.
        phone.app.view.onWindowFocusChanged(true);
        phone.waitMs(2000);
        phone.key("DPAD_CENTER", 16);
        phone.waitMs(2000);
        assertEquals("the lesson is shown again", "How to play", ByteUtil.toStringValue(match.messages.getContentPacket()));
        boolean rolled = false;
        // Takes at most 16 presses; rolled is OR-ed, so a matching roll on any press counts even
        // if later presses change the dice, and subState may be null between turns.
        for (int i = 0; i < 16 && match.game.state == 3; i++) {
            phone.key("DPAD_CENTER", 16);
            phone.waitMs(1500);
            DiceHand dice = match.game.subState == null ? null : match.game.subState.diceSet;
            rolled |= dice != null && dice.getValue(0) == 2 && dice.getValue(1) == 4 && dice.getValue(4) == 6;
        }
        assertTrue("the lesson sets the dice of its first roll", rolled);
        assertEquals(6, match.game.state);
        // Finishing the lesson sets flag 0, and under "until seen" a set flag turns isEnabled(0)
        // off.
        assertTrue(tips.getFlag(0));
        assertFalse("seen: the next classic match has no lesson", tips.isEnabled(0));
        phone.stop();
    }

    @Test
    public void tipsOptionSameDiceStartAndScriptSteps() {
        Phone phone = new Phone().start();
        phone.waitMs(500);
        SettingsStore tips = GameApp.getApp().settingsStore;
        tips.setMode(1);                                             // never
        assertFalse(tips.isEnabled(0));
        tips.setFlag(0, true);
        assertFalse("only 'until seen' marks a type", tips.getFlag(0));
        tips.setMode(2);                                             // always
        assertTrue(tips.isEnabled(0));
        tips.setMode(0);                                             // until seen
        // A flag only affects its own type: isEnabled(0) stays true while isEnabled(2) turns
        // false.
        tips.setFlag(2, true);
        assertTrue(tips.isEnabled(0));
        assertFalse(tips.isEnabled(2));

        // machine(1) still starts with the classic LookupTable2 script while flag 0 is unset; once
        // it is set, a ValueTable script is used.
        assertTrue("same dice starts with the classic lesson", new TurnController(machine(1)).script instanceof LookupTable2);
        tips.setFlag(0, true);
        assertTrue(new TurnController(machine(1)).script instanceof ValueTable);

        StateMachine game = machine(0);
        TurnController turn = new TurnController(game);
        ScriptInterpreter s = script(-118, 0, 31, 2, -118, 0, 1, 5, -126, 0,   // all dice 2, then die 0 = 5; roll
                -128, 0, -119, 0, 1, -120, 0, 2, -126, 0, -114, 0);              // score Twos; die 1 let go; roll
        turn.script = s;
        s.run(turn);
        // 10 is the number of bytes in the first group, up to and including the roll; the second
        // run continues from there.
        assertEquals("stops after the roll", 10, s.pos);
        assertEquals(5, turn.diceSet.getValue(0));
        assertEquals(2, turn.diceSet.getValue(4));
        s.run(turn);
        // Dice 5, 2, 2, 2, 2 scored as Twos give 4 × 2 = 8, stored at score card index 1.
        assertEquals(8, game.getSlot(0).scoreCard.valueAt(1));
        assertFalse(turn.diceSet.isMarkedToRoll(1));
        assertTrue(turn.diceSet.isMarkedToRoll(0));
        // After both runs every byte is used, so the script reports its end.
        assertTrue(s.peekEnd());
        phone.stop();
    }
}
