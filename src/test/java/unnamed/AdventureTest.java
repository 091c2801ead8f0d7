/*
 * Drives the Adventure row of the main menu through the screen on a 320 by 480 display, drawing
 * natively so that pixels can be compared. Each test reaches the main menu with
 * StartTest.toMainMenu and resets the shared diceBoard. Where a later chapter is needed, it sets a
 * phase on the board and commits it. It then taps the row and sends keys or taps, waiting after
 * each one. After each wait it checks which screen is on top and what the board's stage, turn and
 * route hold.
 */
package unnamed;

import static unnamed.StartTest.toMainMenu;
import static unnamed.StartTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The main menu's Adventure row: story, chapter card, location map and a location's match (J15). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
public class AdventureTest {
    @Test
    public void aNewAdventureTellsItsStoryThenPlaysThePrologueMatch() {
        Phone phone = toMainMenu();
        Board board = GameApp.getApp().diceBoard;
        board.reset();
        phone.tap(160, 112);                                              // Adventure
        phone.waitMs(2500);
        assertEquals(YahtzeeScreen.class, top().getClass());
        assertEquals("story", 1, board.getStage());
        // The pixel at height 318 must differ from the one at height 200, which is taken to show
        // that the story's first line has been drawn.
        assertNotEquals("the first line is written", phone.pixel(20, 318), phone.pixel(20, 200));
        // Three presses of the centre key step through the story and open the prologue match,
        // whose route holds only the player.
        for (int line = 0; line < 3; line++) {
            phone.key("DPAD_CENTER", 16);
            phone.waitMs(1500);
        }
        assertEquals(ActionItem.class, top().getClass());
        assertEquals("prologue match, the player alone", 1, board.currentRoute().capacity);
        phone.stop();
    }

    @Test
    public void theChapterCardLeadsToTheMapWhoseLocationStartsAMatchThatLeavingLoses() throws Exception {
        Phone phone = toMainMenu();
        Board board = GameApp.getApp().diceBoard;
        board.reset();
        // Committing this phase makes the Adventure row open the chapter card, BattleScene2,
        // instead of a story.
        board.setPhase(new DualSlotTask(board));                          // chapter 2, its story told
        board.commit();
        phone.tap(160, 112);
        phone.waitMs(2500);
        assertEquals(BattleScene2.class, top().getClass());
        phone.tap(160, 240);
        phone.waitMs(2500);
        assertEquals(CategoryPickScreen.class, top().getClass());
        phone.key("DPAD_RIGHT", 16);                                      // the map's next location: Orchard (4)
        phone.waitMs(1500);
        assertEquals("its info follows the list", 4, ((CategoryPickScreen) top()).currentSlot);
        short[] slide = ((CategoryPickScreen) top()).trayTrack.keyTable;
        // The first entry of keyTable gives the number of keys, and the times from index 7 on must
        // never decrease, each one checked against the next.
        for (int key = 1; key < slide[0]; key++)
            assertTrue("the tray's key times go forward", slide[6 + key] <= slide[7 + key]);
        phone.key("DPAD_CENTER", 16);                                     // its greeting
        phone.waitMs(1500);
        phone.key("DPAD_CENTER", 16);                                     // play
        phone.waitMs(2500);
        assertEquals(ActionItem.class, top().getClass());
        // Turn 4 is the location that was picked on the map, and stage 5 is a match.
        assertEquals(4, board.turn);
        assertEquals(5, board.getStage());
        phone.key("SOFT_RIGHT", 16);                                      // pause menu
        phone.waitMs(1500);
        phone.tap(160, 201);                                              // Leave game
        phone.waitMs(1500);
        assertEquals("a yes/no dialog", DieSelector.class, top().getClass());
        // Answering Yes returns to the map and locks location 4, the same as a lost match.
        phone.tap(92, 258);                                               // Yes
        phone.waitMs(3000);
        assertEquals("back on the map", CategoryPickScreen.class, top().getClass());
        assertTrue("leaving lost the location", board.isSlotLocked(4));
        phone.stop();
    }

    @Test
    public void theEndingLeadsToTheFreePlayCardAndMap() {
        Phone phone = toMainMenu();
        Board board = GameApp.getApp().diceBoard;
        board.reset();
        // With every chapter won, the Adventure row opens the ending screen. Next then leads to
        // the chapter card at stage 2, and Play leads to the map of a full board.
        board.setPhase(new TimerState(board));                            // every chapter won, the last story told
        board.commit();
        phone.tap(160, 112);
        phone.waitMs(3000);
        assertEquals(GameplayScreen.class, top().getClass());
        phone.key("SOFT_LEFT", 16);                                       // Next
        phone.waitMs(2500);
        assertEquals(BattleScene2.class, top().getClass());
        assertEquals(2, board.getStage());
        phone.key("SOFT_LEFT", 16);                                       // Play
        phone.waitMs(2500);
        assertEquals(CategoryPickScreen.class, top().getClass());
        assertTrue(board.isFull());
        phone.stop();
    }
}
