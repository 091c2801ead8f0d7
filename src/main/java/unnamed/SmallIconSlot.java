/*
 * Dice score with a minimum of 11, a fixed evaluation of 17 and face number 2; adjust adds 5 to
 * the weight of the given slot.
 */
package unnamed;

public class SmallIconSlot extends DiceScore {
	public SmallIconSlot(StateMachine stateMachine, Context2 selectionPanel) {
		super(stateMachine, selectionPanel);
	}

	@Override
	public int minScore() {
		return 11;
	}
	@Override
	public int evaluate(DiceHand dice) {
		return 17;
	}
	@Override
	public final int faceNumber() {
		return 2;
	}
	@Override
	public void adjust(Slot[] slots, int index) {
		slots[index].weight = slots[index].weight + 5;
	}
}
