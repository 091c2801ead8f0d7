package unnamed;

public final class ScoreDisplay extends TimedItem {
	public int pendingIndex = -1;
	public int pendingValue = 28;
	public StateMachine model;
	/**
	 * 18 means no timeline is running; there are 17 timelines, 0..16.
	 */
	public int activeIndex = 18;
	public int [] endTimes = new int[17];
	public TaskGroup [] timelines = new TaskGroup[17];

	public ScoreDisplay(StateMachine machineRef) {
		model = machineRef;
	}

	private int timeOf(int index) {
		return timelines[index].time;
	}

	private void playTimeline(int target, int value, int option) {
		pendingValue = value;
		pendingIndex = option;
		activeIndex = target;
		int startTime = timeOf(target);
		timelines[target].time = startTime;
		timelines[target].register();
		timelines[target].play();
		timelines[target].onFrameTick(startTime, 0);
		timelines[target].invalidateChildren();
		// A timeline whose end time is 0 would never finish by ticks, so it is committed at once.
		if (0 == endTimes[target]) {
			endTimeline(activeIndex);
			commitPending();
		}
	}

	private void endTimeline(int timelineIndex) {
		timelines[timelineIndex].register();
		timelines[timelineIndex].time = endTimes[timelineIndex];
		timelines[timelineIndex].onFrameTick(0, 0);
		timelines[timelineIndex].restart();
		timelines[timelineIndex].unregister();
	}

	private void rewindTimeline(int timelineIndex) {
		timelines[timelineIndex].register();
		timelines[timelineIndex].play();
		timelines[timelineIndex].time = 0;
		timelines[timelineIndex].onFrameTick(0, 0);
		timelines[timelineIndex].restart();
		timelines[timelineIndex].unregister();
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
	public final void onFrameTick(int time, int elapsed) {
		super.onFrameTick(time, elapsed);
		// the running timeline has reached its end time
		if (hasActiveIndex() && timelines[activeIndex].time >= endTimes[activeIndex]) {
			endTimeline(activeIndex);
			commitPending();
		}
	}

	public final void writeValues(ByteBuffer packet) {

		for(int i = 0; i < 17; ++i) {
			// Each time is written as an int, as readValues reads it back.
			packet.writeInt(timelines[i].time);
		}

	}

	public final void flushIfActive() {
		if (hasActiveIndex()) {
			endTimeline(activeIndex);
			commitPending();
		}
	}

	public final void seekTimeline(int timelineIndex, int value) {
		timelines[timelineIndex].play();
		timelines[timelineIndex].time = value;
		timelines[timelineIndex].onFrameTick(value, 0);
		timelines[timelineIndex].restart();
	}

	public final void readValues(ByteBuffer packet) {
		for(int i = 0; i < 17; ++i) {
			timelines[i].time = packet.readInt();
		}

		// A started timeline 8 is restored as complete.
		if(timelines[8].time > 0) {
			timelines[8].time = endTimes[8];
		}

	}

	public final void tickActive() {
		if (hasActiveIndex()) {
			timelines[activeIndex].pause();
		}
	}

	public final void setPending(int timelineIndex, int value) {
		playTimeline(timelineIndex, value, -1);
	}

	public final void finishActive() {
		if (hasActiveIndex()) {
			timelines[activeIndex].invalidateChildren();
			timelines[activeIndex].play();
		}
	}

	public final boolean hasActiveIndex() {
		return activeIndex != 18;
	}

	public final void clearAll() {
		for (int i = 0; i < 17; ++i) {
			// Timeline 1 is left unchanged.
			if(1 != i) {
				rewindTimeline(i);
			}
		}
	}

	public final void loadTimelines() {
		StateReader stage = this.handle.data;

		for (int i = 0; i < 17; ++i) {
			timelines[i] = TaskGroup.from(stage.getSlot(i+106));
			// Nodes come from children 106..122 and max values from 123..139.
			endTimes[i] = stage.getInt(i+123);
		}
	}

	@Override
	public final void releaseResources() {
		if(activeIndex != 18) {
			endTimeline(activeIndex);
		}
		unregister();
		super.releaseResources();
	}
}
