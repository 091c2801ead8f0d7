/*
 * A rule with minimum score 1 that scores every hand 0; adjust zeroes the chosen slot's weight and
 * flag.
 */
package unnamed;

public final class ClearRule extends NoOpRule {

	public ClearRule (StateMachine machine, Context2 panel) {
		super(machine, panel);
	}

	@Override public final int minScore () {
		return 1;
	}

	@Override public final int evaluate (DiceHand hand) {
		return 0;
	}

	@Override public final void adjust (Slot[] slots, int slot_id) {
		Slot slot = slots[slot_id];
		slot.weight = 0;
		slot.flag = 0;
	}
}
