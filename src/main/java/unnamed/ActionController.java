package unnamed;

/**
 * Shows remarks in the portrait: modes 1 moving in, 4 showing, 2 moving out, 0 and 3 transitions,
 * and 5 idle. It remains registered while the cycle is running.
 */
public final class ActionController extends Subscriber {
    private static final int SPEED_NORMAL = 750;
    private static final int RESET_VALUE = 0;
    private static final int CONSUME_STATE_ZERO = 0;
    private static final int CONSUME_STATE_ONE = 1;
    private static final int CONSUME_STATE_TWO = 2;
    private static final int CONSUME_STATE_THREE = 3;
    private static final int CONSUME_STATE_FOUR = 4;
    private static final int CONSUME_STATE_FIVE = 5;
    private static final int CONSUME_STATE_SIX = 6;
    private static final int CONSUME_STATE_COMBO = 17;
    private static final int CONSUME_STATE_NULL = 26;

    public ListScreen actor;
    public BattleScreen view;
    public int duration;
    public int state;
    public int mode;
    public ListNode pending;
    public int timer;

    public ActionController(ListScreen actor, BattleScreen view) {
        this.actor = actor;
        this.view = view;
        // State 26 means no result is pending, and mode 5 means idle.
        state = CONSUME_STATE_NULL;
        mode = CONSUME_STATE_FIVE;
    }

    private void enterRest() {
        mode = CONSUME_STATE_TWO;
        view.bindSoftkey(false);
        duration = SPEED_NORMAL;
        timer = RESET_VALUE;
    }

    private void enterWalk() {
        mode = CONSUME_STATE_ONE;
        actor.onButton(getSpriteIndex());
        view.bindSoftkey(true);
        duration = SPEED_NORMAL;
        timer = RESET_VALUE;
    }

    private void enterAttack() {
        mode = CONSUME_STATE_FOUR;
        pending = PanelHelper.currentScene();
        CString sprite = new CString(pending.sprite);
        actor.enter(sprite);
        // A remark lasts as many time units as the actor's content width.
        duration = actor.getContentWidth();
        timer = RESET_VALUE;
    }

    private boolean isCombo() {
        return state == CONSUME_STATE_COMBO;
    }

    private boolean isTargetMatched() {
        return actor.pageIndex == view.getCurrentGold();
    }

    private void finishAction() {
        // State 6 keeps the actor open after it moves out.
        if (state != CONSUME_STATE_SIX) {
            actor.close();
        }
    }

    private int getSpriteIndex() {
        int target = view.getCurrentGold();

        if (PanelHelper.hasScenes()) {
            target = PanelHelper.peekScene().index;
        }

        return target;
    }

    private void startDive() {
        mode = CONSUME_STATE_ZERO;
        view.unbindSoftkey(false);
        finishAction();

        if (PanelHelper.hasScenes()) {
            enterWalk();
        } else if (view.getCurrentGold() == 11 || isCombo()) {
            endAction();
        } else {
            enterWalk();
        }
    }

    private void startFall() {
        mode = CONSUME_STATE_THREE;
        view.unbindSoftkey(true);

        if (PanelHelper.hasScenes()) {
            enterAttack();
        } else {
            endAction();
        }
    }

    private void endAction() {
        unregister();
        timer = RESET_VALUE;
        duration = RESET_VALUE;
        mode = CONSUME_STATE_FIVE;
        // The result is handed to the view before the state goes back to none.
        view.setState(state);
        state = CONSUME_STATE_NULL;
    }

    public final boolean isDone() {
        return isRegistered();
    }

    public final void reset() {
        releaseHandle();
        unregister();
        PanelHelper.popScene();
    }

    private void updateAttack() {
        releaseHandle();
        actor.restart();

        // Shows more remarks while the current scene still matches the actor's page; otherwise it
        // moves out, or ends when nothing is queued and the target already matches.
        if (PanelHelper.isCurrentType(actor.pageIndex)) {
            enterAttack();
        } else if (!PanelHelper.hasScenes()) {
            if (isCombo() || !isTargetMatched()) {
                enterRest();
            } else {
                endAction();
            }
        } else {
            enterRest();
        }
    }

    private void releaseHandle() {
        if (pending != null) {
            pending.clear();
            pending = null;
            // Clears the scene before dropping the reference so it is not left holding data.
            pending = null;
        }
    }

    public final void update() {
        register();

        if (actor.isAtEnd() && actor.isOpen()) {
            if (PanelHelper.isCurrentType(actor.pageIndex)) {
                enterAttack();
            } else {
                enterRest();
            }
        } else {
            enterWalk();
        }
    }

    @Override
    public final void onValue(int time, int elapsed) {
        if (actor.isOpen()) {
            // Elapsed time accumulates until it reaches the duration, and only then does the mode
            // advance. The tick that fires adds no time.
            if (timer >= duration) {
                if (mode == CONSUME_STATE_TWO) {
                    startDive();
                } else if (mode == CONSUME_STATE_ONE) {
                    startFall();
                } else if (mode == CONSUME_STATE_FOUR && !isCombo()) {
                    updateAttack();
                }
            } else {
                timer += elapsed;
            }
        }
    }

    public final boolean handleKey(int key) {
        boolean consumed = false;
        switch (key) {
            // Key 17 is always consumed. Key 5 is consumed only while a remark shows; it skips
            // ahead.
            case 17:
                consumed = true;
                break;
            case 5:
                if (mode == CONSUME_STATE_FOUR) {
                    updateAttack();
                    consumed = true;
                }
                break;
        }

        return consumed;
    }
}
