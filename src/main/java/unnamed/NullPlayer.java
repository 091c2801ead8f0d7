/*
 * Slot behaviour that scores every dice hand as 0, reports a minimum of 0 and, when adjusting,
 * zeroes only the weight and flag of the current slot.
 */
package unnamed;

public final class NullPlayer extends SmallIconSlot {

    public NullPlayer(StateMachine stateMachine, Context2 panel) {
        super(stateMachine,panel);
    }

    @Override
    public final int evaluate(DiceHand diceHand) {
        return 0;
    }

    @Override
    public final void adjust(Slot[] slots, int currentSlot) {
        slots[currentSlot].weight = 0;
        slots[currentSlot].flag = 0;
    }

    @Override
    public final int minScore() {
        return 0;
    }

}
