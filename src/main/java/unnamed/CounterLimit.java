/*
 * Accumulates per-tick amounts, and once the running total exceeds the limit it unregisters from
 * the scene and raises -106 through canEnter. update registers it again whenever the limit is not
 * 0.
 */
package unnamed;

public class CounterLimit extends Entity {

	public int count = 0;

	/**
	 * -1 until configure supplies a real limit.
	 */
	public int limit = -1;

	public CounterLimit () {
		flags = 1;
	}

	/**
	 * With limit still at -1, the first tick that leaves count at 0 or more already fires.
	 */
	@Override public void onFrameTick (int senderEvent, int attr) {
		count = count + attr;
		if (count > limit) {
			scene.unregister();
			canEnter(-106);
		}
	}

	public final void configure (int eventId, int controlId, int limit) {
		super.setGroup(eventId, controlId);
		this.limit = limit;
	}

	@Override public void dispose () {
		super.dispose();
	}

	@Override public boolean onTouch (short[] touchData) {
		return super.onTouch(touchData);
	}

	@Override public void update () {
		super.update();
		if (limit != 0) {
			scene.register();
		}
	}

	@Override public boolean canPass (int attr) {
		return super.canPass(attr);
	}
}
