/*
 * Action entry that, when an index is marked done, passes it to the current command state's
 * handleLevel if index / 100000 equals 1 or 2, then clears the done mark.
 */
package unnamed;

public final class ThresholdLevelHandler extends ActionEntry {
	public static int classifyIndex(int index) {
		int threshold = index / 100000;
		return TextHelper.slotIndexOf(8) == threshold ? 0 :
			(TextHelper.slotIndexOf(9) == threshold ? 1 : 2);
	}

	@Override
	public final void markDone(int index) {
		super.markDone(index);
		int kind = classifyIndex(index);
		if (kind != 2) {
			GameApp.getApp().commandRouter.currentState().handleLevel(this, index);
		}

		clearDone();
	}
}
