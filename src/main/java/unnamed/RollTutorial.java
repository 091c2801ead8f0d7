package unnamed;

public final class RollTutorial extends GameState {

	/**
	 * Registers three states with the decoder in order: the current state, then states 9 and 5.
	 */
	public RollTutorial (Board board) {
		super(board);
		stage = 1;
		resource = new Decoder(3, 3);
		resource.add(context.state);
		resource.add(context.getState(9));
		resource.add(context.getState(5));
	}

	@Override public final void execute () {
		TimerState timer = new TimerState(context);
		context.pushState(timer);
	}

	@Override public final int getProgress () {
		return 4;
	}

	@Override public final void begin () {
		context.show(4);
	}

	@Override public final boolean isReady () {
		return context.isActive(9);
	}

	@Override public final boolean isDone () {
		// Finishes only once both state 5 and state 9 report complete.
		return context.isComplete(5) && context.isComplete(9);
	}

	/**
	 * cleanup and restart toggle state 9, which isReady also checks.
	 */
	@Override public final void cleanup () {
		context.deactivate(9);
	}

	@Override public final void restart () {
		context.activate(9);
	}
}
