/*
 * Drives the app through a simulated phone to check what survives a pause, leaving a match and a
 * restart, and checks the two save records kept beside the files folder. The helpers tap a point
 * and then settle until the screen on top takes input. record(n) builds the path of record n,
 * writeRecord forges a record with a chosen version and quick-game status, and startAndLoad boots
 * the app and reports what it loaded. The quit test depends on order: a quit writes one record,
 * the next start reads it and aims the next write at the other file.
 */
package unnamed;

import static unnamed.StartTest.settle;
import static unnamed.StartTest.toMainMenu;
import static unnamed.StartTest.top;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Pause and resume, leaving a match, and the two alternating save records kept between runs
 * (files filesa1 / filesa2 beside getFilesDir()).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
public class SaveTest {
    private static final String[] PAUSE = {"pause"}, RESUME = {"resume"};

    private static GameApp game() {
        return GameApp.getApp();
    }

    /** The Android pause, then the window focus coming back. */
    private static void pauseAndResume(Phone phone) throws Exception {
        phone.command(PAUSE);
        phone.waitMs(500);
        phone.command(RESUME);
        // settle waits for whichever screen is on top after the resume: the main menu stays where
        // it was, while a running match comes back as the pause menu, as the first test checks.
        settle(phone, 500);
    }

    /** Taps, then waits until the screen on top has come in and takes input. */
    private static void tapAndWait(Phone phone, int x, int y, int ms) {
        phone.tap(x, y);
        settle(phone, ms);
    }

    private static void back(Phone phone) {
        phone.key("BACK", 16);
        settle(phone, 500);
    }

    /**
     * The folder's absolute path gets "a" and n appended with no separator, so record(1) names a
     * file filesa1 next to the files folder, not inside it.
     */
    private static File record(int n) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath() + "a" + n);
    }

    /** Quick game, one roll; returns the match screen. */
    private static BattleScreen quickGameRolled(Phone phone) {
        // Precondition: the main menu is on top and no quick game is saved; with a saved one this
        // tap opens the resume dialog instead of a match.
        tapAndWait(phone, 160, 54, 500);
        BattleScreen match = (BattleScreen) top();
        // 1500 ms rather than 500 lets the roll finish before the caller reads the dice.
        tapAndWait(phone, 160, 199, 1500);                              // Roll
        return match;
    }

    @Test
    public void pauseKeepsAMenuSavesAMatchAndOpensThePauseMenuToResumeOrLeave() throws Exception {
        Phone phone = toMainMenu();
        pauseAndResume(phone);
        assertEquals(TitleScreen.class, top().getClass());

        BattleScreen match = quickGameRolled(phone);
        // Cloned, so the check after resuming compares against the values as they were, not
        // against the same array.
        int[] dice = match.game.rules.hand.dieValues.clone();
        pauseAndResume(phone);
        assertEquals(GameScreen3.class, top().getClass());
        // statuses[0] is the quick game's saved-match status; 1 here shows the pause wrote the
        // match, while the next test reads 2 in the custom game's slot when none is saved.
        assertEquals("quick game saved", 1, game().saveStatus.statuses[0]);
        tapAndWait(phone, 160, 114, 500);                               // Resume
        // assertSame: resuming returns to the very same match screen object, not a rebuilt one.
        assertSame(match, top());
        assertArrayEquals(dice, match.game.rules.hand.dieValues);

        back(phone);                                                    // leaving a quick game: a new one
        // Leave game in the pause menu, then Yes in the dialog.
        tapAndWait(phone, 160, 201, 500);
        tapAndWait(phone, 92, 258, 500);
        assertTrue(top() instanceof BattleScreen);
        assertNotSame(match, top());
        // A quick game has one human and no rival, so leaving it adds no loss.
        assertEquals("no loss alone", 0, game().scoreBoard.lossCount);
        phone.stop();
    }

    @Test
    public void leavingAMatchAgainstTheComputerCountsALossAndGoesBackToTheSetup() {
        Phone phone = toMainMenu();
        tapAndWait(phone, 160, 83, 500);                                // Custom game
        tapAndWait(phone, 160, 141, 500);                               // Start: pick the rival
        tapAndWait(phone, 20, 466, 500);                                // Done
        assertTrue(top() instanceof BattleScreen);
        back(phone);
        tapAndWait(phone, 160, 201, 500);                               // Leave game
        assertEquals(DieSelector.class, top().getClass());
        tapAndWait(phone, 92, 258, 500);                                // Yes
        assertEquals(RollScreen.class, top().getClass());
        // Against the computer, leaving counts one loss and leaves no saved custom match.
        assertEquals(1, game().scoreBoard.lossCount);
        assertEquals("no saved custom game", 2, game().saveStatus.statuses[2]);
        phone.stop();
    }

    @Test
    public void quitWritesOneRecordAndTheNextStartReadsItBackThenWritesTheOther() throws Exception {
        Phone phone = toMainMenu();
        tapAndWait(phone, 160, 286, 500);                               // Options: sound off
        tapAndWait(phone, 175, 54, 500);
        back(phone);
        game().scoreBoard.addLoss(0);                                // a played game, a chapter won
        game().diceBoard.claimed[1] = true;
        game().diceBoard.playerName = ByteUtil.fromString("Ann");           // the adventure's player name
        BattleScreen match = quickGameRolled(phone);
        tapAndWait(phone, 40, 98, 500);                                 // die 1 to the tray
        DiceHand hand = match.game.rules.hand;
        int[] dice = hand.dieValues.clone();
        // The roll marks after moving die 1 to the tray; the resumed hand must match them as well
        // as the values.
        boolean[] kept = hand.markedToRoll.clone();
        back(phone);                                                    // pause menu
        tapAndWait(phone, 160, 230, 500);                               // Main menu
        tapAndWait(phone, 92, 258, 500);                                // Yes
        assertEquals(TitleScreen.class, top().getClass());
        // Quitting from the main menu writes the first record to file 2, leaving file 1 absent, as
        // the asserts below check.
        tapAndWait(phone, 160, 373, 500);                               // Quit
        tapAndWait(phone, 92, 258, 500);                                // Yes
        assertTrue(phone.app.isFinishing());
        assertTrue(record(2).exists());
        assertFalse(record(1).exists());
        phone.stop();

        // A fresh start in the same test reads record 2 back: version 1, with the sound setting,
        // the loss, the claimed chapter and the player name set before the quit.
        phone = toMainMenu();
        assertEquals(1, game().saveFiles.current.version);
        assertFalse(SettingsStore.getSound());
        assertEquals(1, game().scoreBoard.lossCount);
        assertTrue(game().diceBoard.claimed[1]);
        assertEquals("Ann", ByteUtil.toStringValue(game().diceBoard.playerName));
        tapAndWait(phone, 160, 54, 500);                                // Quick game: resume it?
        assertEquals(DieSelector.class, top().getClass());
        tapAndWait(phone, 92, 258, 500);                                // Yes
        hand = ((BattleScreen) top()).game.rules.hand;
        assertArrayEquals(dice, hand.dieValues);
        assertArrayEquals(kept, hand.markedToRoll);
        // Back to the menu and quit again; the loaded record aimed the next write at the other
        // file, so this quit creates record 1.
        back(phone);
        tapAndWait(phone, 160, 230, 500);
        tapAndWait(phone, 92, 258, 500);
        tapAndWait(phone, 160, 373, 500);
        tapAndWait(phone, 92, 258, 500);
        assertTrue("the second quit writes the other file", record(1).exists());
        phone.stop();
    }

    @Test
    public void aPhoneGivenAFolderKeepsTheRecordsThroughANewDataFolder() throws Exception {
        Phone phone = toMainMenu();
        // The phone keeps its records in this temporary folder, and the same folder is handed to
        // the second phone below.
        File saves = phone.saves = Files.createTempDirectory("saves").toFile();
        tapAndWait(phone, 160, 373, 500);                               // Quit
        tapAndWait(phone, 92, 258, 500);                                // Yes
        assertTrue(record(2).delete());                                 // the start command's next run: new data
        phone = new Phone();
        phone.saves = saves;
        // Version 1 is read although record 2 was deleted from the data folder, so it reached this
        // run through the folder given to the phone.
        phone.start().waitMs(1500);
        assertEquals(1, game().saveFiles.current.version);
        phone.stop();
    }

    @Test
    public void aMatchSavedRightAfterTheLessonCheckOrMidRollComesBackAsSaved() {
        Phone phone = new Phone().start();
        phone.waitMs(500);
        game().settingsStore.setMode(2);                                     // tips: always
        ActionBuffer players = new ActionBuffer();
        players.clear();
        // The same cleared buffer builds both this match and, below, the machine that loads it.
        StateMachine match = players.build();
        match.display = new BattleScreen();
        match.state = 2;
        match.update(new IndexPair());                                  // the lesson check: state 3
        assertEquals(3, match.state);
        // 350 bytes, the size writeRecord gives buffers 3 to 5.
        ByteBuffer buffer = new ByteBuffer(350);
        match.writeState(buffer);
        // Rewound to the start, so readState reads from where writeState began.
        buffer.position = 0;
        StateMachine loaded = players.build();
        loaded.readState(buffer);
        assertEquals(3, loaded.state);
        // The lesson check's script comes back as a LookupTable2 after the round trip.
        assertTrue(loaded.subState.script instanceof LookupTable2);

        ScoreDisplay timer = new ScoreDisplay(match);
        for (int i = 0; i < 17; i++)
            timer.timelines[i] = new TaskGroup();
        timer.timelines[6].time = 600;                                 // the dice rolling for 600 ms
        // 69 bytes, the size writeRecord gives buffers 6 to 8.
        buffer = new ByteBuffer(69);
        timer.writeValues(buffer);
        buffer.position = 0;
        // Zeroed before reading, so the check below passes only if readValues restored the 600.
        timer.timelines[6].time = 0;
        timer.readValues(buffer);
        assertEquals(600, timer.timelines[6].time);
        phone.stop();
    }

    /** Writes a record as the game does: buffer 2 holds the saved-match status of the three modes. */
    private static void writeRecord(int n, int version, int quickStatus) {
        // Ten buffers with these sizes; buffer 2 holds three bytes, and the first is the quick
        // game's status that startAndLoad reads back.
        int[] sizes = {20, 70, 3, 350, 350, 350, 69, 69, 69, 92};
        ByteBuffer[] buffers = new ByteBuffer[10];
        for (int i = 0; i < 10; i++)
            buffers[i] = new ByteBuffer(sizes[i]);
        ByteBuffer status = buffers[2];
        status.setLength(33554432);
        status.writeByte((byte) quickStatus);
        status.setHasData(true);
        SavableRecords records = new SavableRecords(ByteUtil.fromString(record(n).getPath()), buffers, 10);
        // One below version: startAndLoad expects the loaded record to report the version passed
        // here, e.g. writeRecord(2, 7, 1) followed by startAndLoad(7, 1).
        records.version = version - 1;
        records.saveOrLoad(1);
    }

    /** Starts, lets the game load its records, and returns the quick game's saved-match status. */
    private static int startAndLoad(int version, int name) {
        Phone phone = new Phone().start();
        phone.waitMs(1500);
        PairQueue records = game().saveFiles;
        assertEquals(version, records.current.version);
        // With record 2 loaded at version 7, current.name is record 1's path, and the reverse when
        // record 1 is the one loaded.
        assertEquals("the next write goes over the other file", record(name).getPath(),
                ByteUtil.toStringValue(records.current.name));
        // Read before stop, while the app still runs.
        int status = game().saveStatus.statuses[0];
        phone.stop();
        return status;
    }

    @Test
    public void theNewerRecordWinsAndARecordWithABadHeaderIsIgnored() throws Exception {
        writeRecord(1, 5, 0);
        writeRecord(2, 7, 1);
        // Record 2 has the higher version, 7, so it loads: status 1, and the next write is aimed
        // at record 1.
        assertEquals(1, startAndLoad(7, 1));

        // RandomAccessFile opened "rw" writes this int over the first four bytes of record 2 and
        // leaves the rest as it was.
        try (RandomAccessFile file = new RandomAccessFile(record(2), "rw")) {
            file.writeInt(0x1003C001);
        }
        // Record 2 is now ignored, so record 1 loads: version 5, status 0, with record 2 as the
        // next file to write.
        assertEquals(0, startAndLoad(5, 2));
    }
}
