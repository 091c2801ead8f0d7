/*
 * Rule that evaluates every hand as 29 and adds 9 to the chosen slot's weight; faceNumber is fixed
 * at 4.
 */
package unnamed;

public class ScoreRule extends DiceScore {

	public ScoreRule (StateMachine machine, Context2 panel) {
		super(machine, panel);
	}

	@Override public int minScore () {
		int category;
		// A percent of 70 or less gives 20; 71 gives 19.
		if (owner.rules.getPercent() <= 70) {
			category = 20;
		}
		else {
			category = 19;
		}
		return category;
	}

	@Override public int evaluate (DiceHand hand) {
		return 29;
	}

	@Override public void adjust (Slot[] slots, int slot_id) {
		Slot slot = slots[slot_id];
		slot.weight = slot.weight + 9;
	}

	@Override public final int faceNumber () {
		return 4;
	}
}
