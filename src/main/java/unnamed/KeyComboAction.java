/*
 * Game state over slots 2, 8 and 6 plus the human player. begin claims slot 2. The state is ready
 * when all three slots are filled and done when all three are blocked. execute switches the
 * context to a new ThreeStepPhase, and cleanup activates all three slots.
 */
package unnamed;

public final class KeyComboAction extends GameState {

	public KeyComboAction(Board dc) {
		super(dc);
		stage = 1;
		resource = new ObjectList(3, 4);
		resource.add(context.humanPlayer);
		resource.add(context.getSlot(2));
		resource.add(context.getSlot(8));
		resource.add(context.getSlot(6));
	}

	@Override
	public final int getProgress() {
		return 2;
	}

	@Override
	public final void begin() {
		context.claim(2);
	}

	@Override
	public final boolean isReady() {
		return context.isSlotFilled(2)&&context.isSlotFilled(8)&&context.isSlotFilled(6);
	}
	@Override
	public final boolean isDone() {
		return context.isSlotBlocked(2)&&context.isSlotBlocked(8)&&context.isSlotBlocked(6);
	}

	@Override
	public final void execute() {
		ThreeStepPhase phase = new ThreeStepPhase(context);
		context.setPhase(phase);
	}

	@Override
	public final void cleanup() {
		context.activateSlot(2);
		context.activateSlot(8);
		context.activateSlot(6);
	}
}
