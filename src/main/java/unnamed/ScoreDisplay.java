package unnamed;

public final class ScoreDisplay extends TimedItem {
	public int pendingIndex = -1;
	public int pendingValue = 28;
	public StateMachine model;
	/**
	 * 18 means no timeline is running; there are 17 timelines, 0..16.
	 */
	public int activeIndex = 18;
	public int [] digitMaxValues = new int[17];
	public TaskGroup [] digitNodes = new TaskGroup[17];

	public ScoreDisplay(StateMachine machineRef) {
		model = machineRef;
	}

	private int getDigitValue(int index) {
		return digitNodes[index].time;
	}

	private void setDigit(int target, int value, int option) {
		pendingValue = value;
		pendingIndex = option;
		activeIndex = target;
		int startTime = getDigitValue(target);
		digitNodes[target].time = startTime;
		digitNodes[target].register();
		digitNodes[target].play();
		digitNodes[target].onFrameTick(startTime, 0);
		digitNodes[target].invalidateChildren();
		// A timeline whose end time is 0 would never finish by ticks, so it is committed at once.
		if (0 == digitMaxValues[target]) {
			restoreDigit(activeIndex);
			commitPending();
		}
	}

	private void restoreDigit(int timelineIndex) {
		digitNodes[timelineIndex].register();
		digitNodes[timelineIndex].time = digitMaxValues[timelineIndex];
		digitNodes[timelineIndex].onFrameTick(0, 0);
		digitNodes[timelineIndex].restart();
		digitNodes[timelineIndex].unregister();
	}

	private void clearDigit(int timelineIndex) {
		digitNodes[timelineIndex].register();
		digitNodes[timelineIndex].play();
		digitNodes[timelineIndex].time = 0;
		digitNodes[timelineIndex].onFrameTick(0, 0);
		digitNodes[timelineIndex].restart();
		digitNodes[timelineIndex].unregister();
	}

	private void commitPending() {
		activeIndex = 18;
		IndexPair pair = new IndexPair();
		pair.reset();
		pair.setValue(pendingValue);
		pair.setIndex(pendingIndex);
		// The pending fields are reset before model.update, so a playTimeline called from the model is
		// not wiped out.
		pendingValue = 28;
		pendingIndex = -1;
		model.update(pair);
	}

	public final void refresh() {
		clearAll();
		register();
	}

	@Override
	public final void onFrameTick(int phase, int elapsed) {
		super.onFrameTick(phase, elapsed);
		// the running timeline has reached its end time
		if (hasActiveIndex() && digitNodes[activeIndex].time >= digitMaxValues[activeIndex]) {
			restoreDigit(activeIndex);
			commitPending();
		}
	}

	public final void writeValues(ByteBuffer packet) {

		for(int i = 0; i < 17; ++i) {
			// Each time is written as an int, as readValues reads it back.
			packet.writeInt(digitNodes[i].time);
		}

	}

	public final void flushIfActive() {
		if (hasActiveIndex()) {
			restoreDigit(activeIndex);
			commitPending();
		}
	}

	public final void setDigitValue(int timelineIndex, int value) {
		digitNodes[timelineIndex].play();
		digitNodes[timelineIndex].time = value;
		digitNodes[timelineIndex].onFrameTick(value, 0);
		digitNodes[timelineIndex].restart();
	}

	public final void readValues(ByteBuffer packet) {
		for(int i = 0; i < 17; ++i) {
			digitNodes[i].time = packet.readInt();
		}

		// A started timeline 8 is restored as complete.
		if(digitNodes[8].time > 0) {
			digitNodes[8].time = digitMaxValues[8];
		}

	}

	public final void tickActive() {
		if (hasActiveIndex()) {
			digitNodes[activeIndex].pause();
		}
	}

	public final void setPending(int timelineIndex, int value) {
		setDigit(timelineIndex, value, -1);
	}

	public final void finishActive() {
		if (hasActiveIndex()) {
			digitNodes[activeIndex].invalidateChildren();
			digitNodes[activeIndex].play();
		}
	}

	public final boolean hasActiveIndex() {
		return activeIndex != 18;
	}

	public final void clearAll() {
		for (int i = 0; i < 17; ++i) {
			// Timeline 1 is left unchanged.
			if(1 != i) {
				clearDigit(i);
			}
		}
	}

	public final void loadDigits() {
		StateReader stage = this.handle.data;

		for (int i = 0; i < 17; ++i) {
			digitNodes[i] = TaskGroup.from(stage.getSlot(i+106));
			// Nodes come from children 106..122 and max values from 123..139.
			digitMaxValues[i] = stage.getInt(i+123);
		}
	}

	@Override
	public final void releaseResources() {
		if(activeIndex != 18) {
			restoreDigit(activeIndex);
		}
		unregister();
		super.releaseResources();
	}
}
