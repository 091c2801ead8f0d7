/*
 * Title screen that starts the text timeline from slot 2 on update and stops it on dispose. On
 * each tick it sets the indicator in slot 1 to index 0, 1 or 2 as the counter passes 979 and 1079.
 */
package unnamed;

public final class LevelTitleScreen extends CounterLimit {
	public TaskGroup titleText = null;

	@Override
	public final void onFrameTick(int time, int elapsed) {
		super.onFrameTick(time, elapsed);
		TableIndexer indicator = TableIndexer.cast(slot.getSlot(1));
		// For example, a count of 1000 is past 979 but below 1079, so the indicator gets index 1.
		if(count < 979) {
			indicator.updateIndex(0);
		} else if(count < 1079) {
			indicator.updateIndex(1);
		} else {
			indicator.updateIndex(2);
		}

	}
	@Override
	public final void dispose() {
		if (titleText != null) {
			TextHelper.stopTimeline(titleText);
		}
		super.dispose();
	}
	@Override
	public final void update() {
		super.update();
		titleText = TaskGroup.from(slot.getSlot(2));
		TextHelper.startTimeline(titleText);
	}
}
