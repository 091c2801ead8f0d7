/*
 * Advisor with a fixed minimum score and evaluation of 50. Its weight grows with the largest count
 * of matching faces: 3 gives 3, 4 gives 17, 5 gives 100 and anything else gives 0. It keeps each
 * die that shows the best face and releases the rest.
 */
package unnamed;

public final class ItemLevelPanel extends Advisor {
	@Override
	public final int minScore() {
		return 50;
	}

	public ItemLevelPanel(StateMachine model, Context2 panel) {
		super(model, panel);
	}

	@Override
	public final int evaluate(DiceHand dice) {
		return 50;
	}
	@Override
	public final void adjust(Slot[] slots, int index) {
	}
	@Override
	public final int getWeight(DiceHand dice) {
		switch (dice.maxFaceCount()) {
			case 3: {
				return 3;
			}
			case 4: {
				return 17;
			}
			case 5: {
				return 100;
			}
			default: {
				return 0;
			}
		}
	}
	@Override
	public final void apply(DiceHand dice) {
		int bestValue = dice.bestFace();

		// Each of the five dice is selected or deselected, so no earlier choice survives.
		for (int i = 0; i < 5; ++i) {
			if (dice.getValue(i) == bestValue) {
				select(i);
			} else {
				deselect(i);
			}
		}
	}
}
