package unnamed;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import ca.lanredex.flight.yahtzeeadv.FlAndroidApp;

public final class GameApp extends GameScreen4 {

    public StateMachine2 timerState;
    public SequenceTimer sceneLoader;
    public ScreenController viewRenderer;
    public SlotTable layoutManager;
    public CheatCodeInput menuState;
    public DefaultKeyHandler commandQueue;
    public ActorStack stateStack;
    public Board diceBoard;
    public ServiceFacade heState;
    public ActionBuffer pointerManager;
    public Widget gridController;
    public CounterBank animationManager;
    public GameStats scoreBoard;
    public NodeQueue resourceLoader;
    public SoundMenu stateRecord;
    public PairQueue audioState;
    public EventDispatcher fontCache;
    public SettingsStore keyState;
    public ScreenHandle soundPlayer;
    public ModelCache eventManager;
    public SlotHolder tileState;
    public SyncFlags inputController;
    public boolean ready = true;

    public GameApp() {
        int screenOrient;
        int orientation;
        orientation = FlAndroidApp.instance.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenOrient = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenOrient = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            // Orientations other than landscape or portrait leave the requested orientation
            // unchanged.
            screenOrient = -1;
        }
        if (screenOrient != -1) {
            FlAndroidApp.instance.setRequestedOrientation(screenOrient);
        }
        this.ready = LevelHolder.getCurrent().isRight();

        generateSeed();

        initComponents();

        register();
    }

    private void initComponents() {
        this.stateRecord = new SoundMenu();
        this.keyState = new SettingsStore();
        this.scoreBoard = new GameStats();
        this.eventManager = new ModelCache();
        this.gridController = new Widget();
        this.audioState = new PairQueue();
        this.soundPlayer = new ScreenHandle();
        this.timerState = new StateMachine2();
        this.tileState = new SlotHolder();
        this.fontCache = new EventDispatcher();
        this.inputController = new SyncFlags();
        this.viewRenderer = new ScreenController();
        this.stateStack = new ActorStack();
        this.commandQueue = new DefaultKeyHandler();
        this.diceBoard = new Board();
        this.heState = new ServiceFacade();
        this.animationManager = new CounterBank();
        this.pointerManager = new ActionBuffer();
        this.resourceLoader = new NodeQueue();
        // The router is bound to the same view and stack that this app holds, so both see the same
        // state stack.
        this.commandQueue.bind(viewRenderer, stateStack);

        this.layoutManager = new SlotTable();
        this.menuState = new CheatCodeInput();

        // Cheat codes are registered only after their slot table is created, and before the
        // automatic presser is created.
        registerLayouts();

        this.sceneLoader = new SequenceTimer();
    }

    private void registerLayouts() {
        ActionEntry cheatCode;
        final int[] commandCode = {15, 14, 16, 7};
        cheatCode = new HelpScreen();
        cheatCode.init(4, commandCode, 4, 3);
        this.layoutManager.putSlot(cheatCode);

        final int[] autoPressCode = {15, 14, 16, 16};
        cheatCode = new PopupScreen();
        cheatCode.init(9, autoPressCode, 4, 0);
        this.layoutManager.putSlot(cheatCode);

        final int[] renderCode = {8, 8, 8, 8};
        cheatCode = new ClickableButton();
        cheatCode.init(7, renderCode, 4, 1);
        this.layoutManager.putSlot(cheatCode);

        final int[] levelCode = {9, 9, 9, 9};
        cheatCode = new ThresholdLevelHandler();
        cheatCode.init(6, levelCode, 4, 6);
        this.layoutManager.putSlot(cheatCode);

        final int[] finishCode = {10, 10, 10, 10};
        cheatCode = new ScoreScreen();
        cheatCode.init(8, finishCode, 4, 0);
        this.layoutManager.putSlot(cheatCode);
    }

    public static GameApp getInstance2() {
        return (GameApp)GameScreen4.getInstance();
    }

    public static int getDeviceType() {
        return LevelHolder.getCurrent().isLeft() ? 0 : 1;
    }

    public static int generateSeed() {
        int seed;
        seed = GameScreen4.getElapsedMillis();
        RandomUtil.setSeed(seed);
        return seed;
    }

    @Override
    public final void onReset() {
        // Sends -99 so a top state of group 34 or 37 gets onFinish before the audio queue ticks.
        if (PairQueue.isAvailable()) {
            this.commandQueue.handleCommand(-99);
            this.audioState.tick();
        }
    }

    @Override
    public final void onValue(int eventCode, int param) {
        StateMachine2 sequence = this.timerState;
        sequence.step();
        //state 7 ends the loading sequence.
        if (sequence.state == 7) {
            unregister();
            this.timerState = null;
        }
    }

    @Override
    public final boolean accepts(Widget2 widget, int command, int param) {
        boolean handled = false;
        if (command == -103) {
            quitGame();
            handled = true;
        }
        return handled;
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.commandQueue.handleCommand(-97);
    }

    @Override
    public final void onResume() {
        this.commandQueue.handleCommand(-78);
        // Flips the ready flag on every resume, not setting it to a fixed value.
        this.ready = !this.ready;
    }

    //quit the application (gracefully)
    public final void quitGame() {
        // Quits only while the automatic presser is idle; otherwise the request is ignored.
        if (!this.sceneLoader.running) {
            onReset();
            GameScreen4.shutdown();
        }
    }
}
