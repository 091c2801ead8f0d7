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

    @Test
    public void explore() throws Exception {
        Phone phone = new Phone().start();
        phone.waitMs(3000);
        phone.tap(160, 240);
        phone.waitMs(7000);
        phone.tap(160, 240);
        until(phone, () -> top() instanceof TitleScreen);
        phone.waitMs(2000);
        phone.tap(160, 83);
        until(phone, () -> top() instanceof RollScreen);
        phone.waitMs(2000);
        System.out.println("XX start " + state());
        set(phone, 3, 3);
        System.out.println("XX battle " + state());
        set(phone, 4, 3);
        set(phone, 5, 1);
        System.out.println("XX 4 humans " + state());
        phone.shot("/tmp/custom-scratch/e1.png");
        phone.tap(160, 141);
        until(phone, () -> top() instanceof BattleScreen && ((BattleScreen) top()).panel != null);
        phone.waitMs(3000);
        StateMachine game = ((BattleScreen) top()).game;
        System.out.println("XX match type " + game.rules.getType() + " slots " + game.slotCount);
        for (int i = 0; i < game.slotCount; i++) System.out.println("XX slot " + i + " " + game.getSlot(i).hand.getX() + "," + game.getSlot(i).hand.getY() + "," + game.getSlot(i).hand.getZ());
        phone.shot("/tmp/custom-scratch/e2.png");
        phone.controller.pause().stop().destroy();
    }
}
