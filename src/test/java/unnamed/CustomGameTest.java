/*
 * Drives the custom game setup through a simulated phone and then reads the running match to check
 * the result. Taps at fixed screen coordinates and key presses move through the title screen, the
 * setup rows and the rival picker. After that, the tests inspect the match's state machine, dice
 * hand and score cards. The helpers form one flow: setup opens the setup screen, start sets its
 * toggle rows through set and taps Start, rollAndTap plays one turn of the current human, and
 * leave returns to the setup so the same test can start another match. Several tests write game
 * fields directly, such as health, dice faces and met characters, to reach a case without playing
 * up to it.
 */
package unnamed;

import static unnamed.StartTest.fromPauseMenu;
import static unnamed.StartTest.match;
import static unnamed.StartTest.ready;
import static unnamed.StartTest.tapOn;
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

/** A custom game from the main menu: game type, players, computer rivals or pass and play, and battle. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
public class CustomGameTest {
    /**
     * Builds one character per item of the toggle in the given slot of the top screen: '1' where
     * the item's button is visible, '0' where it is not. A row's allowed choices can then be
     * compared as one string, such as "0111".
     */
    private static String shown(int slot) {
        ItemGroup2 g = ItemGroup2.castItem(top().slot.getSlot(slot));
        StringBuilder s = new StringBuilder();
        for (int k = 0; k < g.itemCount(); k++)
            s.append(g.itemAt(k).buttonVisible ? '1' : '0');
        return s.toString();
    }

    /** Turns the toggle of slot s (3 game type row, 4 players, 5 computer or human) to choice k. */
    private static void set(Phone phone, int s, int k) {
        ItemGroup2 g = ItemGroup2.castItem(top().slot.getSlot(s));
        // Taps one arrow at a time and checks the selected index again before each tap; from 0 to
        // 2 it taps firstArrow twice. The four-tap cap keeps a toggle that refuses to step from
        // looping forever, and the assertion after the loop then reports that case.
        for (int n = 0; n < 4 && g.selectedIndex != k; n++) {
            tapOn(phone, g.selectedIndex < k ? g.firstArrow : g.secondArrow);   // the toggle's right half steps on
        }
        assertEquals(k, g.selectedIndex);
    }

    /** Boots to the main menu and opens the custom game setup. */
    private static Phone setup() {
        Phone phone = StartTest.toMainMenu();
        until(phone, () -> top() instanceof TitleScreen);
        // The fixed waits give each screen time to come in before a tap at fixed coordinates lands
        // on it.
        phone.waitMs(2000);
        phone.tap(160, 83);                                             // Custom game
        until(phone, () -> top() instanceof RollScreen);
        phone.waitMs(1500);
        return phone;
    }

    /** Sets game type row, players (1-4) and human (1) or computer (0) opponents, then Start. */
    private static void start(Phone phone, int row, int players, int human) {
        set(phone, 3, row);
        set(phone, 4, players - 1);
        // With one player the opponents row is hidden, as the first test asserts, so slot 5 is
        // only set for two or more players.
        if (players > 1)
            set(phone, 5, human);
        phone.tap(160, 141);                                            // Start
    }

    /** The current human rolls once, the dice are set to faces (if given), and the box kind is tapped. */
    private static void rollAndTap(Phone phone, int kind, int... faces) {
        StateMachine game = match().game;
        // Key 0 rolls, and each roll lowers rollsLeft by one, so waiting for 2 means the first
        // roll of the turn has finished before the dice are read or changed.
        phone.key("0", 16);
        until(phone, () -> ready() && game.getCurrentSlot().rollsLeft == 2);
        // Faces are only written when all five are given; recount runs after the last write and
        // before any box is tapped.
        if (faces.length == 5) {
            for (int i = 0; i < 5; i++)
                game.rules.hand.setValue(i, faces[i]);
            game.rules.hand.recount();
        }
        // Kinds 0 to 11 sit six to a row at 51-pixel steps from x 32, so kind 7 gives 32 + 51 = 83
        // and Chance, kind 11, gives 287. Kinds from 12 on only step along their row in game type
        // 2, where kind 14 gives 32 + 102 = 134; in other types that row holds one box at the
        // centre, 160.
        int x = kind < 12 ? 32 + 51 * (kind % 6) : game.rules.getType() == 2 ? 32 + 51 * (kind - 12) : 160;
        // The row is kind / 6, capped at 2: kind 7 gives 243 + 38 = 281, and every kind from 12 up
        // gives 319.
        phone.tap(x, 243 + 38 * Math.min(kind / 6, 2));              // rows: upper, lower, five alike (and colours)
        phone.waitMs(500);
    }

    /** Leaves the running custom match from the pause menu; the setup comes back. */
    private static void leave(Phone phone) {
        fromPauseMenu(phone, 213, RollScreen.class);                    // Leave game, then yes
    }

    /**
     * Counts the set boxes among the first 13 of a card, so a computer that scored once per round
     * shows as one more box each round.
     */
    private static int boxesSet(StatBlock card) {
        int n = 0;
        for (int k = 0; k < 13; k++)
            if (card.isSet(k))
                n++;
        return n;
    }

    @Test
    public void eachGameTypeStartsWithThePlayerCountsItAllows() {
        Phone phone = setup();
        // Each character of a string stands for one player count, from 1 to 4.
        String[] allowed = {"1111", "1111", "0100", "0111"};           // rows: classic, colours, same dice (two), battle (2-4)
        for (int row = 0; row < 4; row++) {
            set(phone, 3, row);
            assertEquals(allowed[row], shown(4));
        }
        set(phone, 3, 0);
        set(phone, 4, 0);
        assertFalse("one player: no opponents row", ((UnitSprite) ItemGroup2.castItem(top().slot.getSlot(5)).parent).buttonVisible);
        // Row and game type differ for rows 1 and 2: colours (row 1) runs as type 2 and same dice
        // (row 2) as type 1. That is why rollAndTap spreads the third row only for type 2.
        int[][] games = {{0, 1, 0}, {1, 4, 2}, {2, 2, 1}, {3, 4, 3}};   // row, players, game type
        for (int[] g : games) {
            start(phone, g[0], g[1], 1);
            until(phone, StartTest::ready);
            StateMachine game = match().game;
            assertEquals(g[2], game.rules.getType());
            assertEquals(g[1], game.slotCount);
            for (int i = 0; i < g[1]; i++)
                assertEquals("human", 11, game.getSlot(i).playerProfile.getX());
            // Returning to the setup lets the loop start the next match from the same screen
            // without booting again.
            leave(phone);
        }
        // With human set to 0 the rival picker opens before the match, so the test waits for it
        // and taps Done.
        start(phone, 3, 4, 0);                                          // battle against three computers (BattleAi)
        until(phone, () -> top() instanceof DiceRollScreen);
        phone.waitMs(1500);
        phone.tap(30, 466);                                             // Done
        until(phone, StartTest::ready);
        StateMachine battle = match().game;
        rollAndTap(phone, 0);                                           // ones heal
        until(phone, () -> battle.currentSlot != 0);
        // && binds tighter than ||, so this waits for the turn to return to slot 0 while ready, or
        // for state 8, whichever comes first.
        until(phone, () -> ready() && battle.currentSlot == 0 || battle.state == 8);
        for (int i = 1; i < 4; i++) {
            int resting = 0;
            // The battle card is a CooldownTable; the test counts any positive sum of its
            // cooldowns as a used box. A computer already out is excused by the assertion.
            for (int c : ((CooldownTable) battle.getSlot(i).scoreCard).cooldowns)
                resting += c;
            assertTrue("computer " + i + " used a box", resting > 0 || !battle.getSpecialSlot(i).isAlive());
        }
        phone.stop();
    }

    @Test
    public void eachTapOnASetupArrowStepsItsOwnRow() {
        Phone phone = setup();
        ItemGroup2 menu = ((RollScreen) top()).slotData, type = ItemGroup2.castItem(top().slot.getSlot(3)),
            players = ItemGroup2.castItem(top().slot.getSlot(4));
        // The game type toggle steps from 0 to 1 while the menu's own selection stays on row 0;
        // the players row starts at index 1, two players.
        tapOn(phone, type.firstArrow);                                  // Colours
        assertEquals(1, type.selectedIndex);
        assertEquals("the game row keeps the highlight", 0, menu.selectedIndex);
        assertEquals(1, players.selectedIndex);
        tapOn(phone, players.firstArrow);
        assertEquals(1, menu.selectedIndex);
        assertEquals(2, players.selectedIndex);
        // From index 2, two steps back reach 0, one player, which hides the rivals row.
        tapOn(phone, players.secondArrow);
        tapOn(phone, players.secondArrow);
        assertEquals(0, players.selectedIndex);
        Widget2 rivals = ItemGroup2.castItem(top().slot.getSlot(5)).parent;
        assertFalse("one player: the rivals row is not drawn", rivals.active);
        phone.key("DPAD_RIGHT", 50);                                    // a key on the selected row steps it as its arrow does
        phone.waitMs(600);
        assertEquals(1, players.selectedIndex);
        assertTrue("two players: the rivals row is back", rivals.active);
        // Up moves the menu selection from the players row back to the game type row, so the next
        // Right steps the type from 1 to 2.
        phone.key("DPAD_UP", 50);
        phone.key("DPAD_RIGHT", 50);
        phone.waitMs(600);
        assertEquals(2, type.selectedIndex);
        assertEquals("same dice: two players only", "0100", shown(4));
        phone.stop();
    }

    @Test
    public void colouredDiceShowTheColourOfTheBoxTheyScoreIn() {
        Phone phone = setup();
        start(phone, 1, 1, 1);
        until(phone, StartTest::ready);
        StateMachine game = match().game;
        for (int left = 2; left >= 0; left--) {
            // The loop variable is copied into an effectively final local so the wait's lambda can
            // read it.
            int rolls = left;
            phone.key("0", 16);
            until(phone, () -> ready() && game.getCurrentSlot().rollsLeft == rolls);
            phone.waitMs(500);
            for (int i = 0; i < 5; i++) {                               // colours 0-2 score in Five red, green, blue
                // Die i is sampled at x 19 + 60i and y 96, so die 0 at 19 and die 4 at 259.
                int t = game.rules.hand.getColour(i), rgb = phone.pixel(19 + 60 * i, 96);
                // Splits the packed RGB into red, green and blue, so the colour index t picks its
                // own channel; the assertion needs that channel to be strictly larger than both
                // others.
                int[] c = {rgb >> 16 & 255, rgb >> 8 & 255, rgb & 255};
                assertTrue("die " + i + " of colour " + t + ": " + Integer.toHexString(rgb),
                    c[t] > c[(t + 1) % 3] && c[t] > c[(t + 2) % 3]);
            }
        }
        phone.stop();
    }

    @Test
    public void theSetupSlidesItsSelectedRowInFirst() {
        Phone phone = setup();
        RollScreen screen = (RollScreen) top();
        int row = screen.slotData.selectedIndex;                        // page 0 is the hint, page 1 + k row k
        // With row 0 selected, page 1 reads 250 and the hint reads 300; each row further down adds
        // 50 to the hint's value.
        assertEquals("the selected row comes in at once", 250, screen.pageBuffers[row + 1][8]);
        assertEquals("the hint, above row 0, after it", 300 + 50 * row, screen.pageBuffers[0][8]);
        phone.stop();
    }

    @Test
    public void threeComputerRivalsStillStepToTheLastCharacter() {
        Phone phone = setup();
        GameApp.getApp().diceBoard.active[1] = false;           // character 1, the rows' last choice, was met
        start(phone, 0, 4, 0);
        until(phone, () -> top() instanceof DiceRollScreen);
        phone.waitMs(1500);
        assertEquals("its own and the met one", "1000000001", shown(6));
        ItemGroup2 rival = ItemGroup2.castItem(top().slot.getSlot(6));
        // Only items 0 and 9 are visible, so one step from 0 passes the hidden items and lands on
        // 9.
        tapOn(phone, rival.firstArrow);
        assertEquals(9, rival.selectedIndex);
        phone.stop();
    }

    @Test
    public void computerRivalsArePickedWithPortraitsPlayByThemselvesAndSpeak() {
        Phone phone = setup();
        GameApp.getApp().diceBoard.active[2] = false;           // character 2 was met in the adventure
        start(phone, 0, 3, 0);
        until(phone, () -> top() instanceof DiceRollScreen);
        phone.waitMs(1500);
        // Going back to the setup and starting again checks that the picker offers the same
        // choices on its second opening.
        phone.key("BACK", 50);                                          // back to the setup, and on again
        until(phone, () -> top() instanceof RollScreen);
        phone.waitMs(1500);
        phone.tap(160, 141);
        until(phone, () -> top() instanceof DiceRollScreen);
        phone.waitMs(1500);
        assertEquals("the three always offered and the one met, less the other row's", "1011000000", shown(6));
        set(phone, 7, 2);                                               // rival 2: the third always offered (character 4)
        DiceRollScreen rivals = (DiceRollScreen) top();
        assertEquals("portrait of the chosen", 4, rivals.portraitPanel.pageIndex);
        phone.waitMs(500);
        phone.tap(30, 466);                                             // Done
        until(phone, StartTest::ready);
        StateMachine game = match().game;
        // The expected computer level is read from the score board before the match and compared
        // with slot 1's getY.
        int skill = GameApp.getApp().scoreBoard.averageLevel(0);
        assertEquals(11, game.getSlot(0).playerProfile.getX());
        assertEquals(9, game.getSlot(1).playerProfile.getX());
        assertEquals(4, game.getSlot(2).playerProfile.getX());
        assertEquals(skill, game.getSlot(1).playerProfile.getY());
        String line = null;
        // The loop ends on the first line caught or after 13 rounds. In each round the human
        // scores box number round, so every round fills a new box.
        for (int round = 0; round < 13 && line == null; round++) {  // a line on one roll in five
            rollAndTap(phone, round);
            // Waits for a portrait panel to open or for the human's next turn, whichever comes
            // first.
            until(phone, () -> match().portrait.isOpen() || ready() && game.currentSlot == 0);
            if (match().portrait.isOpen()) {                            // a line drawn on a computer's roll
                ListScreen panel = match().portrait;
                // The label is filled after the panel opens, so the test waits for non-empty text
                // before reading it.
                until(phone, () -> !ByteUtil.toStringValue(panel.label.text).isEmpty());
                line = ByteUtil.toStringValue(panel.label.text);
                // The panel's page index must equal the character of the slot on turn, the one
                // speaking.
                assertEquals(game.getCurrentSlot().playerProfile.getX(), panel.pageIndex);
            }
            until(phone, () -> ready() && game.currentSlot == 0);
            // round + 1 set boxes on slot 2's card show that this computer scored exactly once in
            // each round.
            assertEquals("the computers took their turns", round + 1, boxesSet(game.getSlot(2).scoreCard));
        }
        assertTrue(String.valueOf(line), line != null && (line.startsWith("Jo: ") || line.startsWith("Eli: ")));
        phone.stop();
    }

    @Test
    public void aComputerOfSkill0TakesItsSecondChoiceOnTheSecondBand() {
        Phone phone = new Phone().start();
        phone.waitMs(500);
        ActionBuffer players = new ActionBuffer();
        players.mode = 0;
        players.add(4, 0, 1);                                           // character 4, skill 0
        // Builds the chooser directly from a one-entry player list, without any screens.
        MoveChooser chooser = new MoveChooser(players.build(), null);
        // Seventeen entries, one per box of the largest card; only the first four are filled as
        // candidates.
        chooser.selection = Slot.createArray(17);
        for (int i = 0; i < 4; i++) {                                   // the four kept candidates, best first
            // Candidates are kinds 6 to 9, with flags 4 down to 1.
            chooser.selection[i].kind = 6 + i;
            chooser.selection[i].flag = 4 - i;
        }
        RandomUtil.setSeed(4);                                          // a roll of 51: bands 45, 30, 15, 10
        // Read as consecutive bands, the limits fall at 45, 75, 90 and 100. A roll of 51 passes 45
        // and stays within 75, the second band, so the second candidate, kind 7, is picked.
        assertEquals(7, chooser.pickBest().kind);
        phone.stop();
    }

    @Test
    public void severalHumansTakeTurnsOnOneDeviceUnderNumberedNames() {
        Phone phone = setup();
        start(phone, 0, 3, 1);
        until(phone, StartTest::ready);
        StateMachine game = match().game;
        assertTrue(ServiceFacade.hasSeveralHumans());
        for (int i = 0; i < 3; i++) {
            assertEquals(i, game.currentSlot);
            // Each human's label is built from the stored player name and the slot index, numbered
            // from 1.
            assertEquals("Player " + (i + 1), ByteUtil.toStringValue(StatusTextBuilder.playerLabel(match().slot, game,
                GameApp.getApp().diceBoard.playerName, i)));
            // Every human scores Chance, kind 11; next wraps from the third player back to the
            // first.
            rollAndTap(phone, 11);
            int next = (i + 1) % 3;
            until(phone, () -> ready() && game.currentSlot == next);
            assertTrue(game.getSlot(i).scoreCard.isSet(11));
        }

        fromPauseMenu(phone, 230, TitleScreen.class);                  // the saved match: go on with it? yes
        phone.tap(160, 83);
        until(phone, () -> top() instanceof DieSelector);
        phone.waitMs(1500);
        // Yes resumes the saved match, with its three slots and the third player's Chance intact.
        phone.tap(92, 258);
        until(phone, StartTest::ready);
        assertEquals(3, match().game.slotCount);
        assertTrue("resumed", match().game.getSlot(2).scoreCard.isSet(11));
        fromPauseMenu(phone, 230, TitleScreen.class);                  // no: a new setup
        phone.tap(160, 83);
        until(phone, () -> top() instanceof DieSelector);
        phone.waitMs(1500);
        // No drops the saved match and opens a fresh setup.
        phone.tap(228, 258);
        until(phone, () -> top() instanceof RollScreen);
        phone.stop();
    }

    @Test
    public void battleTargetsAreChosenByTouchOrKeysAndTheLastStandingWins() {
        Phone phone = setup();
        start(phone, 3, 3, 1);
        until(phone, StartTest::ready);
        StateMachine game = match().game;
        rollAndTap(phone, 6, 5, 5, 5, 1, 2);                            // three of a kind: pick a target
        DisplayNode third = (DisplayNode) match().players.slotGroup.childAt(2);
        // Taps the centre of the third player's box, using its absolute position on screen.
        phone.tap(third.getAbsX() + third.width / 2, third.getAbsY() + third.height / 2);
        phone.waitMs(500);
        assertEquals(2, game.getSpecialSlot(0).target);
        // Tapping the same box again, three of a kind at 32, 281, confirms the hit on the chosen
        // target.
        phone.tap(32, 281);                                             // the box again: the hit
        until(phone, () -> ready() && game.currentSlot == 1);
        // Only slot 2 lost health, and slot 1 is still at 100.
        assertTrue("the chosen one is hit", game.getSpecialSlot(2).health < 100 && game.getSpecialSlot(1).health == 100);

        rollAndTap(phone, 7, 6, 6, 6, 6, 1);                            // four of a kind, 25: keys move the target
        phone.key("DPAD_RIGHT", 16);
        phone.waitMs(300);
        assertEquals("past itself to the first", 0, game.getSpecialSlot(1).target);
        phone.key("DPAD_CENTER", 16);
        until(phone, () -> ready() && game.currentSlot == 2);
        rollAndTap(phone, 2);
        until(phone, () -> ready() && game.currentSlot == 0);

        // Lowering both rivals' health lets the five-alike hit on everyone end the battle within
        // this turn.
        game.getSpecialSlot(1).health = 30;
        game.getSpecialSlot(2).health = 50;
        rollAndTap(phone, 12, 4, 4, 4, 4, 4);                           // five alike hits everyone: the last one standing wins
        until(phone, () -> game.state == 8 && match().scores.isIdle());
        // The first match result holds the winner's slot, 0 here.
        assertEquals("the winner", 0, game.matchResults.getValue(0));
        assertTrue(game.getSpecialSlot(0).isAlive());
        phone.key("DPAD_CENTER", 16);                                   // select leaves to the main menu
        until(phone, () -> top() instanceof TitleScreen);
        phone.stop();
    }

    @Test
    public void aBattleOfTwoGamblesOnChanceAndHitsTheOnlyRival() {
        Phone phone = setup();
        start(phone, 3, 2, 1);
        until(phone, StartTest::ready);
        StateMachine game = match().game;
        rollAndTap(phone, 11);                                          // chance: the gamble, no target to pick
        until(phone, () -> ready() && game.currentSlot == 1);
        assertTrue(game.getSlot(0).scoreCard.isSet(11));
        // Slot 0's health is kept before the rival's turn, so the hit can be measured against it.
        int health = game.getSpecialSlot(0).health;
        rollAndTap(phone, 6, 5, 5, 5, 1, 2);                            // three of a kind hits the first player
        until(phone, () -> ready() && game.currentSlot == 0);
        assertTrue(game.getSpecialSlot(0).health < health);
        OptionsScreen2 boxes = match().players;
        for (int i = 0; i < 2; i++) {                                   // both boxes count up to their values at once
            // Both boxes restart their count from 0 together, and elapsed is reset to 0 just
            // after.
            boxes.initialValues[i] = 0;
            boxes.animating[i] = true;
        }
        boxes.elapsed = 0;
        phone.waitMs(320);
        // After a 320 ms wait, a bound of 400 leaves room for one shared clock with some slack,
        // but not for both boxes adding their time to it.
        assertTrue("one clock for both: " + boxes.elapsed, boxes.elapsed <= 400);
        phone.stop();
    }

    @Test
    public void sameDiceGivesTheSecondPlayerTheFirstOnesRollsAndColouredDicePlaySeventeenBoxes() {
        Phone phone = setup();
        start(phone, 2, 2, 1);
        until(phone, StartTest::ready);
        StateMachine game = match().game;
        DiceHand hand = game.rules.hand;
        rollAndTap(phone, 11);
        // The values are cloned because the same hand array is reused for the second player's
        // roll.
        int[] first = hand.dieValues.clone();
        until(phone, () -> ready() && game.currentSlot == 1);
        phone.key("0", 16);
        until(phone, () -> ready() && game.getCurrentSlot().rollsLeft == 2);
        // The arrays are compared as strings so a failure prints both sets of dice.
        assertEquals(java.util.Arrays.toString(first), java.util.Arrays.toString(hand.dieValues));
        leave(phone);

        start(phone, 1, 1, 1);
        until(phone, StartTest::ready);
        StateMachine colours = match().game;
        StatBlock card = colours.getSlot(0).scoreCard;
        // Coloured dice have 17 boxes; kinds 12 to 16 fill the third row at x 32 to 236.
        for (int kind = 0; kind < 17; kind++) {
            rollAndTap(phone, kind);
            int k = kind;
            // The last box can end the match, so the wait also accepts state 8 in place of ready.
            until(phone, () -> card.isSet(k) && (ready() || colours.state == 8));
        }
        until(phone, () -> match().scores.isIdle());
        assertEquals("the match is over", 8, colours.state);
        phone.stop();
    }
}
