package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
public class CustomGameTest {
    private static Entity top() {
        return GameApp.getInstance2().commandQueue.currentState();
    }

    private static void until(Phone phone, BooleanSupplier done) {
        for (int t = 0; t < 30000 && !done.getAsBoolean(); t += 50) {
            phone.waitMs(50);
        }
        assertTrue(String.valueOf(top()), done.getAsBoolean());
    }

    private static int selected(int slot) {
        return ItemGroup2.castItem(top().slot.getSlot(slot)).selectedIndex;
    }

    private static String shown(int slot) {
        ItemGroup2 g = ItemGroup2.castItem(top().slot.getSlot(slot));
        StringBuilder s = new StringBuilder();
        for (int k = 0; k < g.itemCount(); k++) s.append(g.itemAt(k).visible2 ? '1' : '0');
        return s.toString();
    }

    private static void tapOn(Phone phone, Widget2 w) {
        phone.tap(w.getAbsX() + w.width / 2, w.getAbsY() + w.height / 2);
        phone.waitMs(600);
    }

    /** Turns the toggle of slot s (3 game type row, 4 players, 5 computer or human) to choice k. */
    private static void set(Phone phone, int s, int k) {
        ItemGroup2 g = ItemGroup2.castItem(top().slot.getSlot(s));
        for (int n = 0; n < 4 && g.selectedIndex != k; n++) tapOn(phone, g.selectedIndex < k ? g.firstArrow : g.secondArrow);
        assertEquals(k, g.selectedIndex);
    }

    private static String state() {
        return selected(3) + "" + selected(4) + selected(5) + " " + shown(3) + " " + shown(4) + " " + shown(5);
    }

    private static BattleScreen match() {
        return (BattleScreen) top();
    }

    private static boolean ready() {
        return top() instanceof BattleScreen && match().panel != null && match().panel.mode == 1;
    }

    private static String battle() {
        StateMachine g = match().game;
        StringBuilder b = new StringBuilder("cur " + g.currentSlot + " state " + g.state + " mode " + match().panel.mode + " pending " + match().panel.pending);
        for (int i = 0; i < g.slotCount; i++) b.append(" [" + g.getSpecialSlot(i).health + " t" + g.getSpecialSlot(i).target + "]");
        return b.toString();
    }

    /** Boots to the main menu and opens the custom game setup. */
    private static Phone setup() {
        Phone phone = new Phone().start();
        phone.waitMs(3000);
        phone.tap(160, 240);
        phone.waitMs(7000);
        phone.tap(160, 240);
        until(phone, () -> top() instanceof TitleScreen);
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
        if (players > 1) set(phone, 5, human);
        phone.tap(160, 141);                                            // Start
    }

    /** The current human rolls once, the dice are set to faces, and the box kind is tapped. */
    private static void rollAndTap(Phone phone, int kind, int... faces) {
        StateMachine game = match().game;
        phone.key("0", 16);
        until(phone, () -> ready() && game.getCurrentSlot().rollsLeft == 2);
        if (faces.length == 5) {
            for (int i = 0; i < 5; i++) game.rules.hand.setValue(i, faces[i]);
            game.rules.hand.recount();
        }
        phone.tap(kind == 12 ? 160 : 32 + 51 * (kind % 6), 243 + 38 * (kind / 6));
        phone.waitMs(500);
    }

    @Test
    public void explore() throws Exception {
        Phone phone = setup();
        start(phone, 3, 3, 1);
        until(phone, CustomGameTest::ready);
        StateMachine game = match().game;
        rollAndTap(phone, 6, 5, 5, 5, 1, 2);
        DisplayNode box = (DisplayNode) match().players.slotGroup.childAt(2);
        phone.tap(box.getAbsX() + box.width / 2, box.getAbsY() + box.height / 2);
        phone.waitMs(500);
        phone.shot("/tmp/custom-scratch/b2.png");
        phone.tap(32, 281);
        until(phone, () -> ready() && game.currentSlot == 1);
        System.out.println("XX p2 " + battle());
        rollAndTap(phone, 7, 6, 6, 6, 6, 1);
        System.out.println("XX p2 tapped " + battle());
        phone.key("DPAD_RIGHT", 16);
        phone.waitMs(500);
        System.out.println("XX p2 right " + battle());
        phone.key("DPAD_RIGHT", 16);
        phone.waitMs(500);
        System.out.println("XX p2 right " + battle());
        phone.key("DPAD_LEFT", 16);
        phone.waitMs(500);
        System.out.println("XX p2 left " + battle());
        phone.key("DPAD_CENTER", 16);
        phone.waitMs(1500);
        System.out.println("XX p2 center " + battle());
        phone.key("DPAD_CENTER", 16);
        phone.waitMs(1500);
        System.out.println("XX p2 center " + battle());
        phone.controller.pause().stop().destroy();
    }
}
