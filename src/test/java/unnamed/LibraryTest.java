package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ca.lanredex.flight.yahtzeeadv.FlAndroidApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The asset library, read through the game's own ModelCache and StateReader, holds what each screen casts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
public class LibraryTest {
    private static final Object[][] SLOTS = {
        // key, then slot number and the class the reading screen casts that slot to
        {32769, 0, FrameObject.class},                                   // loading indicator
        {1078951990, 0, ChunkReader.class, 1, ChunkReader.class},        // fonts
        {1075871748, 11, ShortStateHolder.class, 12, ShortStateHolder.class, 13, IntVector.class,
            16, IntVector.class, 17, DisplayNode.class, 18, TaskGroup.class, 19, TaskGroup.class},
        {1078820916, 0, DisplayNode.class, 1, TableIndexer.class, 2, TaskGroup.class},   // splash 1
        {1077379102, 0, DisplayNode.class, 1, TaskGroup.class},          // splash 2
        {1078624305, 0, DisplayNode.class, 1, TaskGroup.class},          // intro
        {1077444639, 0, DisplayNode.class, 1, ItemGroup2.class},         // main menu
        {1078231083, 1, DisplayNode.class, 2, ItemGroup.class, 4, UnitSprite.class, 5, UnitSprite.class,
            6, CString.class, 13, CString.class},                        // yes/no dialogs
        {1078362157, 13, Integer.class, 61, Integer.class},              // layout numbers
        {1078427694, 1, DisplayNode.class, 4, UnitSprite.class, 13, UnitSprite.class},   // soft keys
        {163845, 0, SaveData.class}, {196614, 12, SaveData.class}, {229383, 11, SaveData.class},
    };

    @Test
    public void everyScreenSlotHoldsTheTypeItsScreenReads() {
        Robolectric.buildActivity(FlAndroidApp.class).create();
        ModelCache cache = GameApp.getInstance2().eventManager;
        cache.swapFlag(true);
        for (Object[] row : SLOTS) {
            StateReader reader = cache.get((Integer) row[0]).data;
            assertTrue("key " + row[0] + " read to its end", reader.isDone());
            for (int i = 1; i < row.length; i += 2)
                assertEquals("key " + row[0] + " slot " + row[i], row[i + 1], reader.getSlot((Integer) row[i]).getClass());
        }
        ItemGroup2 menu = (ItemGroup2) cache.get(1077444639).data.getSlot(1);
        assertEquals("a main-menu row for every command offered there", 12, menu.itemCount());
    }
}
