package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** FlAndroidApp starts, shows its splash screens and intro, then the main menu, whose rows open their screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
public class StartTest {
    static Entity top() {
        return GameApp.getApp().commandRouter.currentState();
    }

    /** Boots past the splash screens and the intro to the main menu, shown and taking input. */
    static Phone toMainMenu() {
        // These timings follow the splash test: by 10 s the intro is waiting for a tap.
        Phone phone = new Phone().start();
        phone.waitMs(3000);
        phone.tap(160, 240);
        phone.waitMs(7000);
        phone.tap(160, 240);
        settle(phone, 1500);
        return phone;
    }

    /** Waits ms, then until the top screen is shown and takes input (a busy machine may lag behind the phone's clock). */
    static void settle(Phone phone, int ms) {
        phone.waitMs(ms);
        // Waits at most 10 s of phone time, in 100 ms steps. On timeout it returns without
        // failing, and the caller's next check reports the state.
        for (int t = 0; t < 10000 && GameApp.getApp().screenController.current != top(); t += 100)
            phone.waitMs(100);
    }

    /** Lets phone time pass until done holds, 30 s at most. */
    static void until(Phone phone, BooleanSupplier done) {
        // 600 steps of 50 ms. The check after the loop lets a condition met on the last step pass;
        // on failure the message names the top screen.
        for (int t = 0; t < 30000 && !done.getAsBoolean(); t += 50)
            phone.waitMs(50);
        assertTrue(String.valueOf(top()), done.getAsBoolean());
    }

    static BattleScreen match() {
        return (BattleScreen) top();
    }

    /** The dice panel takes input: a human's turn, no animation running. */
    static boolean ready() {
        // instanceof comes first, so match() never casts another screen.
        return top() instanceof BattleScreen && match().panel != null && match().panel.mode == 1;
    }

    static void tapOn(Phone phone, Widget2 w) {
        phone.tap(w.getAbsX() + w.width / 2, w.getAbsY() + w.height / 2);
        phone.waitMs(600);
    }

    /** Menu soft key to the pause menu, the row at y, then yes; waits for the screen that follows. */
    static void fromPauseMenu(Phone phone, int y, Class<?> next) {
        // The menu soft key in the bottom-right corner.
        phone.tap(300, 466);
        until(phone, () -> top() instanceof GameScreen3);
        // The pause menu slides in; wait before tapping a row.
        phone.waitMs(1500);
        phone.tap(160, y);
        until(phone, () -> top() instanceof DieSelector);
        phone.waitMs(1500);
        // Yes in the dialog; No is at 228, 247.
        phone.tap(92, 258);
        until(phone, () -> next.isInstance(top()));
        phone.waitMs(2000);                                             // the screen slides in
    }

    @Test
    public void splashesLeadToTheMainMenuWhoseRowsOpenTheirScreens() {
        Phone phone = new Phone().start();
        phone.waitMs(1000);
        assertEquals(LevelTitleScreen.class, top().getClass());
        phone.waitMs(2000);
        assertEquals(GameScreen2.class, top().getClass());
        phone.waitMs(7000);
        assertEquals("the intro waits for a tap", TitleScene.class, top().getClass());
        phone.tap(160, 240);
        phone.waitMs(2000);
        assertEquals(TitleScreen.class, top().getClass());
        // The title area and the first row must differ, or nothing was drawn.
        assertNotEquals("drawn", phone.pixel(160, 20), phone.pixel(160, 54));

        phone.tap(160, 373);                                             // Quit: a yes/no dialog
        phone.waitMs(1500);
        assertEquals(DieSelector.class, top().getClass());
        phone.tap(228, 247);                                             // No
        phone.waitMs(1500);
        assertEquals(TitleScreen.class, top().getClass());
        phone.tap(160, 286);                                             // Options
        phone.waitMs(1500);
        assertTrue(top() instanceof OptionsScreen);
        phone.stop();
    }
}
