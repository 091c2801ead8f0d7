package unnamed;

public final class RollScreen extends SavedSlotScreen {

	public boolean done;

	public TaskGroup rollSound;

	public ListScreen animation;

	public TaskGroup doneSound;

	public int turnCount = 0;

	/**
	 * Cached selections from slots 3 to 5, restored by restoreState and replayed by update.
	 */
	public int rerollCount = 1;

	public int rollsLeft = 0;

	public boolean canReroll = true;

	private static void setDieValue (int key, ItemGroup2 itemGroup2, int value) {
		// The byte cast wraps values outside -128..127 before they reach mode.
		itemGroup2.itemAt(key).mode = (short) (byte) value;
	}

	private static void clearHeld (ItemGroup2 itemGroup2) {
		itemGroup2.firstArrow.setActive(false);
		itemGroup2.secondArrow.setActive(false);
	}

	private static void setDice (ItemGroup2 itemGroup2, int selectedIndex, int dieValue) {
		ScreenLayoutHelper.layoutScreen(itemGroup2);
		itemGroup2.selectIndex(selectedIndex);
		itemGroup2.firstArrow.mode = (short) (byte) dieValue;
		itemGroup2.secondArrow.mode = (short) (byte) dieValue;
	}

	private void rollDice (ItemGroup2 itemGroup2, UnitSprite arrow) {
		setDice(itemGroup2, 1, 4);
		arrow.setVisible(true);
		arrow.setActive(true);
		updateCounters();
		refreshDice();
	}

	private static void holdAll (ItemGroup2 itemGroup2) {
		itemGroup2.firstArrow.setActive(true);
		itemGroup2.secondArrow.setActive(true);
		itemGroup2.updateArrows();
	}

	private int readState (int slot) {
		return ItemGroup2.castItem(this.slot.getSlot(slot)).selectedIndex;
	}

	private void updateCounters () {
		ServiceFacade services = GameApp.getInstance2().heState;
		int rollCount = readState(4);
		int turnNumber = readState(3);
		int scrollIndex;
		// Turn values 1 and 2 map to swapped scroll positions 2 and 1; values of 3 or more use 3.
		if (turnNumber == 0) {
			scrollIndex = 0;
		}
		else if (turnNumber == 1) {
			scrollIndex = 2;
		}
		else if (turnNumber == 2) {
			scrollIndex = 1;
		}
		else {
			scrollIndex = 3;
		}
		ServiceFacade.tickHandler();
		ServiceFacade.setScrollPos(scrollIndex);
		// Mode is one more than the selected roll count, and refreshDice later uses it as a repeat
		// count.
		services.mode = rollCount + 1;
	}

	private void refreshDice () {
		ServiceFacade services = GameApp.getInstance2().heState;
		ItemGroup2 diceGroup = ItemGroup2.castItem(slot.getSlot(4));
		ItemGroup2 heldGroup = ItemGroup2.castItem(slot.getSlot(3));
		int rollsLeft = readState(5);
		int rerollCount = readState(4);
		// Runs the else branch when rollsLeft is 1 or rerollCount is 0; otherwise it acts only
		// when rollsLeft is 0.
		if (rollsLeft != 1 && rerollCount != 0) {
			if (rollsLeft == 0) {
				// Only items 0 to 3 of each group are updated.
				for (int i = 0; i <= 3; i++) {
					setDieValue(i, heldGroup, 26);
				}
				for (int i = 0; i <= 3; i++) {
					setDieValue(i, diceGroup, 26);
				}
				canReroll = true;
			}
		}
		else {
			for (int i = 0; i <= 3; i++) {
				setDieValue(i, heldGroup, -104);
			}
			for (int i = 0; i <= 3; i++) {
				setDieValue(i, diceGroup, -104);
			}
			canReroll = false;
			// Applies the delta once per unit of mode, so a count of 0 applies nothing.
			for (int i = 0; i < services.mode; i++) {
				ServiceFacade.applyDelta(11, 1, 1);
			}
		}
	}

	private void restoreState () {
		turnCount = readState(3);
		rerollCount = readState(4);
		rollsLeft = readState(5);
		updateCounters();
		refreshDice();
	}

	@Override public final void onValue (int senderEvent, int attr) {
		// Acts only after the roll task passes 750 and a roll is in progress, then stops the task
		// so this runs once.
		if (rollSound.time > 750 && done) {
			int counterIndex = readState(3);
			// Frames start at 8, offset by the slot 3 selection.
			int frameId = counterIndex + 8;
			animation.enterAt(FrameLoader.loadFrame(slot, frameId), 2);
			TextHelper.hideLabel(rollSound);
		}
	}

	@Override public final boolean canEnter (int groupId) {
		ItemGroup2 diceGroup2 = ItemGroup2.castItem(slot.getSlot(4));
		ItemGroup2 extraGroup = ItemGroup2.castItem(slot.getSlot(5));
		UnitSprite rerollArrow = (UnitSprite) extraGroup.parent;
		int rollsLeft = readState(3);
		// Group 3 changes which dice show; selections left on hidden dice are moved by rollDice.
		if (groupId == 3) {
			animation.enterAt(FrameLoader.loadFrame(slot, rollsLeft + 8), 2);
			// Values 0 and 1 show every die; 3 hides die 0; 2 hides dice 0, 2 and 3 and disables
			// the arrows.
			if (rollsLeft != 0 && rollsLeft != 1) {
				if (rollsLeft == 3) {
					diceGroup2.itemAt(0).setVisible(false);
					diceGroup2.itemAt(2).setVisible(true);
					diceGroup2.itemAt(3).setVisible(true);
					holdAll(diceGroup2);
					if (diceGroup2.selectedIndex == 0) {
						rollDice(diceGroup2, rerollArrow);
					}
				}
				else if (rollsLeft == 2) {
					diceGroup2.itemAt(0).setVisible(false);
					diceGroup2.itemAt(2).setVisible(false);
					diceGroup2.itemAt(3).setVisible(false);
					if (diceGroup2.selectedIndex == 0
						|| diceGroup2.selectedIndex == 2
						|| diceGroup2.selectedIndex == 3) {
						rollDice(diceGroup2, rerollArrow);
					}
					clearHeld(diceGroup2);
				}
			}
			else {
				diceGroup2.itemAt(0).setVisible(true);
				diceGroup2.itemAt(2).setVisible(true);
				diceGroup2.itemAt(3).setVisible(true);
				holdAll(diceGroup2);
			}
		}
		else if (groupId == 4) {
			int rerollCount = readState(4);
			if (rerollCount == 0) {
				rerollArrow.setVisible(false);
				rerollArrow.setActive(false);
			}
			else {
				rerollArrow.setVisible(true);
				rerollArrow.setActive(true);
			}
			updateCounters();
			refreshDice();
		}
		else if (groupId == 26 || groupId == -104
			|| groupId == 38) {
			restoreState();
		}
		boolean accepted;
		// Group 52 is rewritten to 26 or -104, depending on canReroll as set by refreshDice.
		if (groupId == 52) {
			restoreState();
			super.canEnter(canReroll ? 26 : -104);
			accepted = true;
		}
		else {
			accepted = super.canEnter(groupId);
		}
		return accepted;
	}

	@Override public final boolean onCommand (Widget2 slot, int command, int commandType) {
		boolean handled;
		// The done flag keeps start and stop strictly alternating on repeated -105 commands.
		if (command == -105
			&& slotData.selectedIndex == 0 && !done) {
			animation.onButton(9);
			TextHelper.resetLabel(rollSound);
			done = true;
			handled = true;
		}
		else if (command == -105
			&& slotData.selectedIndex != 0 && done) {
			animation.stop();
			TextHelper.resetLabel(doneSound);
			done = false;
			handled = true;
		}
		else {
			// Only a type-3 command from a toggle inside the menu is treated as a group choice,
			// using the toggle's mode as the id.
			handled =
				command == -125
				&& commandType == 3
				&& slotData.isAncestorOf(slot)
					? canEnter(((UnitSprite) slot).mode)
					: false;
		}
		return handled || super.onCommand(slot, command, commandType);
	}

	@Override public final void dispose () {
		// The tasks and animation exist only after prepare; a null slot skips their teardown.
		if (slot != null) {
			TextHelper.hideLabel(rollSound);
			rollSound = null;
			TextHelper.hideLabel(doneSound);
			doneSound = null;
			animation.unregister2();
			animation = null;
		}
		// Stops the ticker that update started, even when the slot is null.
		scene.unregister();
		super.dispose();
	}

	@Override public final void onActivate (boolean isActive) {
		// Leaving the screen while it is playing stops the animation and plays the done sound.
		if (slotData.selectedIndex == 0 && done) {
			animation.stop();
			TextHelper.resetLabel(doneSound);
			done = false;
		}
		super.onActivate(isActive);
	}

	@Override public final void update () {
		super.update();
		scene.register();
		cursorSlot = TextBlock.from(slot.getSlot(2));
		// Replays the cached selections; each setDice call also lays out its group.
		setDice(ItemGroup2.castItem(slot.getSlot(3)), turnCount, 3);
		ItemGroup2 diceGroup = ItemGroup2.castItem(slot.getSlot(4));
		setDice(diceGroup, rerollCount, 4);
		setDice(ItemGroup2.castItem(slot.getSlot(5)), rollsLeft, 38);
		LayoutManager.spaceItems(slotData, 0);
		slotData.selectIndex(savedSlot);
		if (slotData.selectedIndex == 0) {
			animation.onButton(9);
			TextHelper.resetLabel(rollSound);
			done = true;
		}
		animation.enabled = false;
		int rollCount = readState(3);
		if (rollCount == 3) {
			diceGroup.itemAt(0).setVisible(false);
		}
		else if (rollCount == 2) {
			diceGroup.itemAt(0).setVisible(false);
			diceGroup.itemAt(2).setVisible(false);
			diceGroup.itemAt(3).setVisible(false);
			clearHeld(diceGroup);
		}
		cache.setCursor(770);
	}

	@Override public final void reset () {
		super.reset();
		LayoutManager.arrangeRows(slotData);
		slotData.itemAt(slotData.selectedIndex).childAt(2).addToRoot();
	}

	/**
	 * prepare needs attach to have created the animation, or load fails.
	 */
	@Override public final void prepare () {
		super.prepare();
		animation.load(6, 7, slot);
		rollSound = TaskGroup.from(slot.getSlot(12));
		doneSound = TaskGroup.from(slot.getSlot(13));
	}

	@Override public final void attach () {
		super.attach();
		animation = new ListScreen();
		animation.register2();
	}
}
