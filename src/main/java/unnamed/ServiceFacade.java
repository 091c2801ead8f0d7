/*
 * Static shortcuts into the app's match builder and save status. Setup calls record the game type
 * and the players, the save status index selects quick, adventure or custom play, and consumeNext
 * turns the stored status into a match slot.
 */
package unnamed;

public final class ServiceFacade {
    private static final int MODE_ONE = 1;
    private static final int MODE_TWO = 2;
    private static final int MODE_ZERO = 0;
    private static final int STATUS_EMPTY = 0;
    public int mode;

    public final void resetAll() {
        GameApp app = GameApp.getApp();
        // Clears the saved statuses before the dice and score boards are reset.
        app.saveStatus.clearAll();
        app.diceBoard.reset();
        app.scoreBoard.reset();
    }

    public static void setGameType(int value) {
        GameApp.getApp().matchBuilder.mode = value;
    }

    public static void addPlayer(int a, int b, int c) {
        GameApp.getApp().matchBuilder.add(a, b, c);
    }

    public static void saveMatch(StateMachine slot, BattleScreen target) {
        // Saves the match slot and then the screen's arena state; restoreScreenState reads back
        // only the arena part.
        GameApp.getApp().saveStatus.saveMatch(slot);
        GameApp.getApp().saveStatus.saveArena(target);
    }

    public static void restoreScreenState(BattleScreen target) {
        GameApp.getApp().saveStatus.loadArena(target);
    }

    public static void setPlayersFrom(ObjectList modifier) {
        GameApp.getApp().matchBuilder.copyFrom(modifier);
    }

    public static void enterAdventure() {
        // Index 1 marks adventure, 2 custom and 0 quick play; isAdventure and isQuickGame read the
        // same field.
        GameApp.getApp().saveStatus.index = MODE_ONE;
    }

    public static void enterCustomGame() {
        GameApp.getApp().saveStatus.index = MODE_TWO;
    }

    public static void enterQuickGame() {
        GameApp.getApp().saveStatus.index = MODE_ZERO;
    }

    public static boolean isAdventure() {
        return GameApp.getApp().saveStatus.index == MODE_ONE;
    }

    public static boolean isQuickGame() {
        return GameApp.getApp().saveStatus.index == MODE_ZERO;
    }

    public static boolean hasSavedMatch() {
        // True only when the current status is 1, the same test consumeNext uses to choose loading
        // over building.
        return GameApp.getApp().saveStatus.getCurrent() == MODE_ONE;
    }

    public static void discardSavedMatch() {
        GameApp.getApp().saveStatus.reset();
    }

    public static void setUpQuickGame() {
        GameApp.getApp().matchBuilder.clear();
    }

    public static int getPlayerCount() {
        return GameApp.getApp().matchBuilder.count();
    }

    public static int getGameType() {
        return GameApp.getApp().matchBuilder.mode;
    }

    public static boolean hasSeveralHumans() {
        return GameApp.getApp().matchBuilder.hasSeveralHumans();
    }

    public static void clearPlayers() {
        GameApp.getApp().matchBuilder.reset();
    }

    /**
     * Returns a loaded slot when the current count is 1, or null if that record holds no saved data;
     * otherwise builds a new one. The count is zeroed afterwards either way.
     */
    public final StateMachine consumeNext() {
        StateMachine slot = null;
        ActionBuffer buffer = GameApp.getApp().matchBuilder;
        CounterBank saveStatus = GameApp.getApp().saveStatus;
        // Loads the statuses before getCurrent is consulted.
        saveStatus.loadStatuses();

        if (saveStatus.getCurrent() == MODE_ONE) {
            ByteBuffer data = saveStatus.getMatchRecord();
            // A record without saved data yields no slot.
            slot = data.hasData() ? buffer.load(data) : null;
        } else {
            slot = buffer.build();
        }

        saveStatus.setStatus(STATUS_EMPTY);
        return slot;
    }
}
