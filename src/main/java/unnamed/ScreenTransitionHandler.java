/*
 * Drives board transitions from the current sub-state of the state machine. onMessage maps frame
 * codes 19 to 24 to the reset, display, redraw, playback, menu-close and refresh steps. The
 * display step dispatches on the sub-state's action to animate dice slots, apply player state and
 * queue timer steps. handleEvent closes a transition on event 5 once the timer has no active
 * index, by restarting the portrait and sending event 17 to the battle screen.
 */
package unnamed;

public final class ScreenTransitionHandler extends TimedItem {

    public StateMachine board;
    public ScrollController messages;
    public ScoreDisplay timer;
    public ListScreen portrait;
    public Context2 boardPanel;
    public OptionsScreen2 players;
    public BattleScreen screen;

    public ScreenTransitionHandler(StateMachine board, ScrollController messages, ScoreDisplay timer, ListScreen portrait,
                                   Context2 boardPanel, OptionsScreen2 players, BattleScreen screen) {
        this.board = board;
        this.messages = messages;
        this.timer = timer;
        this.portrait = portrait;
        this.boardPanel = boardPanel;
        this.players = players;
        this.screen = screen;
    }

    private void finishTransition() {
        flushQueue();
        screen.sendEvent(17, -1);
    }

    private void resetBoard(){
        boardPanel.resetSlots();
        boardPanel.reloadSlots();
        players.applyState();
        players.playSelection();
        // Queues the next timer step; each branch here and in handleAction passes its own pair of
        // values.
        timer.setPending(3, 17);
    }

    private void animateRange(int begin, int end){
        // Action -123 selects with isPlay true, while -124 reaches here with the same ranges and
        // isPlay false.
        boolean isPlay = board.subState.getAction() == -123;
        if (begin == end) {
            // A single slot gets one call with the third argument true. For a range, the first
            // slot gets that call too, then every slot from begin to end inclusive, the first one
            // again, gets a call with false.
            boardPanel.selectSlot(begin, false, true, isPlay);
        } else {
            boardPanel.selectSlot(begin, false, true, isPlay);
            for (; begin <= end; begin++) {
                boardPanel.selectSlot(begin, false, false, isPlay);
            }
        }
    }

    private void updateDisplay(){
        handleAction(board.subState.getAction());
        // The text comes from this item's handle data formatted with the sub-state detail, and is
        // started with 3.
        messages.start(MessageFormatter.format(this.handle.data, board.subState.getDetail()), 3);
    }

    private void handleAction(int action){
        // -126 starts the roll animation, -124 and -123 animate the stage range, -125 redraws
        // flagged dice and sends event 19, and -127 shows a hint. -122 and -121 only queue timer
        // steps, -121 after a layout change. Other actions do nothing.
        if (action == -126) {
            players.applyState();
            boardPanel.refreshAll();
            boardPanel.startRollAnimation();
            timer.setPending(6, 18);
        } else if (!((action == -124) || (action == -123))) {
            if (action == -125) {
                players.applyState();
                applyFlags(board.subState.getValue());
                screen.sendEvent(19, -1);
            } else if (action == -127) {
                players.applyState();
                showHint();
            } else if (action == -122) {
                timer.setPending(15, 17);
            } else if (action == -121) {
                players.applyLayout(board.subState.getValue());
                timer.setPending(16, 17);
            }
        } else {
            mapStage(board.subState.getValue());
            boardPanel.reloadSlots();
            timer.setPending(7, 20);
        }
    }

    private void closeMenu(){
        screen.endTutorial();
    }

    //each of the low five bits selects one die.
    private void applyFlags(int calculation){
        // Example: 21 (binary 10101) redraws dice 0, 2 and 4, and higher bits are ignored.
        if ((calculation & (1 << 0)) == (1 << 0)){
            boardPanel.redrawDie(0);
        }
        if ((calculation & (1 << 1)) == (1 << 1)){
            boardPanel.redrawDie(1);
        }
        if ((calculation & (1 << 2)) == (1 << 2)){
            boardPanel.redrawDie(2);
        }
        if ((calculation & (1 << 3)) == (1 << 3)){
            boardPanel.redrawDie(3);
        }
        if ((calculation & (1 << 4)) == (1 << 4)){
            boardPanel.redrawDie(4);
        }
    }

    private void refreshView(){
        boardPanel.reloadSlots();
    }

    private void mapStage(int calculation){
        // Stages map to slot ranges: 18 to 0..5, 19 to 6..12, 20 to 13..16 and 21 to 13..15. Any
        // other value n selects only slot n.
        int start = 13;

        if (calculation == 18)
        {
            start = 0;
            calculation = 5;
        }
        else if (calculation == 19)
        {
            start = 6;
            calculation = 12;
        }
        else if (calculation == 20)
        {
            calculation = 16;
        }
        else if (calculation == 21)
        {
            calculation = 15;
        }
        else
        {
            start = calculation;
        }
        animateRange(start, calculation);
    }

    private void redrawAll(){
        boardPanel.reloadSlots();
        // Slots are reloaded before the action runs.
        updateDisplay();
    }

    private void startPlayback(){
        portrait.showPage(TurnController.getTutorCharacter());
        redrawAll();
    }

    private void showHint(){
        // Takes at most one line per call, and nothing happens when none are queued.
        if (PanelHelper.hasLines()){
            ListNode node = PanelHelper.takeLine();
            portrait.showPage(node.index);
            CString value = new CString(node.sprite);
            portrait.enter(value);
            node.clear();
        }
    }

    private void flushQueue() {
        portrait.restart();
    }

    public final boolean handleEvent(int event) {
        boolean eventHandled = false;
        switch (event){
            case 5:
                // Event 5 is claimed only when the timer has no active index; otherwise false lets
                // it pass on.
                if (!timer.hasActiveIndex()){
                    finishTransition();
                    eventHandled = true;
                }
                break;
            case 17:
                // Event 17 is consumed without any action.
                eventHandled = true;
                break;
            default:
                break;
        }

        return eventHandled;
    }

    public final void onMessage(int frameCode)
    {
        switch (frameCode)
        {
            case 19:
                resetBoard();
                break;
            case 20:
                updateDisplay();
                break;
            case 21:
                redrawAll();
                break;
            case 22:
                startPlayback();
                break;
            case 23:
                closeMenu();
                break;
            case 24:
                refreshView();
                break;
            default:
                break;
        }
    }
}
