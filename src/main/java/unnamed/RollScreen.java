/*
 * Drives a game setup screen whose selectors for game type, opponent count and opponent kind sit
 * in reader slots 3, 4 and 5. Selector items and arrows carry group ids as modes, and a -125
 * command from them is routed into canEnter. canEnter adjusts visibility, pushes the choice to the
 * service facade through applySetup and rewrites the start commands. A rules panel animation with
 * opening and closing timelines runs while the first list row is selected. attach creates the
 * animation, prepare loads it and the timelines, and update replays the saved selections.
 */
package unnamed;

public final class RollScreen extends SavedSlotScreen {

	/**
	 * True while the rules panel is showing, from showPage(9) and the opening timeline until stop
	 * and the closing timeline.
	 */
	public boolean done;

	public TaskGroup openTimeline;

	public ListScreen animation;

	public TaskGroup closeTimeline;

	/**
	 * Selector indices cached by restoreState and replayed by update; they default to type 0,
	 * opponent row 1 and kind 0.
	 */
	public int savedType = 0;

	public int savedOpponents = 1;

	public int savedKind = 0;

	/**
	 * Decides whether group 52 is forwarded as 26 or -104.
	 */
	public boolean pickOpponents = true;

	/**
	 * The value is cut to a byte before it becomes the item's mode; 26 and -104 fit unchanged.
	 */
	private static void setItemCommand (int key, ItemGroup2 itemGroup2, int value) {
		itemGroup2.itemAt(key).mode = (short) (byte) value;
	}

	private static void disableArrows (ItemGroup2 itemGroup2) {
		itemGroup2.firstArrow.setActive(false);
		itemGroup2.secondArrow.setActive(false);
	}

	/**
	 * Both arrows get the same mode, which onCommand passes to canEnter as the group id; update
	 * uses 3, 4 and 38.
	 */
	private static void initSelector (ItemGroup2 itemGroup2, int selectedIndex, int arrowValue) {
		ScreenLayoutHelper.layoutScreen(itemGroup2);
		itemGroup2.selectIndex(selectedIndex);
		itemGroup2.firstArrow.mode = (short) (byte) arrowValue;
		itemGroup2.secondArrow.mode = (short) (byte) arrowValue;
	}

	/**
	 * Moves the opponent selection to row 1, which no game type hides, and shows the kind row
	 * before reapplying the setup.
	 */
	private void selectOneOpponent (ItemGroup2 itemGroup2, UnitSprite kindRow) {
		initSelector(itemGroup2, 1, 4);
		kindRow.setVisible(true);
		kindRow.setActive(true);
		applySetup();
		updateStartCommands();
	}

	private static void enableArrows (ItemGroup2 itemGroup2) {
		itemGroup2.firstArrow.setActive(true);
		itemGroup2.secondArrow.setActive(true);
		itemGroup2.updateArrows();
	}

	private int readState (int slot) {
		return ItemGroup2.castItem(this.slot.getSlot(slot)).selectedIndex;
	}

	/**
	 * Players are cleared before the game type is set; updateStartCommands may add them back
	 * afterwards.
	 */
	private void applySetup () {
		ServiceFacade services = GameApp.getApp().serviceFacade;
		int opponentRow = readState(4);
		int typeRow = readState(3);
		int gameType;
		// Type rows 1 and 2 map to swapped game types 2 and 1; rows of 3 or more use 3.
		if (typeRow == 0) {
			gameType = 0;
		}
		else if (typeRow == 1) {
			gameType = 2;
		}
		else if (typeRow == 2) {
			gameType = 1;
		}
		else {
			gameType = 3;
		}
		ServiceFacade.clearPlayers();
		ServiceFacade.setGameType(gameType);
		// Mode is one more than the opponent row, and updateStartCommands later uses it as a repeat
		// count.
		services.mode = opponentRow + 1;
	}

	/**
	 * Rewrites the mode of the first four items in both the type and opponent groups, so selecting
	 * any of them later enters group 26 or -104. It relies on applySetup having set services.mode
	 * first. Example: kind 1 with opponent row 2 gives mode 3, so -104 is written and three
	 * players are added.
	 */
	private void updateStartCommands () {
		ServiceFacade services = GameApp.getApp().serviceFacade;
		ItemGroup2 opponentGroup = ItemGroup2.castItem(slot.getSlot(4));
		ItemGroup2 typeGroup = ItemGroup2.castItem(slot.getSlot(3));
		int opponentKind = readState(5);
		int opponentRow = readState(4);
		// Runs the else branch when opponentKind is 1 or opponentRow is 0; otherwise it acts only
		// when opponentKind is 0.
		if (opponentKind != 1 && opponentRow != 0) {
			// With a kind above 1 and a nonzero row, nothing is rewritten and pickOpponents keeps
			// its last value.
			if (opponentKind == 0) {
				for (int i = 0; i <= 3; i++) {
					setItemCommand(i, typeGroup, 26);
				}
				for (int i = 0; i <= 3; i++) {
					setItemCommand(i, opponentGroup, 26);
				}
				pickOpponents = true;
			}
		}
		else {
			for (int i = 0; i <= 3; i++) {
				setItemCommand(i, typeGroup, -104);
			}
			for (int i = 0; i <= 3; i++) {
				setItemCommand(i, opponentGroup, -104);
			}
			pickOpponents = false;
			for (int i = 0; i < services.mode; i++) {
				ServiceFacade.addPlayer(11, 1, 1);
			}
		}
	}

	/**
	 * Caches the three current selector indices for update, then reapplies the setup and start
	 * commands.
	 */
	private void restoreState () {
		savedType = readState(3);
		savedOpponents = readState(4);
		savedKind = readState(5);
		applySetup();
		updateStartCommands();
	}

	@Override public final void onFrameTick (int senderEvent, int attr) {
		// Acts only after the opening timeline passes 750 while the rules panel is open, then stops
		// the timeline so this runs once.
		if (openTimeline.time > 750 && done) {
			int typeRow = readState(3);
			// Rules frames start at 8, so type row 2 loads frame 10.
			int frameId = typeRow + 8;
			animation.enterAt(FrameLoader.loadFrame(slot, frameId), 2);
			TextHelper.stopTimeline(openTimeline);
		}
	}

	/**
	 * Group 4 shows the kind row only for a nonzero opponent row, and groups 26, -104 and 38
	 * recache the selections. Every group except 52 then goes to the base class, whose answer is
	 * returned; 52 always returns true.
	 */
	@Override public final boolean canEnter (int groupId) {
		ItemGroup2 opponentGroup = ItemGroup2.castItem(slot.getSlot(4));
		ItemGroup2 kindGroup = ItemGroup2.castItem(slot.getSlot(5));
		UnitSprite kindRow = (UnitSprite) kindGroup.parent;
		int typeRow = readState(3);
		// Group 3 changes which opponent rows show; a hidden selection is moved by selectOneOpponent.
		if (groupId == 3) {
			animation.enterAt(FrameLoader.loadFrame(slot, typeRow + 8), 2);
			// Types 0 and 1 show every row; 3 hides row 0; 2 hides rows 0, 2 and 3 and disables
			// the arrows.
			if (typeRow != 0 && typeRow != 1) {
				if (typeRow == 3) {
					opponentGroup.itemAt(0).setVisible(false);
					opponentGroup.itemAt(2).setVisible(true);
					opponentGroup.itemAt(3).setVisible(true);
					enableArrows(opponentGroup);
					if (opponentGroup.selectedIndex == 0) {
						selectOneOpponent(opponentGroup, kindRow);
					}
				}
				else if (typeRow == 2) {
					opponentGroup.itemAt(0).setVisible(false);
					opponentGroup.itemAt(2).setVisible(false);
					opponentGroup.itemAt(3).setVisible(false);
					if (opponentGroup.selectedIndex == 0
						|| opponentGroup.selectedIndex == 2
						|| opponentGroup.selectedIndex == 3) {
						selectOneOpponent(opponentGroup, kindRow);
					}
					disableArrows(opponentGroup);
				}
			}
			else {
				opponentGroup.itemAt(0).setVisible(true);
				opponentGroup.itemAt(2).setVisible(true);
				opponentGroup.itemAt(3).setVisible(true);
				enableArrows(opponentGroup);
			}
		}
		else if (groupId == 4) {
			int opponentRow = readState(4);
			if (opponentRow == 0) {
				kindRow.setVisible(false);
				kindRow.setActive(false);
			}
			else {
				kindRow.setVisible(true);
				kindRow.setActive(true);
			}
			applySetup();
			updateStartCommands();
		}
		else if (groupId == 26 || groupId == -104
			|| groupId == 38) {
			restoreState();
		}
		boolean accepted;
		// Group 52 is rewritten to 26 or -104, depending on pickOpponents as set by updateStartCommands.
		if (groupId == 52) {
			restoreState();
			super.canEnter(pickOpponents ? 26 : -104);
			accepted = true;
		}
		else {
			accepted = super.canEnter(groupId);
		}
		return accepted;
	}

	/**
	 * -105 opens the rules panel when list row 0 is selected and closes it when another row is. A
	 * -125 of type 3 from a sprite inside the list becomes canEnter with that sprite's mode, and
	 * anything left unhandled goes to the base class.
	 */
	@Override public final boolean onCommand (Widget2 slot, int command, int commandType) {
		boolean handled;
		if (command == -105
			&& slotData.selectedIndex == 0 && !done) {
			animation.showPage(9);
			TextHelper.startTimeline(openTimeline);
			done = true;
			handled = true;
		}
		else if (command == -105
			&& slotData.selectedIndex != 0 && done) {
			animation.stop();
			TextHelper.startTimeline(closeTimeline);
			done = false;
			handled = true;
		}
		else {
			handled =
				command == -125
				&& commandType == 3
				&& slotData.isAncestorOf(slot)
					? canEnter(((UnitSprite) slot).mode)
					: false;
		}
		return handled || super.onCommand(slot, command, commandType);
	}

	/**
	 * Timelines and animation are released only when slot is set; the scene is unregistered in
	 * every case before the base class disposes.
	 */
	@Override public final void dispose () {
		if (slot != null) {
			TextHelper.stopTimeline(openTimeline);
			openTimeline = null;
			TextHelper.stopTimeline(closeTimeline);
			closeTimeline = null;
			animation.releaseResources();
			animation = null;
		}
		scene.unregister();
		super.dispose();
	}

	@Override public final void onActivate (boolean isActive) {
		// Leaving the screen while it is playing stops the animation and plays the closing timeline.
		if (slotData.selectedIndex == 0 && done) {
			animation.stop();
			TextHelper.startTimeline(closeTimeline);
			done = false;
		}
		super.onActivate(isActive);
	}

	@Override public final void update () {
		super.update();
		scene.register();
		cursorSlot = TextBlock.from(slot.getSlot(2));
		// Replays the cached selections; each initSelector call also lays out its group.
		initSelector(ItemGroup2.castItem(slot.getSlot(3)), savedType, 3);
		ItemGroup2 opponentGroup = ItemGroup2.castItem(slot.getSlot(4));
		initSelector(opponentGroup, savedOpponents, 4);
		initSelector(ItemGroup2.castItem(slot.getSlot(5)), savedKind, 38);
		LayoutManager.spaceItems(slotData, 0);
		// The list selection is restored before the row 0 check, so the rules panel opens only
		// when the saved row is 0.
		slotData.selectIndex(savedSlot);
		if (slotData.selectedIndex == 0) {
			animation.showPage(9);
			TextHelper.startTimeline(openTimeline);
			done = true;
		}
		animation.enabled = false;
		// Repeats canEnter's group 3 hiding for types 3 and 2, but without moving the selection.
		int typeRow = readState(3);
		if (typeRow == 3) {
			opponentGroup.itemAt(0).setVisible(false);
		}
		else if (typeRow == 2) {
			opponentGroup.itemAt(0).setVisible(false);
			opponentGroup.itemAt(2).setVisible(false);
			opponentGroup.itemAt(3).setVisible(false);
			disableArrows(opponentGroup);
		}
		softKeys.setLabels(770);
	}

	/**
	 * After the rows are arranged, the selected row's third child is added to the root.
	 */
	@Override public final void reset () {
		super.reset();
		LayoutManager.arrangeRows(slotData);
		slotData.itemAt(slotData.selectedIndex).childAt(2).addToRoot();
	}

	/**
	 * Needs the animation created in attach; the opening and closing timelines come from reader
	 * slots 12 and 13.
	 */
	@Override public final void prepare () {
		super.prepare();
		animation.load(6, 7, slot);
		openTimeline = TaskGroup.from(slot.getSlot(12));
		closeTimeline = TaskGroup.from(slot.getSlot(13));
	}

	@Override public final void attach () {
		super.attach();
		animation = new ListScreen();
		animation.acquireResources();
	}
}
