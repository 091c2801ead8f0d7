/*
 * Status page that, on update, fills the text blocks in slots 3 to 6. The first three get
 * count/total lines followed by labels from data slots 7 to 9, and the fourth gets a plain label
 * from slot 10. The counts are claimed board entries out of 5, inactive board entries out of 10,
 * and entries GameUtil reports as disabled out of 14. Afterwards the list items are spaced, the
 * saved selection is restored and the soft keys are set.
 */
package unnamed;

public final class StatusPageScreen extends SavedSlotScreen {
	private void appendFirstCount(CString text) {
		byte maxCount = 5;
		byte startVal = 7;
		CString separator = new CString(ByteUtil.fromString("/"));
		CString label = CString.cast(slot.getSlot(startVal));
		Board board = GameApp.getApp().diceBoard;
		int count = 0;
		int i;
		for (i = 0; i < maxCount; ++i) {
			if (board.isClaimed(i)) {
				++count;
			}
		}
		// For example, 3 claimed entries give the text 3/5 followed by the label.
		text.append(new CString(count));
		text.append(separator);
		text.append(new CString(maxCount));
		text.append(label);
	}

	private void appendSecondCount(CString text) {
		int startVal = 8;
		int maxCount = 10;
		CString separator = new CString(ByteUtil.fromString("/"));
		CString label = CString.cast(slot.getSlot(startVal));
		Board board = GameApp.getApp().diceBoard;
		int count = 0;
		// An inclusive bound of maxCount - 1 covers entries 0..9.
		for(int i = 0; i <= maxCount - 1; ++i) {
			boolean active = board.isActive(i);
			if (!active) {
				count += 1;
			}
		}
		text.append(new CString(count));
		text.append(separator);
		text.append(new CString(maxCount));
		text.append(label);
	}

	private void appendThirdCount(CString text) {
		int startVal = 9;
		int maxCount = 14;
		int count = 0;
		CString separator = new CString(ByteUtil.fromString("/"));
		CString label = CString.cast(slot.getSlot(startVal));
		for(int i = 0; i < maxCount; ++i) {
			if (!GameUtil.isEnabled(i)) {
				count += 1;
			}
		}
		text.append(new CString(count));
		text.append(separator);
		text.append(new CString(maxCount));
		text.append(label);
	}

	private void appendLabel(CString text) {
		int startVal = 10;
		text.append(CString.cast(slot.getSlot(startVal)));
	}

	private void buildTexts() {
		// Each block gets a fresh CString, so no text carries over from one block to the next.
		CString text = new CString();
		TextBlock block = TextBlock.from(slot.getSlot(3));
		appendFirstCount(text);
		block.setTextFrom(text);
		text = new CString();
		block = TextBlock.from(slot.getSlot(4));
		appendSecondCount(text);
		block.setTextFrom(text);
		text = new CString();
		block = TextBlock.from(slot.getSlot(5));
		appendThirdCount(text);
		block.setTextFrom(text);
		text = new CString();
		block = TextBlock.from(slot.getSlot(6));
		appendLabel(text);
		block.setTextFrom(text);
	}
	@Override
	public final void update() {
		super.update();
		cursorSlot = TextBlock.from(slot.getSlot(2));
		buildTexts();
		LayoutManager.spaceItems(slotData, 0);
		slotData.selectIndex(savedSlot);
		softKeys.setLabels(768);
	}
}
