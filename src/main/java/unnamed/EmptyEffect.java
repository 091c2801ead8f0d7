/*
 * Bonus rule that scores nothing, has minimum score 0 and zeroes the weight and flag of the slot
 * it is asked to adjust.
 */
package unnamed;

public final class EmptyEffect extends BonusRule {

	public EmptyEffect(StateMachine machine, Context2 panel) {
		super(machine, panel);
	}
	@Override
	public final int evaluate(DiceHand dice) {
		return 0;
	}

	@Override
	public final void adjust(Slot[] slots, int index) {
		slots[index].weight = 0;
		slots[index].flag = 0;
	}

	@Override
	public final int minScore() {
		return 0;
	}

}
