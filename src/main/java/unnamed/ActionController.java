/*
 * Plays a remark sequence on a portrait actor as a timed state machine driven by frame ticks.
 * update registers the controller and either shows the next queued line or starts moving the
 * portrait in. onFrameTick adds elapsed time to timer and, once timer reaches duration, moves to
 * the next step according to mode: moving out leads to moving in or ending, moving in leads to
 * showing or ending, and showing leads to the next remark. Queued lines come from PanelHelper, and
 * endAction unregisters the controller and hands the stored state to the view.
 */
package unnamed;

/**
 * Shows remarks in the portrait: modes 1 moving in, 4 showing, 2 moving out, 0 and 3 transitions,
 * and 5 idle. It remains registered while the cycle is running.
 */
public final class ActionController extends Subscriber {
    private static final int MOVE_DURATION = 750;
    private static final int RESET_VALUE = 0;
    private static final int MODE_MOVED_OUT = 0;
    private static final int MODE_MOVING_IN = 1;
    private static final int MODE_MOVING_OUT = 2;
    private static final int MODE_MOVED_IN = 3;
    private static final int MODE_SHOWING = 4;
    private static final int MODE_IDLE = 5;
    private static final int STATE_ROLL_REMARK = 6;
    private static final int STATE_MATCH_END = 17;
    private static final int STATE_NONE = 26;

    public ListScreen actor;
    public BattleScreen view;
    /**
     * Length of the current step in time units: MOVE_DURATION for moves, the actor's scroll time
     * while a remark shows.
     */
    public int duration;
    /**
     * Outcome passed to view.setState when the sequence ends; STATE_MATCH_END also stops a showing
     * remark from advancing on its own.
     */
    public int state;
    public int mode;
    public ListNode pending;
    /**
     * Time accumulated in the current step; every step start resets it to zero.
     */
    public int timer;

    public ActionController(ListScreen actor, BattleScreen view) {
        this.actor = actor;
        this.view = view;
        state = STATE_NONE;
        mode = MODE_IDLE;
    }

    private void startMovingOut() {
        mode = MODE_MOVING_OUT;
        view.bindSoftkey(false);
        duration = MOVE_DURATION;
        timer = RESET_VALUE;
    }

    private void startMovingIn() {
        mode = MODE_MOVING_IN;
        // Opens the page of the next queued line's speaker, or the current player's type when
        // nothing is queued.
        actor.showPage(getSpriteIndex());
        view.bindSoftkey(true);
        duration = MOVE_DURATION;
        timer = RESET_VALUE;
    }

    private void showRemark() {
        mode = MODE_SHOWING;
        // Keeps the taken line so releaseHandle can clear it when the remark is replaced or the
        // controller is reset.
        pending = PanelHelper.takeLine();
        CString sprite = new CString(pending.sprite);
        actor.enter(sprite);
        // A remark lasts as many time units as the actor's scroll time.
        duration = actor.getScrollTime();
        timer = RESET_VALUE;
    }

    private boolean isMatchEnd() {
        return state == STATE_MATCH_END;
    }

    private boolean isTargetMatched() {
        return actor.pageIndex == view.getCurrentPlayerType();
    }

    private void finishAction() {
        // State 6 keeps the actor open after it moves out.
        if (state != STATE_ROLL_REMARK) {
            actor.close();
        }
    }

    private int getSpriteIndex() {
        int target = view.getCurrentPlayerType();

        if (PanelHelper.hasLines()) {
            target = PanelHelper.peekLine().index;
        }

        return target;
    }

    private void onMovedOut() {
        mode = MODE_MOVED_OUT;
        view.unbindSoftkey(false);
        finishAction();

        if (PanelHelper.hasLines()) {
            startMovingIn();
        } else if (view.getCurrentPlayerType() == 11 || isMatchEnd()) {
            endAction();
        } else {
            startMovingIn();
        }
    }

    private void onMovedIn() {
        mode = MODE_MOVED_IN;
        view.unbindSoftkey(true);

        if (PanelHelper.hasLines()) {
            showRemark();
        } else {
            endAction();
        }
    }

    private void endAction() {
        unregister();
        timer = RESET_VALUE;
        duration = RESET_VALUE;
        mode = MODE_IDLE;
        // The view receives the state before it is reset to STATE_NONE, so the next sequence
        // starts without an outcome.
        view.setState(state);
        state = STATE_NONE;
    }

    public final boolean isRunning() {
        return isRegistered();
    }

    public final void reset() {
        releaseHandle();
        unregister();
        PanelHelper.dropLine();
    }

    private void nextRemark() {
        releaseHandle();
        actor.restart();

        // Shows more remarks while the next line's speaker still matches the actor's page; otherwise it
        // moves out, or ends when nothing is queued and the target already matches.
        if (PanelHelper.isNextSpeaker(actor.pageIndex)) {
            showRemark();
        } else if (!PanelHelper.hasLines()) {
            if (isMatchEnd() || !isTargetMatched()) {
                startMovingOut();
            } else {
                endAction();
            }
        } else {
            startMovingOut();
        }
    }

    private void releaseHandle() {
        if (pending != null) {
            pending.clear();
            pending = null;
            // Clears the line before dropping the reference so it is not left holding data.
            pending = null;
        }
    }

    public final void update() {
        // Registers for frame ticks; an open actor at its end continues with the next remark or
        // moves out, and anything else starts by moving in.
        register();

        if (actor.isAtEnd() && actor.isOpen()) {
            if (PanelHelper.isNextSpeaker(actor.pageIndex)) {
                showRemark();
            } else {
                startMovingOut();
            }
        } else {
            startMovingIn();
        }
    }

    @Override
    public final void onFrameTick(int time, int elapsed) {
        if (actor.isOpen()) {
            // The timer is compared before it grows, so a step ends on the tick after it reaches
            // its duration: with duration 750 and 16 per tick, timer hits 752 on the 47th tick and
            // the step changes on the 48th. Nothing advances while the actor is closed.
            if (timer >= duration) {
                if (mode == MODE_MOVING_OUT) {
                    onMovedOut();
                } else if (mode == MODE_MOVING_IN) {
                    onMovedIn();
                } else if (mode == MODE_SHOWING && !isMatchEnd()) {
                    nextRemark();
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
                if (mode == MODE_SHOWING) {
                    nextRemark();
                    consumed = true;
                }
                break;
        }

        return consumed;
    }
}
