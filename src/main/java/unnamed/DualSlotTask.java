/*
 * Game state that is ready once slots 0 and 4 are both filled, calls claim(1) on the context when
 * it begins, and counts as done once both slots are blocked. Cleanup reactivates both slots, and
 * execute hands control to a new key-combo phase.
 */
package unnamed;

public final class DualSlotTask extends GameState {
	@Override
	public final void execute() {
		KeyComboAction action = new KeyComboAction(context);
		context.setPhase(action);
	}
	@Override
	public final int getProgress() {
		return 1;
	}
	@Override
	public final void begin() {
		context.claim(1);
	}
	@Override
	public final boolean isReady() {
		return context.isSlotFilled(0) && context.isSlotFilled(4);
	}
	@Override
	public final boolean isDone() {
		return context.isSlotBlocked(0) && context.isSlotBlocked(4);
	}
	@Override
	public final void cleanup() {
		context.activateSlot(0);
		context.activateSlot(4);
	}

	public DualSlotTask(Board board) {
		super(board);
		stage = 1;
		// The resource list holds the human player and the players of slots 0 and 4.
		resource = new ObjectList(3, 3);
		resource.add(context.humanPlayer);
		resource.add(context.getSlot(0));
		resource.add(context.getSlot(4));
	}
}
