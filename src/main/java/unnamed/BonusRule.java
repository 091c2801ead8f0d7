/*
 * A DiceScore rule with fixed numbers: minimum score 6, every hand evaluates to 10, face number 1,
 * and adjust adds 2 to the chosen slot's weight.
 */
package unnamed;

public class BonusRule extends DiceScore {
    public BonusRule(StateMachine machine, Context2 panel) {
        super(machine, panel);
    }

    @Override
    public int minScore() {
        return 6;
    }

    @Override
    public int evaluate(DiceHand hand) {
        return 10;
    }

    @Override
    public void adjust(Slot[] slots, int slotIndex) {
        slots[slotIndex].weight = slots[slotIndex].weight + 2;
    }

    @Override
    public final int faceNumber() {
        return 1;
    }
}
