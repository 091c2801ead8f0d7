package unnamed;

/**
 * The match screen (group 34; ActionItem is the campaign's). It builds or loads the StateMachine,
 * owns the parts that show the match, feeds the machine its events and acts on the frame codes
 * the machine sends back through setState, one code per tick.
 */
public class BattleScreen extends Entity {
    public StateMachine game;
    public ScrollController messages;
    public ScoreDisplay timer;
    public Context2 panel;
    public OptionsScreen2 players;
    public ScoreScreen2 scores;
    public ListScreen portrait;
    public ScreenTransitionHandler tutorial;
    public ActionController remarkController;
    public MoveChooser computer;
    public TapDetector shake;
    public ListenerSlots sensor;
    /**
     * The frame code waiting for the next tick; 26 means none.
     */
    public int frame = 26;
    public boolean resumed;
    public boolean finishing;

    public BattleScreen() {
        // Flag 4: the match releases the menu chunks while it runs (Feedback).
        this.flags = 4;
    }

    /**
     * The command sent when the finished match is left.
     */
    public int getExitCommand() {
        return 35;
    }

    /**
     * The result of the finished match is taken; frame 17 then leaves the match.
     */
    public void takeResult() {
        // Frame 17 first shows any remarks still waiting, then leaves the match.
        setState(17);
    }

    /**
     * Runs after a saved match has been loaded and its screen state restored.
     */
    public void onResumeHook() {
    }

    /**
     * Frame codes from the machine and the remark controller; the code is acted on in the next
     * tick.
     */
    public final void setState(int code) {
        this.frame = code;
    }

    public final void sendEvent(int event, int index) {
        IndexPair pair = new IndexPair();
        pair.reset();
        pair.setValue(event);
        pair.setIndex(index);
        this.game.update(pair);
    }

    /**
     * The controller type of the player on turn: a character id, or 11 for a human.
     */
    public final int getCurrentPlayerType() {
        return this.game.getCurrentSlot().playerProfile.getX();
    }

    /**
     * True while the dice panel takes no input, so a shake does not roll.
     */
    public final boolean isPanelInactive() {
        return !this.panel.isActive();
    }

    /**
     * A shake sends key 0, which rolls like the digit key 0.
     */
    public final void sendDigitKey(int key) {
        // Digit keys reach the panel 7 higher, so the shake's key 0 arrives as 7.
        this.panel.handleKey(key + 7);
    }

    public final void showTargetSelection() {
        if (this.game.rules.getType() == 3) {
            this.players.showHint();
        }
    }

    /**
     * A remark's portrait starts to move in (true) or out (false): the match's soft keys stay
     * (labels 5, "Next" 7 and "Menu" -103, belong to the adventure's screens).
     */
    public final void bindSoftkey(boolean entering) {
        // The labels are 1028 whether the portrait moves in or out.
        this.softKeys.setLabels(1028);
    }

    /**
     * The portrait stopped moving: the match's soft keys come back.
     */
    public final void unbindSoftkey(boolean entering) {
        this.softKeys.setLabels(1028);
    }

    /**
     * The tutorial is over: its line leaves the message bar (the first turn shows its status only
     * on a blank bar) and the machine leaves it with event 22.
     */
    public final void endTutorial() {
        this.portrait.close();
        this.messages.stop();
        sendEvent(22, -1);
    }

    public final void saveState(ByteBuffer buffer) {
        this.timer.writeValues(buffer);
    }

    public final void loadState(ByteBuffer buffer) {
        this.timer.readValues(buffer);
    }

    /**
     * Saves the match; a match screen not yet attached, or already disposed, has none to save.
     */
    @Override
    public final void onFinish() {
        if (this.game != null) {
            ServiceFacade.saveMatch(this.game, this);
        }
    }

    /**
     * Cheat: ends the match at the next round with result code id, as StateMachine.writeCommand
     * reads it.
     */
    @Override
    public final void render(ActionEntry entry, int id) {
        this.game.setMode(0, id);
    }

    /**
     * Cheat: the five digits below the kind digit become the faces of dice 0 to 4.
     */
    @Override
    public final void handleLevel(ActionEntry entry, int id) {
        DiceHand dice = this.game.rules.hand;
        // Dice are filled from the last one with the lowest digit. For example, id 312345 gives
        // dice 0 to 4 the faces 1, 2, 3, 4, 5, and the leftover 3 is not used.
        for (int i = 4; i >= 0; i--) {
            dice.setValue(i, id % 10);
            id /= 10;
        }
        // The hand is recounted only after all five faces are set, and before the panel redraws.
        dice.recount();
        this.panel.updateBoard();
    }

    @Override
    public void attach() {
        super.attach();
        this.finishing = false;
        // Whether a saved match exists is read before consumeNext takes the match to play.
        this.resumed = ServiceFacade.hasSavedMatch();
        this.game = GameApp.getApp().serviceFacade.consumeNext();
        // The machine gets this screen as its display before any of the parts built on it exist.
        this.game.display = this;
        this.messages = new ScrollController();
        this.messages.acquireResources();
        this.timer = new ScoreDisplay(this.game);
        this.timer.acquireResources();
        // The panel takes the timer and the message bar, so both are built first. The tutorial
        // likewise needs the portrait, panel and players to exist.
        this.panel = new Context2(this.game, this.timer, this.messages);
        this.panel.acquireResources();
        this.players = new OptionsScreen2(this.game);
        this.players.acquireResources();
        this.scores = new ScoreScreen2(this.game, this.messages);
        this.scores.acquireResources();
        this.portrait = new ListScreen();
        this.portrait.acquireResources();
        this.tutorial = new ScreenTransitionHandler(this.game, this.messages, this.timer, this.portrait, this.panel,
                this.players, this);
        this.tutorial.acquireResources();
        this.remarkController = new ActionController(this.portrait, this);
        this.computer = ActorFactory.create(this.game, this.panel, this.players);
        this.shake = new TapDetector(this);
        this.sensor = new ListenerSlots();
    }

    @Override
    public void prepare() {
        super.prepare();
        this.messages.loadResources();
        this.timer.loadTimelines();
        this.panel.loadResources();
        this.players.bindResources();
        this.scores.load();
        this.portrait.load(1, 2, this.slot);
    }

    @Override
    public void update() {
        super.update();
        this.softKeys.setLabels(1028);
        this.players.initSlots();
        this.timer.refresh();
        this.scores.resetState();
        this.panel.finish();
    }

    /**
     * The screen is shown: the parts start ticking, a loaded match gets its screen state back and
     * the machine is moved on.
     */
    @Override
    public void reset() {
        super.reset();
        ScreenHandle.current().target = this;
        this.sensor.addListener(this.shake);
        this.scene.register();
        // The saved screen state is back before the machine's state is checked below.
        if (this.resumed) {
            ServiceFacade.restoreScreenState(this);
            this.onResumeHook();
        }
        // A loaded match shows its result again or carries on with the turn it was saved in.
        if (this.game.state == 8) {
            setState(16);
        } else if (this.game.state == 6 && this.game.getCurrentSlot().phase == 1) {
            this.players.applyState();
            setState(4);
        } else if (this.game.state == 3) {
            // A lesson shown again is rebuilt from its script up to where it was (event 21, then
            // frame 22 shows its text again).
            sendEvent(21, -1);
        } else {
            sendEvent(0, -1);
        }
    }

    @Override
    public void dispose() {
        // The null check makes a second dispose do nothing. game is cleared only after every part
        // is released, and onFinish relies on the same check.
        if (this.game != null) {
            ScreenHandle.current().clear();
            this.sensor.removeListener(this.shake);
            this.remarkController.unregister();
            this.tutorial.releaseResources();
            this.scores.releaseResources();
            this.players.releaseResources();
            this.panel.releaseResources();
            this.portrait.releaseResources();
            this.timer.releaseResources();
            this.messages.releaseResources();
            this.game.release();
            this.game = null;
        }
        super.dispose();
    }

    @Override
    public final void onFrameTick(int time, int elapsed) {
        int code = this.frame;
        // The code is cleared before it is acted on, so a setState made while handling it waits
        // for the next tick. Two setState calls between ticks keep only the last.
        this.frame = 26;
        onFrame(code);
    }

    /**
     * Codes 0 to 17 and 25 to 27 come from the match and its players, 18 to 24 from the tutorial.
     */
    private void onFrame(int code) {
        switch (code) {
        case 0:
        case 1:
        case 2:
        case 18:
            // Event 0 only moves the machine on.
            sendEvent(0, -1);
            break;
        case 3:
            // The next player's turn: event 4 marks every die to be rolled.
            this.players.applyState();
            sendEvent(4, -1);
            break;
        case 4:
        case 5:
            playTurn();
            break;
        case 6:
            // A remark drawn on the roll is shown before the computer goes on.
            if (PanelHelper.hasLines()) {
                this.remarkController.state = 6;
                this.remarkController.update();
            } else {
                moveComputer();
            }
            break;
        case 7:
        case 8:
        case 9:
        case 13:
            // A category is scored; event 8 ends the turn.
            this.players.applyState();
            sendEvent(8, -1);
            break;
        case 10:
        case 11:
            showTargetSelection();
            break;
        case 12:
            this.players.hideHeader();
            break;
        case 14:
            sendEvent(23, -1);
            break;
        case 15:
            // Every player had a turn: event 3 counts the round.
            sendEvent(3, -1);
            break;
        case 16:
            this.players.applyState();
            // The cards open with the mask of winners. Key 17 opens them with mask 0.
            this.scores.start(winners(), 4);
            if (this.game.anyFlagSet()) {
                this.scores.showNewAchievements(this.game.flags);
            }
            break;
        case 17:
            // Remarks left at the end are shown before the match is left.
            if (!this.finishing && PanelHelper.hasLines()) {
                this.finishing = true;
                this.remarkController.state = 17;
                this.remarkController.update();
            } else {
                canEnter(ServiceFacade.isAdventure() ? 36 : getExitCommand());   // the adventure commits the result (36)
            }
            break;
        case 19:
        case 20:
        case 21:
        case 22:
        case 23:
        case 24:
            this.tutorial.onMessage(code);
            break;
        case 25:
            // The gamble of the chance category ends with event 15.
            this.timer.setPending(9, 15);
            break;
        default:
            break;
        }
    }

    private boolean isComputer() {
        // 11 is the human type; every other value is a character id.
        return getCurrentPlayerType() != 11;
    }

    /**
     * A human gets the dice panel; a computer rolls first and then asks event 6, which may draw a
     * remark.
     */
    private void playTurn() {
        if (!isComputer()) {
            this.panel.refresh();
        } else if (this.game.getCurrentSlot().rollsLeft == ProgressStage.getRollsPerTurn()) {
            roll();
        } else {
            this.panel.updateBoard();
            sendEvent(6, -1);
        }
    }

    /**
     * The computer holds dice and rolls again, or scores its choice with event 7.
     */
    private void moveComputer() {
        int kind = this.computer.chooseMove();
        // -1 means no category was chosen, so the computer rolls again.
        if (kind == -1) {
            roll();
        } else {
            sendEvent(7, kind);
        }
    }

    /**
     * The roll as the roll button makes it: the dice animation, then event 5.
     */
    private void roll() {
        this.panel.updateBoard();
        this.panel.startRollAnimation();
        this.timer.setPending(6, 5);
    }

    /**
     * Bit i is set for each player whose result is a win or a tie.
     */
    private int winners() {
        int mask = 0;
        for (int i = 0; i < this.game.slotCount; i++) {
            int result = this.game.matchResults.getValue(i);
            // Results 0 and 2 count. With three players whose results are 0, 1 and 2, the mask is
            // 0b101 = 5.
            if (result == 0 || result == 2) {
                mask |= 1 << i;
            }
        }
        return mask;
    }

    /**
     * Key presses: the score cards first, then a running remark, the tutorial and the dice panel;
     * key 17 opens the score cards.
     */
    @Override
    public final boolean accepts(int id) {
        boolean handled;
        if (this.scores.isIdle()) {
            // Arrow keys 3 and 4 go to the score cards' soft-key handler, and all other keys to
            // their key handler. Key 5 takes the result only in state 8, and only when the cards
            // did not use it.
            handled = id == 3 || id == 4 ? this.scores.handleSoftKey(id) : this.scores.handleKey(id);
            if (!handled && id == 5 && this.game.state == 8) {
                takeResult();
                handled = true;
            }
        } else if (this.remarkController.isRunning()) {
            handled = this.remarkController.handleKey(id);
        } else if (this.game.state == 3) {
            handled = this.tutorial.handleEvent(id);
        } else {
            handled = this.panel.handleKey(id);
            // Key 17 opens the score cards even when the panel also used it.
            if (id == 17) {
                this.scores.start(0, 4);
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Key releases give the score-card arrows back their plain look.
     */
    @Override
    public final boolean canPass(int id) {
        // Only the arrow keys on idle score cards react to a release; every other release is left
        // unhandled.
        return this.scores.isIdle() && (id == 3 || id == 4) && this.scores.handleKey(id);
    }

    @Override
    public final boolean onPressed(short[] coords) {
        if (this.scores.isIdle()) {
            this.scores.isHitSecondary(ShortArrays.getFirst(coords), ShortArrays.getSecond(coords));
        }
        return super.onPressed(coords);
    }

    /**
     * A touch on the score cards, in the tutorial (as key 5), on a player box while a target is
     * chosen, or on the dice panel, where it confirms what it hits.
     */
    @Override
    public final boolean onTouch(short[] coords) {
        short x = ShortArrays.getFirst(coords);
        short y = ShortArrays.getSecond(coords);
        boolean hit;
        if (this.scores.isIdle()) {
            hit = this.scores.isHit(x, y);
        } else if (this.game.state == 3) {
            // In a lesson any touch counts as key 5, wherever it lands.
            hit = this.tutorial.handleEvent(5);
        } else {
            // A player box is looked for only while the panel waits for a target. A touch that
            // misses every box falls through to the panel.
            int target = this.panel.pending ? this.players.findSlotAt(x, y) : -1;
            if (target != -1) {
                hit = this.panel.sendAction(target);
            } else {
                hit = this.panel.isHit(x, y) && this.panel.handleKey(5);
            }
        }
        return hit || super.onTouch(coords);
    }

    /**
     * Command 1 comes from the score cards once they are closed: the message line gets back what
     * it showed. Command 6 comes from the dice panel when a target choice has ended.
     */
    @Override
    public final boolean onCommand(Widget2 source, int command, int value) {
        boolean handled;
        if (command == 1) {
            this.panel.saveMessage();
            handled = true;
        } else if (command == 6) {
            this.players.hideHeader();
            handled = true;
        } else {
            handled = super.onCommand(source, command, value);
        }
        return handled;
    }
}
