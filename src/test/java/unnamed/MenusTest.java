/*
 * Checks the screens opened from the main menu by tapping its rows at their y centres and pressing
 * keys. The tests then read screen slots, stored settings, statistics and sampled pixels. open and
 * back each settle for 1.5 s so the next screen is in place before it is read. Several tests write
 * to the score board or the adventure progress before opening a screen, and one test opens
 * Statistics a second time after changing them. The last list test works on a bare ItemGroup2
 * without the app.
 */
package unnamed;

import static unnamed.StartTest.settle;
import static unnamed.StartTest.tapOn;
import static unnamed.StartTest.toMainMenu;
import static unnamed.StartTest.top;
import static unnamed.StartTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The menus opened from the main menu show their figures and do what their rows say. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
public class MenusTest {
    // main-menu rows (y centre)
    private static final int CHAPTERS = 141, STATUS = 170, STATISTICS = 199, ACHIEVEMENTS = 228,
            CHARACTERS = 257, OPTIONS = 286, HELP = 315, RESET = 344;

    private static GameApp app() {
        return GameApp.getApp();
    }

    private static void open(Phone phone, int y) {
        phone.tap(160, y);
        settle(phone, 1500);
    }

    private static void back(Phone phone) {
        phone.key("BACK", 50);
        settle(phone, 1500);
    }

    /** Text of the TextBlock in slot s of the top screen. */
    private static String text(int s) {
        return ByteUtil.toStringValue(TextBlock.from(top().slot.getSlot(s)).text);
    }

    private static void end(Phone phone) {
        phone.stop();
    }

    @Test
    public void optionsSwitchSoundVibrationTipsTextSpeedAndScreen() {
        Phone phone = toMainMenu();
        open(phone, OPTIONS);
        ItemGroup2 sound = ItemGroup2.castItem(top().slot.getSlot(3)), vibration = ItemGroup2.castItem(top().slot.getSlot(4));
        phone.key("DPAD_LEFT", 50);                                       // keys: Off on the Sound row, select applies it
        phone.waitMs(500);
        phone.key("DPAD_CENTER", 50);
        phone.waitMs(500);
        assertFalse(SettingsStore.getSound());
        tapOn(phone, sound.firstArrow);                                   // on again: sound 1 plays
        assertTrue(SettingsStore.getSound());
        // The Vibrator shadow records the length of the last vibration, so a positive value shows
        // that a vibration was requested.
        assertEquals("playing", 2, app().sounds.view.state.state);
        tapOn(phone, vibration.secondArrow);
        assertFalse(SettingsStore.getVibration());
        tapOn(phone, vibration.firstArrow);                               // on again: a vibration
        assertTrue(SettingsStore.getVibration());
        assertTrue(shadowOf((Vibrator) phone.app.getSystemService("vibrator")).getMilliseconds() > 0);
        tapOn(phone, ItemGroup2.castItem(top().slot.getSlot(7)).firstArrow);   // tips: never -> always
        tapOn(phone, ItemGroup2.castItem(top().slot.getSlot(5)).firstArrow);   // text speed: normal -> fast
        tapOn(phone, ItemGroup2.castItem(top().slot.getSlot(6)).firstArrow);   // screen: landscape
        // One forward step each leaves the tips mode and the text speed at 2.
        assertEquals(2, app().settingsStore.mode);
        assertEquals(2, app().settingsStore.textSpeed);
        // An orientation of 0 is Android's SCREEN_ORIENTATION_LANDSCAPE.
        assertEquals(0, phone.app.getRequestedOrientation());
        end(phone);
    }

    @Test
    public void screenLandscapeTurnsThePhoneWhoseMenusFitTheWideScreenUntilPortrait() {
        Phone phone = toMainMenu();
        open(phone, OPTIONS);
        tapOn(phone, ItemGroup2.castItem(top().slot.getSlot(6)).firstArrow);   // screen: landscape
        settle(phone, 1500);
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, phone.app.getResources().getConfiguration().orientation);
        // In landscape the screen is 480 wide, so menu rows are tapped at x 420 from here on.
        assertEquals(480, phone.screen.getWidth());
        back(phone);
        phone.tap(420, 199);                                              // Achievements: Down brings the last row into view
        settle(phone, 1500);
        for (int k = 0; k < 6; k++)
            phone.key("DPAD_DOWN", 50);
        settle(phone, 500);
        Widget2 last = ((GridScreen) top()).labels[13];
        // The last row's top must be on screen and its bottom at least 28 pixels above the bottom
        // of the 320-pixel-high landscape screen.
        assertTrue("last row at " + last.getAbsY(), last.getAbsY() > 0 && last.getAbsY() + last.height <= 320 - 28);
        back(phone);
        for (int k = 0; k < 2; k++)                                       // Options selected: its row scrolls into view
            phone.key("DPAD_DOWN", 50);
        settle(phone, 500);
        phone.tap(420, 257);                                              // Options: the wide menu's last row in view
        settle(phone, 1500);
        ItemGroup2 screen = ItemGroup2.castItem(top().slot.getSlot(6));
        assertEquals("reads Landscape", 1, screen.selectedIndex);
        tapOn(phone, screen.secondArrow);                                 // portrait: the phone turns back
        settle(phone, 1500);
        assertEquals(320, phone.screen.getWidth());
        // Turning back to portrait restores the 320 width and device type 0.
        assertEquals(0, GameApp.getDeviceType());
        end(phone);
    }

    @Test
    public void statisticsShowBestScoresWinsLossesRateAndFiveAlikes() {
        Phone phone = toMainMenu();
        GameStats stats = app().scoreBoard;
        stats.addTie();                                           // a tie alone: no rate yet
        open(phone, STATISTICS);
        // A tie with no wins or losses reads 0%.
        assertEquals("0%", text(9));
        back(phone);
        stats.updateBestScore(250, 0);
        for (int k = 0; k < 3; k++) // three wins
            stats.addWin(0);
        stats.addLoss(0);                                              // a loss
        stats.countYahtzee();                                          // a bonus five alike
        open(phone, STATISTICS);
        assertEquals(StatsScreen.class, top().getClass());
        assertEquals("250 pts", text(3));
        assertEquals("-", text(4));
        assertEquals("3", text(7));
        assertEquals("1", text(8));
        // Three wins out of four decided games gives 75%; the earlier tie is left out, or the rate
        // would read 60%.
        assertEquals("75%", text(9));
        assertEquals("1", text(10));
        end(phone);
    }

    @Test
    public void achievementsMarkTheEarnedOnes() {
        Phone phone = toMainMenu();
        app().scoreBoard.updateBestScore(300, 0);                         // 6: classic 300
        for (int k = 0; k < 10; k++) // 12: ten battles won
            app().scoreBoard.addWin(3);
        open(phone, ACHIEVEMENTS);
        GridScreen grid = (GridScreen) top();
        // Only achievements 6 and 12 are active, one for each score board change made above.
        for (int k = 0; k < 14; k++)
            assertEquals("achievement " + k, k == 6 || k == 12, grid.sprites[k].active);
        Widget2 mark = grid.sprites[6];
        // Earned and unearned marks are told apart by a pixel five in from each mark's corner.
        assertNotEquals(phone.pixel(mark.getAbsX() + 5, mark.getAbsY() + 5),
                phone.pixel(grid.sprites[5].getAbsX() + 5, grid.sprites[5].getAbsY() + 5));
        end(phone);
    }

    @Test
    public void statusAndChaptersCountTheAdventure() {
        Phone phone = toMainMenu();
        app().diceBoard.claimed[0] = true;                                // chapter 1 won, character 0 met
        app().diceBoard.active[0] = false;
        app().scoreBoard.updateBestScore(300, 0);
        open(phone, STATUS);
        assertEquals(StatusPageScreen.class, top().getClass());
        // Each count follows one change above: claimed[0] gives one chapter, active[0] set to
        // false gives one character, and the best score of 300 gives one award.
        assertEquals("1/5 chapters won", text(3));
        assertEquals("1/10 characters met", text(4));
        assertEquals("1/14 awards won", text(5));
        back(phone);
        open(phone, CHAPTERS);
        DiceScreen chapters = (DiceScreen) top();
        assertEquals("Farm", text(20));
        assertEquals("Locked", text(16));
        tapOn(phone, chapters.slotData.firstArrow);                       // chapter 2: the pictures slide
        // currentIndex moves at once, while offset is read at -64 right after the tap.
        assertEquals(1, chapters.currentIndex);
        assertEquals(-64, chapters.offset);
        end(phone);
    }

    @Test
    public void charactersShowMetOnesAndPlaceholders() {
        Phone phone = toMainMenu();
        app().diceBoard.active[0] = false;                                // Ada met
        open(phone, CHARACTERS);
        GameScreen gallery = (GameScreen) top();
        assertEquals(1, gallery.slotData.selectedIndex);                  // row 1 = character 0
        ItemGroup rows = ItemGroup.asGroup(gallery.slot.getSlot(3));      // three rows of label, text, overflow
        // The height of item 0 serves as the height of one line.
        int line = ((Widget2) rows.getItem(0)).height;
        for (int r = 0; r < 3; r++)
            assertEquals("row " + r + ": its text is one line high", line, ((Widget2) rows.getItem(3 * r + 1)).height);
        assertEquals("the rows are three lines high", 3 * line, rows.layout.childAt(0).height);
        phone.waitMs(1000);
        // The met portrait's pixel is kept to compare with the locked one after the step.
        int skin = phone.pixel(288, 398);
        tapOn(phone, gallery.slotData.firstArrow);                        // row 2 = character 4, not met
        phone.waitMs(1000);
        UnitSprite page = gallery.slotData.itemAt(2);
        assertEquals("Locked", ByteUtil.toStringValue(((TextBlock) page.childAt(0)).text));
        assertNotEquals("grey portrait", skin, phone.pixel(288, 398));
        ListScreen panel = gallery.dialog;                                // a text longer than the panel scrolls
        // Twelve copies of the sentence make the text longer than the panel, so it has to scroll.
        panel.enterAt(ByteUtil.fromString("Roll and pick a box. ".repeat(12)), 2);
        until(phone, () -> panel.scrollState == 1);                       // the pause at the top is over
        int y = panel.viewport.y;
        phone.waitMs(800);
        int moved = y - panel.viewport.y;
        // Upward movement is measured as the drop in viewport y; in 800 ms it may be at most 800 /
        // 50 = 16 pixels.
        assertTrue("one pixel per 50 ms: " + moved, moved > 0 && moved <= 800 / 50);
        end(phone);
    }

    @Test
    public void helpScrollsOnlyALongPageAndShowsTheVersion() {
        Phone phone = toMainMenu();
        open(phone, HELP);
        MainMenuScreen help = (MainMenuScreen) top();
        DisplayNode text = ItemGroup.asGroup(help.slot.getSlot(3)).layout;
        // Both offsets are summed, so a scroll along either axis changes the compared value.
        int y = text.offsetY + text.offsetX;
        tapOn(phone, UnitSprite.cast(help.slot.getSlot(18)));            // Down
        assertNotEquals("scrolled", y, text.offsetY + text.offsetX);
        phone.key("DPAD_CENTER", 50);
        for (int k = 0; k < 3; k++)
            tapOn(phone, help.slotData.firstArrow);
        assertEquals(3, help.slotData.selectedIndex);
        String about = ByteUtil.toStringValue(((TextBlock) ItemGroup.asGroup(help.slot.getSlot(6)).getItem(0)).text);
        assertTrue(about, about.contains("VERSION 1.16.4"));
        DisplayNode aboutText = ItemGroup.asGroup(help.slot.getSlot(6)).layout;
        y = aboutText.offsetY + aboutText.offsetX;
        tapOn(phone, UnitSprite.cast(help.slot.getSlot(18)));            // Down: two lines fit, nothing to scroll
        assertEquals("a short page stays", y, aboutText.offsetY + aboutText.offsetX);
        ItemGroup aboutGroup = ItemGroup.asGroup(help.slot.getSlot(6));
        aboutGroup.centerAlign = true;                                    // centred, it sits in the middle of its box
        aboutGroup.alignToItem();
        Widget2 lines = aboutGroup.getItem(0);
        // The gaps above and below the lines are taken inside aboutText; a one-pixel difference
        // allows an odd leftover to be split unevenly.
        int above = lines.getAbsY() - aboutText.getAbsY(), below = aboutText.height - above - lines.height;
        assertTrue(above + " above, " + below + " below", Math.abs(above - below) <= 1);
        end(phone);
    }

    @Test
    public void listsStepFromNoSelectionAndKeepNoItemsPastTheirCapacity() throws InterruptedException {
        ItemGroup2 list = new ItemGroup2();                                // fresh: nothing selected, no wrapping
        list.items = new Widget2[] {new UnitSprite(), new UnitSprite()};  // both hidden
        list.count = list.capacity = 2;
        // Without wrapping, stepping back from no selection leaves the index at -1.
        list.scrollBy(-1);
        assertEquals(-1, list.selectedIndex);
        list.flags = 3;                                                    // wrapping: a full cycle finds nothing
        // The steps run on a daemon thread joined for at most five seconds. With both items
        // hidden, a wrapping search that never ended would fail the assertion instead of hanging
        // the test.
        Thread steps = new Thread(() -> {
            list.scrollBy(1);
            list.scrollBy(-1);
        });
        steps.setDaemon(true);
        steps.start();
        steps.join(5000);
        assertFalse("the steps end", steps.isAlive());
        assertEquals(-1, list.selectedIndex);
        list.layout = new DisplayNode();
        list.setCapacity(1);
        // With capacity 1, item 0 is the last one visible, although two items exist.
        assertEquals(list.items[0], list.lastVisibleItem());
    }

    @Test
    public void resetClearsStatisticsAndProgress() {
        Phone phone = toMainMenu();
        app().scoreBoard.updateBestScore(250, 0);
        app().diceBoard.claimed[0] = true;
        open(phone, RESET);
        assertEquals(DieSelector.class, top().getClass());
        DisplayNode message = ItemGroup.asGroup(top().slot.getSlot(2)).layout;
        phone.key("DPAD_DOWN", 50);
        phone.waitMs(600);
        // After Down the message's offsetY stays at 0, while a y above 0 places it inside its box
        // rather than at its top.
        assertEquals("the message stays in its box", 0, message.offsetY);
        assertTrue("and sits in its middle", message.y > 0);
        tapOn(phone, UnitSprite.cast(top().slot.getSlot(4)));            // Yes
        settle(phone, 1500);
        assertEquals(TitleScreen.class, top().getClass());
        // A best score of -1 shows that the 250 written before the reset is gone.
        assertEquals(-1, app().scoreBoard.getBestScore(0));
        assertFalse(app().diceBoard.isClaimed(0));
        end(phone);
    }
}
