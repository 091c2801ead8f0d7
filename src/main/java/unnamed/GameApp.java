/*
 * Application root. On construction it locks the screen to its current orientation, seeds the
 * random generator, builds the shared components and registers itself. Other classes reach those
 * components through getApp. Lifecycle callbacks become router commands: -97 on pause, -78 on
 * resume and -99 on reset. Each frame steps the startup sequence until it reaches state 7.
 */
package unnamed;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import ca.lanredex.flight.yahtzeeadv.FlAndroidApp;

public final class GameApp extends GameScreen4 {

    public StateMachine2 startupSequence;
    public SequenceTimer autoPresser;
    public ScreenController screenController;
    public SlotTable cheatCodes;
    public CheatCodeInput cheatCodeInput;
    /**
     * Bound in initComponents to screenController and stateStack, which are both created before
     * the bind call.
     */
    public DefaultKeyHandler commandRouter;
    public ActorStack stateStack;
    public Board diceBoard;
    public ServiceFacade serviceFacade;
    public ActionBuffer matchBuilder;
    public Widget loadingIndicator;
    public CounterBank saveStatus;
    public GameStats scoreBoard;
    public NodeQueue textQueue;
    public SoundMenu sounds;
    public PairQueue saveFiles;
    public EventDispatcher eventDispatcher;
    public SettingsStore settingsStore;
    public ScreenHandle screenHandle;
    public ModelCache modelCache;
    public SlotHolder tileState;
    public SyncFlags chunkPins;
    /**
     * Set from the level's landscape flag at construction and inverted on every resume.
     */
    public boolean ready = true;

    public GameApp() {
        int screenOrient;
        int orientation;
        // Maps the current configuration to the matching fixed request, so the activity keeps the
        // orientation it started in. Any other value, such as undefined, becomes -1 and no request
        // is made.
        orientation = FlAndroidApp.instance.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenOrient = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenOrient = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            screenOrient = -1;
        }
        if (screenOrient != -1) {
            FlAndroidApp.instance.setRequestedOrientation(screenOrient);
        }
        this.ready = LevelHolder.getCurrent().isLandscape();

        // Seeds RandomUtil from the elapsed time before any component is built.
        generateSeed();

        initComponents();

        register();
    }

    private void initComponents() {
        this.sounds = new SoundMenu();
        this.settingsStore = new SettingsStore();
        this.scoreBoard = new GameStats();
        this.modelCache = new ModelCache();
        this.loadingIndicator = new Widget();
        this.saveFiles = new PairQueue();
        this.screenHandle = new ScreenHandle();
        this.startupSequence = new StateMachine2();
        this.tileState = new SlotHolder();
        this.eventDispatcher = new EventDispatcher();
        this.chunkPins = new SyncFlags();
        this.screenController = new ScreenController();
        this.stateStack = new ActorStack();
        this.commandRouter = new DefaultKeyHandler();
        this.diceBoard = new Board();
        this.serviceFacade = new ServiceFacade();
        this.saveStatus = new CounterBank();
        this.matchBuilder = new ActionBuffer();
        this.textQueue = new NodeQueue();
        // Must follow the creation of screenController and stateStack, because bind stores those
        // references.
        this.commandRouter.bind(screenController, stateStack);

        this.cheatCodes = new SlotTable();
        this.cheatCodeInput = new CheatCodeInput();

        // Cheat codes are registered only after their slot table is created, and before the
        // automatic presser is created.
        registerCheatCodes();

        this.autoPresser = new SequenceTimer();
    }

    private void registerCheatCodes() {
        ActionEntry cheatCode;
        // Each entry gets a four-value sequence and 4 as its third init argument, which matches
        // the sequence length.
        final int[] commandCode = {15, 14, 16, 7};
        cheatCode = new HelpScreen();
        cheatCode.init(4, commandCode, 4, 3);
        this.cheatCodes.putSlot(cheatCode);

        final int[] autoPressCode = {15, 14, 16, 16};
        cheatCode = new PopupScreen();
        cheatCode.init(9, autoPressCode, 4, 0);
        this.cheatCodes.putSlot(cheatCode);

        final int[] renderCode = {8, 8, 8, 8};
        cheatCode = new ClickableButton();
        cheatCode.init(7, renderCode, 4, 1);
        this.cheatCodes.putSlot(cheatCode);

        final int[] levelCode = {9, 9, 9, 9};
        cheatCode = new ThresholdLevelHandler();
        cheatCode.init(6, levelCode, 4, 6);
        this.cheatCodes.putSlot(cheatCode);

        final int[] finishCode = {10, 10, 10, 10};
        cheatCode = new ScoreScreen();
        cheatCode.init(8, finishCode, 4, 0);
        this.cheatCodes.putSlot(cheatCode);
    }

    public static GameApp getApp() {
        // Casts the shared instance, so a ClassCastException follows if that instance is not a
        // GameApp.
        return (GameApp)GameScreen4.getInstance();
    }

    public static int getDeviceType() {
        // Returns 0 for portrait and 1 otherwise.
        return LevelHolder.getCurrent().isPortrait() ? 0 : 1;
    }

    public static int generateSeed() {
        int seed;
        seed = GameScreen4.getElapsedMillis();
        RandomUtil.setSeed(seed);
        return seed;
    }

    @Override
    public final void onReset() {
        // Only when PairQueue reports availability does it send -99 to the router and then tick
        // the save queue.
        if (PairQueue.isAvailable()) {
            this.commandRouter.handleCommand(-99);
            this.saveFiles.tick();
        }
    }

    @Override
    public final void onFrameTick(int time, int elapsed) {
        StateMachine2 sequence = this.startupSequence;
        sequence.step();
        //state 7 ends the loading sequence.
        if (sequence.state == 7) {
            // Unregisters first, then drops the sequence once it reports state 7.
            unregister();
            this.startupSequence = null;
        }
    }

    @Override
    public final boolean accepts(Widget2 widget, int command, int param) {
        boolean handled = false;
        // Only -103 is claimed here; it quits and reports true.
        if (command == -103) {
            quitGame();
            handled = true;
        }
        return handled;
    }

    @Override
    public final void onPause() {
        // The superclass pause runs before -97 goes to the router.
        super.onPause();
        this.commandRouter.handleCommand(-97);
    }

    @Override
    public final void onResume() {
        this.commandRouter.handleCommand(-78);
        this.ready = !this.ready;
    }

    //quit the application (gracefully)
    public final void quitGame() {
        // Quits only while the automatic presser is idle; otherwise the request is ignored.
        if (!this.autoPresser.running) {
            // onReset runs before shutdown, so its command and save tick happen first whenever the
            // queue is available.
            onReset();
            GameScreen4.shutdown();
        }
    }
}
