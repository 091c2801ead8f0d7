package unnamed;

public final class StatusPageScreen extends SavedSlotScreen {
	private void appendFirstCount(CString text) {
		byte maxCount = 5;
		byte startVal = 7;
		CString separator = new CString(ByteUtil.fromString("/"));
		CString label = CString.cast(resources.childAt(startVal));
		Board board = GameApp.getInstance2().diceBoard;
		int count = 0;
		int i;
		// Counts the claimed slots out of 5.
		for (i = 0; i < maxCount; ++i) {
			if (board.isClaimed(i)) {
				++count;
			}
		}
		text.concatGk(new CString(count));
		text.concatGk(separator);
		text.concatGk(new CString(maxCount));
		text.concatGk(label);
	}

	private void appendSecondCount(CString text) {
		int startVal = 8;
		int maxCount = 10;
		CString separator = new CString(ByteUtil.fromString("/"));
		CString label = CString.cast(resources.childAt(startVal));
		Board board = GameApp.getInstance2().diceBoard;
		int count = 0;
		// Counts inactive slots out of 10.
		for(int i = 0; i <= maxCount - 1; ++i) {
			boolean active = board.isActive(i);
			if (!active) {
				count += 1;
			}
		}
		text.concatGk(new CString(count));
		text.concatGk(separator);
		text.concatGk(new CString(maxCount));
		text.concatGk(label);
	}

	private void appendThirdCount(CString text) {
		int startVal = 9;
		int maxCount = 14;
		int count = 0;
		CString separator = new CString(ByteUtil.fromString("/"));
		CString label = CString.cast(resources.childAt(startVal));
		// Counts the indexes GameUtil reports as disabled, out of 14.
		for(int i = 0; i < maxCount; ++i) {
			if (!GameUtil.isEnabled(i)) {
				count += 1;
			}
		}
		text.concatGk(new CString(count));
		text.concatGk(separator);
		text.concatGk(new CString(maxCount));
		text.concatGk(label);
	}

	private void appendLabel(CString text) {
		int startVal = 10;
		text.concatGk(CString.cast(resources.childAt(startVal)));
	}

	private void buildTexts() {
		// Each line gets a new CString, because setTextFrom gets the builder itself.
		CString text = new CString();
		TextBlock block = TextBlock.from(resources.childAt(3));
		appendFirstCount(text);
		block.setTextFrom(text);
		text = new CString();
		block = TextBlock.from(resources.childAt(4));
		appendSecondCount(text);
		block.setTextFrom(text);
		text = new CString();
		block = TextBlock.from(resources.childAt(5));
		appendThirdCount(text);
		block.setTextFrom(text);
		text = new CString();
		block = TextBlock.from(resources.childAt(6));
		appendLabel(text);
		block.setTextFrom(text);
	}
	@Override
	public final void update() {
		super.update();
		headerBlock = TextBlock.from(resources.childAt(2));
		buildTexts();
		LayoutManager.spaceItems(model, 0);
		model.setPosition(position);
		playSound.playSound(768);
	}
}
