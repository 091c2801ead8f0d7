/*
 * Advisor for one dice colour: evaluate always returns 35, the weight grows with how many dice
 * show that colour, and apply selects just the dice of that colour.
 */
package unnamed;

public final class CounterEffect extends Advisor {

	public int variant;

	public CounterEffect(StateMachine machine, Context2 panel, int colourId) {
		super(machine, panel);
		this.variant = colourId;
	}
	
	@Override
	public final int evaluate(DiceHand dice) {
		return 35;
	}

	@Override
	public final int getWeight(DiceHand dice) {
		// Counts below 2 or above 5 give 0; for example, three matching dice weigh 11.
		switch(dice.getColourCount(variant)) {
		case 2: return 3;
		case 3: return 11;
		case 4: return 33;
		case 5: return 100;
		}
		return 0;
	}
	@Override
	public final int minScore() {
		return 35;
	}

	@Override
	public final void apply(DiceHand dice) {
		int line = 5;
		for(int i = 0; i < line; i++) {
			if(dice.getColour(i) == variant)
				select(i);
			else
				deselect(i);
		}
	}

	@Override
	public final void adjust(Slot[] slots, int index) {
	}

}
