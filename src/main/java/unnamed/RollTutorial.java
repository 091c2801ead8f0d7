/*
 * A stage 1 game state that tracks the human player and board slots 9 and 5. It is ready once slot
 * 9 is filled and done once slots 5 and 9 are both blocked. When executed, it hands over to a
 * TimerState.
 */
package unnamed;

public final class RollTutorial extends GameState {

	public RollTutorial (Board board) {
		super(board);
		stage = 1;
		resource = new ObjectList(3, 3);
		resource.add(context.humanPlayer);
		resource.add(context.getSlot(9));
		resource.add(context.getSlot(5));
	}

	@Override public final void execute () {
		TimerState timer = new TimerState(context);
		context.setPhase(timer);
	}

	@Override public final int getProgress () {
		return 4;
	}

	@Override public final void begin () {
		context.claim(4);
	}

	@Override public final boolean isReady () {
		return context.isSlotFilled(9);
	}

	@Override public final boolean isDone () {
		return context.isSlotBlocked(5) && context.isSlotBlocked(9);
	}

	/**
	 * cleanup opens slot 9, which isReady checks; restart goes straight to location 9.
	 */
	@Override public final void cleanup () {
		context.activateSlot(9);
	}

	@Override public final void restart () {
		context.setTurn(9);
	}
}
