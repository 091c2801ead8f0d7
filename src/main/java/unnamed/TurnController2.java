/*
 * Runs one seat's turn. dispatch routes each event by phase: phase 0 moves to rolling and returns
 * 4, phase 1 handles rolls, holds, scoring and finishing through onEvent, and phase 2 answers 26
 * until startTurn, reached through onPhaseChange(4), resets the rolls and the phase. The score
 * card comes from the rule type at construction and is scored against the shared dice hand.
 * playerProfile is not set by the constructor, so it must be assigned before load, save, sayLine
 * or computerCount.
 */
package unnamed;

public class TurnController2
{
    public int phase;
    public int seatIndex;
    public StatBlock scoreCard;
    public IntTriple2 playerProfile;
    public int rollsLeft;
    public StateMachine context;

    public TurnController2(final StateMachine context, final int n) {
        this.phase = 0;
        this.context = context;
        this.seatIndex = n;
        this.scoreCard = TaskFactory.createTask(this.context.rules.getType());
        this.rollsLeft = ProgressStage.getRollsPerTurn();
    }

    public int onEvent(final IndexPair indexPair) {
        int result;
        final int value = indexPair.getValue();
        // 5 rolls, 7 scores a category, 8 finishes, 26 toggles a held die and 6 may draw a remark.
        // Any other value returns 26.
        if (value == 5) {
            result = this.roll();
        }
        else if (value == 7) {
            result = this.onScore(indexPair.getIndex());
        }
        else if (value == 8) {
            // Phase 2 makes dispatch answer 26 until the turn is restarted.
            this.phase = 2;
            result = 14;
        }
        else if (value == 26) {
            final int index = indexPair.getIndex();
            final DiceHand diceHand = this.context.rules.hand;
            diceHand.setMarkedToRoll(index, !diceHand.isMarkedToRoll(index));
            result = 27;
        }
        else if (value == 6) {
            // With exactly two rolls left, there is a 20 percent chance of a remark.
            if (this.rollsLeft == 2 && RandomUtil.nextRandom() % 100 < 20) {
                this.sayLine(0);
            }
            result = 6;
        }
        else {
            result = 26;
        }
        return result;
    }

    public final void onPhaseChange(final int n) {
        if (n == 4) {
            this.startTurn();
        }
    }

    public final int dispatch(final IndexPair indexPair) {
        int n = 26;
        switch (this.phase) {
            case 0: {
                n = this.beginRoll();
                break;
            }
            case 1: {
                n = this.onEvent(indexPair);
                break;
            }
            case 2: {
                n = maxPhase();
                break;
            }
        }
        return n;
    }

    public void reset() {
        this.scoreCard.reset();
        this.phase = 0;
        this.rollsLeft = ProgressStage.getRollsPerTurn();
    }

    /**
     * Fields come back in the order save writes them. Phase, rolls left and seat are one byte
     * each, so only values from -128 to 127 survive.
     */
    public void load(final ByteBuffer byteBuffer) {
        this.scoreCard.readFrom(byteBuffer);
        this.phase = byteBuffer.readByte();
        this.rollsLeft = byteBuffer.readByte();
        this.seatIndex = byteBuffer.readByte();
        this.playerProfile.readFrom(byteBuffer);
    }

    public void save(final ByteBuffer byteBuffer) {
        this.scoreCard.writeTo(byteBuffer);
        byteBuffer.writeByte((byte)this.phase);
        byteBuffer.writeByte((byte)this.rollsLeft);
        byteBuffer.writeByte((byte)this.seatIndex);
        this.playerProfile.writeTo(byteBuffer);
    }

    /**
     * Character 11 is the human player, the id DiceRollScreen adds for the player's seat.
     */
    public static boolean isHuman(final int n) {
        return n == 11;
    }

    public final void startTurn() {
        this.rollsLeft = ProgressStage.getRollsPerTurn();
        this.phase = 0;
    }

    public final int beginRoll() {
        this.phase = 1;
        return 4;
    }

    public final int roll() {
        final StateMachine context = this.context;
        context.rules.rollDice();
        // The bonus path runs only for a Yahtzee of a human while not several players are human. The
        // context is paused if the recalculation toggles setting 5.
        if (DiceRules.isYahtzee(context.rules.hand) && this.computerCount() == 0 && !this.context.hasSeveralHumans()) {
            final boolean a = GameUtil.isEnabled(5);
            GameApp.getApp().scoreBoard.countYahtzee();
            if (a != GameUtil.isEnabled(5) && !context.paused) {
                context.paused = true;
            }
        }
        // The counter goes down by one on every roll, including after the bonus path.
        --this.rollsLeft;
        return 5;
    }

    public int onScore(final int n) {
        this.applyRule(n);
        return 7;
    }

    /**
     * Counts this seat only: 0 when its profile is the human, otherwise 1.
     */
    public final int computerCount() {
        return isHuman(this.playerProfile.getX()) ? 0 : 1;
    }

    /**
     * Scores category n from the current hand and clears the rules' finished flag.
     */
    public final void applyRule(final int n) {
        final DiceHand diceHand = this.context.rules.hand;
        this.scoreCard.assign(n, diceHand);
        this.context.rules.finished = false;
    }

    public final void sayLine(final int n) {
        PanelHelper.queueLine(PanelHelper.createItem(this.playerProfile.getX(), n));
    }

    public final void restart() {
        this.scoreCard.reset();
        this.startTurn();
    }

    public final void release() {
        this.scoreCard = null;
        this.playerProfile = null;
    }

    public final int scoreFor(final int n) {
        final DiceHand diceHand = this.context.rules.hand;
        return this.scoreCard.evaluate(n, diceHand);
    }

    /**
     * Returns the score card's total value.
     */
    public int getRemaining() {
        return this.scoreCard.totalValue();
    }

    public static int maxPhase() {
        return 26;
    }
}
