/*
 * Walks the adventure's Board through its chapters without the screen, by committing story and
 * card screens and applying match results. Each result is built by IntTable.createFor from the
 * current route. chapterTwoMap and chapterThreeMap replay the story, the prologue and chapter 2 to
 * reach a later map, and beat picks a location with setTurn and then wins it. Each test then
 * checks the stage and the step. It also checks the current route's locations, capacity and game
 * mode, the slots' states and the claimed chapters. The last test saves the board to a ByteBuffer
 * and restores it into a new Board.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The adventure's progress in Board and its chapter phases: which screen comes next (stage: 1 story, 2 chapter card,
 * 3 ending, 4 map, 5 match, 6 story before the chapter battle), which locations open, lose and win, and the chapters.
 * A match result is player 0's entry of the match table: 0 won, 1 lost, 3 left (CommandRouter.dealNewHand).
 */
public class BoardProgressTest {
    private static final int WON = 0, LOST = 1, LEFT = 3;

    private static void result(Board board, int value) {
        board.apply(IntTable.createFor(board.currentRoute(), value));
    }

    /** Plays the location from the map and wins it. */
    private static void beat(Board board, int location) {
        board.setTurn(location);
        result(board, WON);
    }

    /** A new board after its story and prologue match: chapter 2 (two locations) on its map. */
    private static Board chapterTwoMap() {
        Board board = new Board();
        board.loadBoard(new CString());
        // The first commit leaves the story for the prologue match, and the won result opens
        // chapter 2's story. The next two commits pass that story and the chapter card to reach
        // the map.
        board.commit();
        result(board, WON);
        board.commit();
        board.commit();
        return board;
    }

    /** Chapter 2 won (both locations, then its battle): chapter 3's map. */
    private static Board chapterThreeMap() {
        Board board = chapterTwoMap();
        beat(board, 0);
        beat(board, 4);
        // With both locations beaten, the stage is the story before the battle. Committing it
        // starts the battle, and winning leads through chapter 3's story and card to its map.
        board.commit();
        result(board, WON);
        board.commit();
        board.commit();
        return board;
    }

    @Test
    public void prologueIsAStoryAndASoloMatchThatOpensChapterTwo() {
        Board board = new Board();
        assertEquals(0, board.getStage());
        board.loadBoard(new CString());
        assertEquals("story", 1, board.getStage());
        board.commit();
        assertEquals("match", 5, board.getStage());
        assertEquals("only the player", 1, board.currentRoute().capacity);
        result(board, LOST);
        assertEquals("a lost prologue is played again", 5, board.getStage());
        result(board, WON);
        assertTrue(board.isClaimed(0));
        assertEquals(1, board.getStep());
        assertEquals("story of chapter 2", 1, board.getStage());
        // Winning the prologue opens only locations 0 and 4, which take state 1.
        for (int location = 0; location < 10; location++)
            assertEquals("location " + location, location == 0 || location == 4, board.slots[location].state == 1);
        board.commit();
        assertEquals("chapter card", 2, board.getStage());
        board.commit();
        assertEquals("map", 4, board.getStage());
    }

    @Test
    public void locationsAreLostLeftAndBeatenThenTheChapterBattleOpens() {
        Board board = chapterTwoMap();
        board.setTurn(4);
        assertEquals("the picked location's match", 5, board.getStage());
        // Entry 1 of the route holds the picked location, and the route's game mode is column 0 of
        // that location's layout row.
        assertEquals(4, board.currentRoute().get(1).getX());
        assertEquals("its game type", Board.layout[4][0], board.currentRoute().gameMode);
        result(board, LOST);
        assertTrue("lost", board.isSlotLocked(4));
        assertFalse(board.isSlotFilled(4));
        assertEquals("back to the map", 4, board.getStage());
        board.setTurn(0);
        // A left match locks the location like a loss and returns to the map.
        result(board, LEFT);
        assertTrue("leaving counts as a loss", board.isSlotLocked(0));
        assertEquals(4, board.getStage());
        beat(board, 4);
        assertTrue("beaten", board.isSlotFilled(4));
        assertEquals("one location is still open", 4, board.getStage());
        beat(board, 0);
        assertEquals("story before the chapter battle", 6, board.getStage());
        board.commit();
        assertEquals(5, board.getStage());
        ObjectList battle = board.currentRoute();
        assertEquals("battle mode", 3, battle.gameMode);
        // The chapter battle's route lists the two beaten locations, 0 and 4, at entries 1 and 2.
        assertEquals(0, battle.get(1).getX());
        assertEquals(4, battle.get(2).getX());
        result(board, LOST);
        assertEquals("a lost chapter battle is played again", 5, board.getStage());
        // A lost battle leaves both locations filled and not blocked, so it can be played again.
        // Winning it blocks them, claims chapter 1, sets step 2 and opens locations 2, 8 and 6.
        assertTrue(board.isSlotFilled(0) && board.isSlotFilled(4) && !board.isSlotBlocked(0));
        result(board, WON);
        assertTrue(board.isSlotBlocked(0) && board.isSlotBlocked(4));
        assertTrue(board.isClaimed(1));
        assertEquals("chapter 3", 2, board.getStep());
        assertEquals(1, board.getStage());
        for (int location : new int[] {2, 8, 6})
            assertEquals(1, board.slots[location].state);
    }

    @Test
    public void chaptersFourAndFiveLeadToTheEndingAndFreePlay() {
        Board board = chapterThreeMap();
        for (int location : new int[] {2, 8, 6})
            beat(board, location);
        board.commit();
        result(board, WON);
        assertEquals(3, board.getStep());
        board.commit();
        board.commit();
        for (int location : new int[] {1, 3, 7})
            beat(board, location);
        // Chapter 4 needs locations 1, 3, 7 and 5, yet its battle route holds only 4 entries,
        // leaving location 5 out.
        assertEquals("location 5 must be beaten too", 4, board.getStage());
        beat(board, 5);
        board.commit();
        assertEquals("the battle of chapter 4 leaves 5 out", 4, board.currentRoute().capacity);
        result(board, WON);
        assertEquals(4, board.getStep());
        board.commit();
        assertEquals(2, board.getStage());
        board.commit();
        // Chapter 5 goes from its card straight to a match at location 9. A loss there shows the
        // map, and beating 9 leads to the battle of locations 9 and 5.
        assertEquals("chapter 5 has no map: its card leads to location 9", 5, board.getStage());
        assertEquals(9, board.turn);
        result(board, LOST);
        assertEquals("after a loss the map shows location 9", 4, board.getStage());
        beat(board, 9);
        assertEquals(6, board.getStage());
        board.commit();
        assertEquals(9, board.currentRoute().get(1).getX());
        assertEquals(5, board.currentRoute().get(2).getX());
        result(board, WON);
        assertTrue(board.isClaimed(4));
        // Winning the last battle claims chapter 4 and fills the board. The following commits pass
        // the last story, the ending at stage 3, the free play card and then the free play map.
        assertTrue(board.isFull());
        assertEquals("the last story", 1, board.getStage());
        board.commit();
        assertEquals("ending", 3, board.getStage());
        board.commit();
        assertEquals("free play card", 2, board.getStage());
        board.commit();
        assertEquals("free play map", 4, board.getStage());
    }

    @Test
    public void savedProgressIsRestoredWithItsChapterPhase() {
        Board board = chapterThreeMap();
        beat(board, 2);
        board.setTurn(8);
        result(board, LOST);
        ByteBuffer buffer = new ByteBuffer(200);
        board.save(buffer);
        // The position is rewound to 0 so that restore reads the board from the first byte that
        // save wrote.
        buffer.position = 0;
        Board restored = new Board();
        restored.restore(buffer);
        // The restored board gets back chapter 3's map phase, KeyComboAction, along with turn 8 as
        // the loss left it, the same slot states and the same claims.
        assertEquals(KeyComboAction.class, restored.phase.getClass());
        assertEquals("map", 4, restored.getStage());
        assertEquals(8, restored.turn);
        for (int location = 0; location < 10; location++)
            assertEquals("location " + location, board.slots[location].state, restored.slots[location].state);
        assertTrue(restored.isClaimed(1) && !restored.isClaimed(2));
        restored.setTurn(8);
        result(restored, WON);
        beat(restored, 6);
        // Location 2 was beaten before the save, so winning 8 and 6 after the restore completes
        // chapter 3's locations and reaches stage 6.
        assertEquals("the restored chapter goes on to its battle", 6, restored.getStage());
    }
}
