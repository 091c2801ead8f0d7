/*
 * Panel that, on each update, fills a header and a body text block with strings picked by the dice
 * board's current step, stacks the body under the header, places a top widget above it and sets
 * the soft-key labels. A touch anywhere calls canEnter with 7, which commits the board before the
 * base check. dispose stops the icon and banner timelines that update fetched.
 */
package unnamed;

public final class BattleScene2 extends UiPanel{

	public TaskGroup iconSprite;
	public TaskGroup bannerSprite;

	@Override
	public final boolean canEnter(int to) {
		// Only a move to 7, or to -103 while the board is at step 5, commits the board; every
		// other target goes straight to the base check.
		if(to == 7 ||(to == -103 && GameApp.getApp().diceBoard.getStep() == 5))
			GameApp.getApp().diceBoard.commit();
		return super.canEnter(to);
	}

	@Override
	public final void dispose() {
		TextHelper.stopTimeline(iconSprite);
		TextHelper.stopTimeline(bannerSprite);
		super.dispose();
	}

	@Override
	public final void onActivate(boolean firstTime) {

		TextHelper.startTimeline(bannerSprite);

		super.onActivate(firstTime);
	}

	@Override
	public final boolean onTouch(short[] pos) {
		canEnter(7);
		return true;
	}

	@Override
	public final void update() {
		super.update();

		Board db = GameApp.getApp().diceBoard;

		// Step 1 maps to keys 12 and 13, step 2 to 14 and 15: each step owns an even header key
		// followed by its body key.
		int headerKey = (db.getStep()-1) * 2 + 12 + 0;
		int bodyKey = (db.getStep()-1) * 2 + 12 + 1;

		CString headerString = CString.cast(slot.getSlot(headerKey));
		cursorSlot = TextBlock.from(slot.getSlot(2));
		cursorSlot.setTextFrom(headerString);
		TextHelper.alignByIndex(cursorSlot, 4);

		CString bodyString = CString.cast(slot.getSlot(bodyKey));
		Widget2 subText = TextBlock.from(slot.getSlot(3));
		BoardLayout.layout(display, bodyString, 0);

		TextHelper.alignByIndex(subText, 4);

		short placeY = cursorSlot.parent.getAbsY();

		// anchorGap is how far the body's parent sits below the header's parent; it is taken off
		// the header's bottom edge to get the body's y in its own parent.
		int anchorGap = (subText.parent.getAbsY() - placeY);
		placeY = (short)(cursorSlot.getAbsY() + cursorSlot.height - anchorGap);
		subText.setPosition(subText.x, placeY);


		// Both groups are fetched again on each update, so dispose stops the ones from the latest
		// update.
		iconSprite = TaskGroup.from(slot.getSlot(22));
		Widget2 topWidget = Widget2.cast(slot.getSlot(25));
		// Puts the top widget's bottom edge on the header's y: the header's y minus the widget's
		// height.
		placeY = (short)(cursorSlot.y - topWidget.height);
		topWidget.setPosition(topWidget.x, placeY);
		TextHelper.startTimeline(iconSprite);
		iconSprite.time = 10626;

		bannerSprite = TaskGroup.from(slot.getSlot(23));

		// Step 5 shows left soft-key label 7, every other step label 5, both with right label 5.
		softKeys.setLabels((db.getStep() == 5 ? 7 : 5) | 0x500);
	}

}
