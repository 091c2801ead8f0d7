package unnamed;

/**
 * Static shortcuts to the app's pointer manager and animation manager.
 */
public final class ServiceFacade {
    private static final int MODE_ONE = 1;
    private static final int MODE_TWO = 2;
    private static final int MODE_ZERO = 0;
    private static final int COUNT_ZERO = 0;
    public int mode;

    public final void resetAll() {
        GameApp app = GameApp.getInstance2();
        app.animationManager.clearAll();
        app.diceBoard.reset();
        app.scoreBoard.reset();
    }

    public static void setScrollPos(int value) {
        GameApp.getInstance2().pointerManager.mode = value;
    }

    public static void applyDelta(int a, int b, int c) {
        GameApp.getInstance2().pointerManager.add(a, b, c);
    }

    public static void attachSlot(StateMachine slot, BattleScreen target) {
        GameApp.getInstance2().animationManager.recordPlay(slot);
        GameApp.getInstance2().animationManager.restoreState(target);
    }

    public static void attachView(BattleScreen target) {
        GameApp.getInstance2().animationManager.saveState(target);
    }

    public static void applyModifier(ObjectList modifier) {
        GameApp.getInstance2().pointerManager.copyFrom(modifier);
    }

    public static void enterModeOne() {
        GameApp.getInstance2().animationManager.index = MODE_ONE;
    }

    public static void enterModeTwo() {
        GameApp.getInstance2().animationManager.index = MODE_TWO;
    }

    public static void enterModeZero() {
        GameApp.getInstance2().animationManager.index = MODE_ZERO;
    }

    public static boolean isModeOne() {
        return GameApp.getInstance2().animationManager.index == MODE_ONE;
    }

    public static boolean isModeZero() {
        return GameApp.getInstance2().animationManager.index == MODE_ZERO;
    }

    public static boolean hasPendingTarget() {
        return GameApp.getInstance2().animationManager.getCurrent() == MODE_ONE;
    }

    public static void updateTarget() {
        GameApp.getInstance2().animationManager.reset();
    }

    public static void resetHandler() {
        GameApp.getInstance2().pointerManager.clear();
    }

    public static int getCounter() {
        return GameApp.getInstance2().pointerManager.count();
    }

    public static int getTimerValue() {
        return GameApp.getInstance2().pointerManager.mode;
    }

    public static boolean isReady() {
        return GameApp.getInstance2().pointerManager.hasMultipleYahtzees();
    }

    public static void tickHandler() {
        GameApp.getInstance2().pointerManager.reset();
    }

    /**
     * Returns a loaded slot when the current count is 1, or null if that message lacks the A flag;
     * otherwise builds a new one. The count is zeroed afterwards either way.
     */
    public final StateMachine consumeNext() {
        StateMachine slot = null;
        ActionBuffer buffer = GameApp.getInstance2().pointerManager;
        CounterBank animationManager = GameApp.getInstance2().animationManager;
        animationManager.loadCounts();

        if (animationManager.getCurrent() == MODE_ONE) {
            ByteBuffer data = animationManager.getCurrentMessage();
            // Data without the A flag yields no slot.
            slot = data.hasData() ? buffer.load(data) : null;
        } else {
            slot = buffer.build();
        }

        animationManager.setCount(COUNT_ZERO);
        return slot;
    }
}
