/*
 * Runs one player's turn as a small phase machine: handlePhase dispatches on turnPhase 0 to 3, may
 * change the phase, and returns a result code. The turn shares a dice hand, a player slot built by
 * SlotFactory and a ScriptInterpreter that HandlerFactory creates by kind. The script is run,
 * reset or replaced as commands arrive, and it receives this controller through run and runAll.
 * Scoring writes to the player's score card and to game slot 0. Saved state is the phase, the
 * script kind and the script's own data, written and read in that order.
 */
package unnamed;

public final class TurnController {
    /**
     * handlePhase handles 0 to 3; onThrowPhase can set 4, after which handlePhase returns 26 until
     * the phase is set again from outside or reloaded.
     */
    public int turnPhase;
    /**
     * Cleared together with finished by resetTurn; no method in this class sets either one to
     * true.
     */
    public boolean rolling;
    public boolean finished;
    public StateMachine game;
    public TurnController2 tutorialPlayer;
    public DiceHand diceSet;
    public ScriptInterpreter script;

    public static final int getTutorCharacter() {
        return 9;
    }

    /**
     * Phase 3 handler: 21 ends the turn and returns 22; any other command moves to phase 4, sets
     * the settings flag numbered by the rules type, and returns 23.
     */
    private final int onThrowPhase(int command) {
        if (command == 21) {
            return endTurn();
        }
        this.turnPhase = 4;
        GameApp.getApp().settingsStore.setFlag(this.game.rules.getType(), true);
        return 23;
    }

    /**
     * Phase 2 handler. 17 either finishes the roll when the script is at its end, or runs the
     * script and returns 20. 21 ends the turn. 18, 19 and 20 run the script and return 21. Any
     * other command returns 24 and changes nothing.
     */
    private final int onRollPhase(int command) {
        if (command == 17) {
            if (this.script.peekEnd()) {
                return finishRoll();
            }
            notifyState();
            return 20;
        } else if (command == 21) {
            return endTurn();
        } else if (command == 20 || command == 18 || command == 19) {
            notifyState();
            return 21;
        }
        return 24;
    }

    /**
     * Moves phase 1 to 2 and returns 19; the command is not looked at.
     */
    private final int startHold() {
        this.turnPhase = 2;
        return 19;
    }

    /**
     * In mode 1 with script kind 0 the turn restarts with a fresh script in phase 2; otherwise
     * the script is reset and play moves to phase 3.
     */
    private final int finishRoll() {
        if (this.game.rules.getType() == 1 && this.script.getScriptKind() == 0) {
            // Setting flag 0 makes later createInitialState calls use the rules type instead of
            // kind 0.
            GameApp.getApp().settingsStore.setFlag(0, true);
            resetTurn();
            this.script = null;
            // The new script is created from the rules type directly, not through
            // createInitialState.
            this.script = HandlerFactory.create(this.game.rules.getType());
            notifyState();
            this.turnPhase = 2;
        } else {
            // Resets the current script rather than replacing it; commitTurn resets it again after
            // runAll while the phase is still 3.
            pauseState();
            this.turnPhase = 3;
        }
        return 21;
    }

    /**
     * Moves phase 0 to 1 and returns 18, so from phase 0 the first two handlePhase calls only
     * advance the phase.
     */
    private final int startTurn() {
        this.turnPhase = 1;
        return 18;
    }

    /**
     * The dice and player are reset before the script runs in commitTurn; the phase is left
     * unchanged here.
     */
    private final int endTurn() {
        resetTurn();
        commitTurn();
        return 22;
    }

    private final void pauseState() {
        this.script.reset();
    }

    private final void notifyState() {
        ScriptInterpreter scriptInterpreter = this.script;
        scriptInterpreter.run(this);
    }

    /**
     * In mode 1 this gives kind 0 until settings flag 0 is set, and kind 1 afterwards; any other
     * mode gives its own number.
     */
    private final ScriptInterpreter createInitialState() {
        int mode = this.game.rules.getType();
        return HandlerFactory.create(!GameApp.getApp().settingsStore.getFlag(0) && mode == 1 ? 0 : mode);
    }

    private final void resetTurn() {
        this.rolling = false;
        this.finished = false;
        this.tutorialPlayer.reset();
        this.diceSet.reset();
        this.game.updateAll();
    }

    /**
     * Runs the whole script; in phase 3 it also drops the line and resets the script afterwards.
     */
    private final void commitTurn() {
        this.script.runAll(this);
        if (this.turnPhase == 3) {
            PanelHelper.dropLine();
            pauseState();
        }
    }

    public final void updateDice() {
        this.diceSet.recount();
    }

    /**
     * With rule 3 enabled, a valid die index writes the score into special slot 0, otherwise into
     * the tutorial player's target slot.
     */
    public final void scoreCategory(int index) {
        // With rule 3 on, tutorialPlayer must be a Combatant or the casts throw. Upper categories
        // heal special slot 0 by the evaluated points, and every other category damages the
        // special slot chosen by setSelectedIndex.
        if (this.game.rules.isEnabled(3)) {
            Combatant combatant = (Combatant)this.tutorialPlayer;
            // Evaluated before assign runs on either card.
            int scoredPoints = combatant.scoreCard.evaluate(index, this.diceSet);
            if (DiceRules.isUpperCategory(index)) {
                this.game.getSpecialSlot(0).heal(scoredPoints);
            } else {
                this.game.getSpecialSlot(((Combatant)this.tutorialPlayer).target).damage(scoredPoints);
            }
        }

        this.tutorialPlayer.scoreCard.assign(index, this.diceSet);

        // Game slot 0 gets the same category and dice as the player, whether or not rule 3 is on.
        this.game.getSlot(0).scoreCard.assign(index, this.diceSet);
    }

    public final int getValue() {
        return this.script.arg;
    }

    /**
     * Bits 0 to 4 select dice 0 to 4; e.g. mask 5 (binary 101) sets dice 0 and 2 to value, and
     * bits above 4 are ignored.
     */
    public final void setDiceValues(int diceMask, int value) {
        if ((diceMask & 1) == 1) {
            this.diceSet.setValue(0, value);
        }
        if ((diceMask & 2) == 2) {
            this.diceSet.setValue(1, value);
        }
        if ((diceMask & 4) == 4) {
            this.diceSet.setValue(2, value);
        }
        if ((diceMask & 8) == 8) {
            this.diceSet.setValue(3, value);
        }
        if ((diceMask & 16) == 16) {
            this.diceSet.setValue(4, value);
        }
    }

    public final int getAction() {
        ScriptInterpreter scriptInterpreter = this.script;
        return scriptInterpreter.opcode;
    }

    public final void readState(ByteBuffer saveBuffer) {
        // Reads in the order writeState writes: phase byte, kind byte, then the script's own data.
        this.turnPhase = saveBuffer.readByte();
        byte scriptKind = saveBuffer.readByte();
        this.script = null;
        // The script is rebuilt from the kind byte before it reads anything, so that byte decides
        // which kind of script reads the rest.
        this.script = HandlerFactory.create(scriptKind);
        this.script.readState(saveBuffer);
    }

    /**
     * The mask comes from the script; when locked, only dice whose bit is set are released, and
     * when unlocked all five are held.
     */
    public final void setDiceLocked(boolean locked) {
        // Example: mask 3 with locked true clears the roll mark on dice 0 and 1 and leaves dice 2
        // to 4 as they were.
        int diceMask = getValue();
        if (locked) {
            if ((diceMask & 1) == 1) {
                this.diceSet.setMarkedToRoll(0, false);
            }
            if ((diceMask & 2) == 2) {
                this.diceSet.setMarkedToRoll(1, false);
            }
            if ((diceMask & 4) == 4) {
                this.diceSet.setMarkedToRoll(2, false);
            }
            if ((diceMask & 8) == 8) {
                this.diceSet.setMarkedToRoll(3, false);
            }
            if ((diceMask & 16) == 16) {
                this.diceSet.setMarkedToRoll(4, false);
            }
        } else {
            this.diceSet.setMarkedToRoll(0, true);
            this.diceSet.setMarkedToRoll(1, true);
            this.diceSet.setMarkedToRoll(2, true);
            this.diceSet.setMarkedToRoll(3, true);
            this.diceSet.setMarkedToRoll(4, true);
        }
    }

    /**
     * Clears the dice, player and script but keeps game; after this, methods that use those three
     * throw NullPointerException.
     */
    public final void dispose() {
        this.diceSet = null;
        this.tutorialPlayer = null;
        this.script = null;
    }

    public final int getDetail() {
        ScriptInterpreter scriptInterpreter = this.script;
        return scriptInterpreter.param;
    }

    /**
     * Stored on the player and read by scoreCategory as the special slot to damage; the player
     * must be a Combatant.
     */
    public final void setSelectedIndex(int index) {
        ((Combatant)this.tutorialPlayer).target = index;
    }

    public final void setScoreLine(int segmentIndex, int value) {
        // Deals the complement out of 100, so from full health a value of 30 leaves 30.
        this.game.getSpecialSlot(segmentIndex).damage(100 - value);
    }

    /**
     * Both the phase and the script kind are truncated to one byte each.
     */
    public final void writeState(ByteBuffer saveBuffer) {
        saveBuffer.writeByte((byte)this.turnPhase);
        saveBuffer.writeByte((byte)this.script.getScriptKind());
        // Written last, so readState can create the script from the kind byte before handing it
        // the rest.
        this.script.saveState(saveBuffer);
    }

    /**
     * Phases 0 and 1 advance without looking at command, phases 2 and 3 act on it, and any other
     * phase returns 26.
     */
    public final int handlePhase(int command) {
        switch (this.turnPhase) {
            case 0:
                return startTurn();
            case 1:
                return startHold();
            case 2:
                return onRollPhase(command);
            case 3:
                return onThrowPhase(command);
            default:
                break;
        }
        return 26;
    }

    public TurnController(StateMachine game) {
        // game is set first because both the player slot and the initial script read game.rules.
        this.game = game;
        this.turnPhase = 0;
        this.diceSet = new DiceHand();
        this.tutorialPlayer = SlotFactory.createSlot(this.game.rules.getType(), this.game, 0);
        this.tutorialPlayer.playerProfile = new IntTriple2(11, 1, 0);
        this.script = createInitialState();
    }
}
