package unnamed;

public class LargeIconSlot extends DiceScore {
	public LargeIconSlot(StateMachine stateMachine, Context2 selectionPanel) {
		super(stateMachine, selectionPanel);
	}

	@Override
	public int minScore() {
		// Progress up to 70 percent gives a minimum score of 24; above 70 it gives 23.
		return owner.rules.getPercent() <= 70 ? 24 : 23;
	}
	@Override
	public int evaluate(DiceHand dice) {
		return 35;
	}
	@Override
	public final int faceNumber() {
		return 5;
	}
	@Override
	public void adjust(Slot[] slots, int index) {
		// Each adjust call raises this slot's weight by 11.
		slots[index].weight = slots[index].weight + 11;
	}
}
