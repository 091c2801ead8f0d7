/*
 * Panel of four slot frames that shows each slot's score, or its special player's health when rule
 * 3 is enabled, and highlights the selected slot. bindResources must run first to fetch the
 * display nodes and images from the stage data. initSlots then records the starting values and
 * lays out the slots, applyState restyles them, and releaseResources drops the value arrays. When
 * a slot's value differs from its recorded start, the slot is flagged as animating, and
 * onFrameTick counts its number up on a shared timer.
 */
package unnamed;

public final class OptionsScreen2 extends TimedItem {
	/**
	 * Timer shared by every animating slot. It advances by each tick's elapsed value and is reset
	 * to 0 when a slot's animation ends.
	 */
	public int elapsed;
	/**
	 * Value each slot's count-up starts from; it is replaced by the current value when that slot's
	 * animation ends.
	 */
	public int [] initialValues = null;
	/**
	 * True while a slot's shown number is counting towards its current value.
	 */
	public boolean [] animating = null;
	public StateMachine model;
	/**
	 * Number of visible slots, copied from the model in initSlots; frames at or above this index
	 * are hidden.
	 */
	public int slotCount = 4;
	/**
	 * Index of the highlighted slot; 4 matches none of the frames 0..3, so no slot is highlighted.
	 */
	public int selectedSlot = 4;
	public DisplayNode slotGroup;
	public ChunkReader unfocusedImage;
	public ChunkReader focusedImage;
	public TaskGroup headerText;
	public DisplayNode frame;
	public FrameObject leftPanel;
	public FrameObject rightPanel;
	
	public OptionsScreen2(StateMachine machineRef) {
		model = machineRef;
		// Both arrays are sized from the model's slot count and set to null on unregister, so no
		// slot method may run after releaseResources.
		initialValues = new int[model.slotCount];
		animating = new boolean[model.slotCount];
	}

	private static DisplayNode firstChild(DisplayNode node) {
		return (DisplayNode)node.childAt(0);
	}

	/**
	 * Frames past slotCount are deactivated; visible ones are sized to the shared slot width and
	 * moved to the anchor.
	 */
	private void layoutSlot(int slotIndex, int anchorX, int anchorY) {
		DisplayNode slot = slotFrame(slotIndex);
		boolean visible = isSlotVisible(slotIndex);
		slot.setActive(visible);
		if (visible) {
			short width = slotWidth();
			layoutSlotContents(slot, width);
			slot.setPosition((short)anchorX, (short)anchorY);
		}
	}

	/**
	 * The selected slot gets the focused font. A slot that is not animating starts animating once
	 * its recorded start value differs from its current health or score. While a slot is not
	 * animating, its text is set directly here, so only advanceAnimation writes the text of
	 * animating slots.
	 */
	private void setSlotHighlight(int slotIndex, boolean highlighted) {
		TextBlock highlight = secondChild(slotFrame(slotIndex));
		highlight.setActive(true);
		if (highlighted) {
			highlight.setFont(focusedImage);
		} else {
			highlight.setFont(unfocusedImage);
		}

		// Checked only when the slot is not already animating, so a running animation keeps its
		// start value.
		if (!animating[slotIndex]) {
			if (model.rules.isEnabled(3)) {
				animating[slotIndex] = initialValues[slotIndex] != model.getSpecialSlot(slotIndex).health;
			} else {
				animating[slotIndex] = initialValues[slotIndex] != model.getSlot(slotIndex).scoreCard.totalValue();
			}
		}

		if (!animating[slotIndex]) {
			int display = model.rules.isEnabled(3) ? model.getSpecialSlot(slotIndex).health : model.getSlot(slotIndex).scoreCard.totalValue();
			secondChild(slotFrame(slotIndex)).setTextFrom(new CString(display));
		}
	}

	private void setSlotImage(DisplayNode node, ChunkReader image, short value) {
		TextBlock frame = thirdChild(node);
		frame.setFont(image);
		frame.setTextAlpha(value);
	}

	/**
	 * Sets the style table, when one is given, and the alpha on every child of the slot's first
	 * child.
	 */
	private void applySlotStyle(DisplayNode node, AnimationFrame style, short target) {
		DisplayNode root = firstChild(node);
		short childCount = root.countChildren();
		for (int i = 0; i < childCount; i++) {
			TableIndexer child = (TableIndexer)root.childAt(i);
			if (style != null) {
				child.setTable(style);
			}
			child.setAlpha(target);
		}
	}

	private void setSlotOpacity(DisplayNode node, short value) {
		TextBlock frame = secondChild(node);
		frame.setTextAlpha(value);
	}

	private void setSlotsVisible(boolean v) {
		slotGroup.setActive(v);
	}

	private static TextBlock secondChild(DisplayNode node) {
		return (TextBlock)node.childAt(1);
	}

	public final void playSelection() {
		ShortStateHolder.castState(this.handle.data.getSlot(220)).attachTo(secondChild(slotFrame(selectedSlot)));
	}

	/**
	 * Shows the right panel when the current slot has no computer players, and the left panel
	 * otherwise. It then places the frame at the slot's cursor point, raised by setting 39, and
	 * restarts the header timeline.
	 */
	public final void applyLayout(int slotIndex) {
		boolean horizontal;
		if (model.getCurrentSlot().computerCount() == 0) {
			horizontal = true;
		} else {
			horizontal = false;
		}
		leftPanel.setActive(!horizontal);
		rightPanel.setActive(horizontal);
		frame.setPosition(ShortArrays.getFirst(slotPosition(slotIndex)), (short)(ShortArrays.getSecond(slotPosition(slotIndex)) - SettingsReader.readSetting39()));
		showHeader();
	}

	@Override
	public final void onFrameTick(int time, int elapsed) {
		advanceAnimation(elapsed);
	}

	public final void hideHeader() {
		TextHelper.stopTimeline(headerText);
	}

	/**
	 * Returns the first slot whose frame strictly contains the point, edges excluded, or -1. When
	 * rule 3 is on, the current slot and slots whose special player is not alive are skipped.
	 */
	public final int findSlotAt(short x, short y) {
		int found = -1;
		// The loop stops as soon as found is set.
		for (int i = 0; i < model.slotCount && found == -1; i++) {
			boolean selectable = true;
			if (model.rules.isEnabled(3) && (i == model.currentSlot || !model.getSpecialSlot(i).isAlive())) {
				selectable = false;
			}
			if (selectable) {
				Widget2 slot = slotFrame(i);
				if (slot.getAbsX() < x && x < slot.getAbsX() + slot.width && slot.getAbsY() < y) {
					short top = slot.getAbsY();
					if (y < slot.height + top) {
						found = i;
					}
				}
			}
		}
		return found;
	}

	public final void showHint() {
		applyLayout(CountingRule.currentTarget(model));
	}

	/**
	 * Must run before any method that reaches slotGroup, frame, the panels or the images, which
	 * stay null until this runs.
	 */
	public final void bindResources() {
		slotGroup = DisplayNode.fromObject(this.handle.data.getSlot(222));
		unfocusedImage = ChunkReader.cast(this.handle.data.getSlot(212));
		focusedImage = ChunkReader.cast(this.handle.data.getSlot(213));
		headerText = TaskGroup.from(this.handle.data.getSlot(221));
		frame = DisplayNode.fromObject(this.handle.data.getSlot(225));
		leftPanel = (FrameObject)frame.childAt(0);
		rightPanel = (FrameObject)frame.childAt(1);
	}

	/**
	 * Order matters: the selection and start values are set before layout, and slotCount is copied
	 * from the model before layoutSlots and hideSlotValues read it.
	 */
	public final void initSlots() {
		register();
		resolveSelection();
		loadInitialValues();
		slotCount = model.slotCount;
		layoutSlots();
		hideSlotValues();
		setSlotsVisible(true);
	}

	/**
	 * Refreshes the highlight and values before styling, because styleSlots reads the animating
	 * flags that setSlotHighlight may set; in model state 8 the whole slot group is hidden.
	 */
	public final void applyState() {
		refreshSlots();
		styleSlots();
		if (model.rules.isEnabled(3)) {
			hideSideBars();
		}

		if (model.state == 8) {
			setSlotsVisible(false);
		} else {
			setSlotsVisible(true);
		}
	}

	@Override
	public final void releaseResources() {
		hideHeader();
		unregister();
		initialValues = null;
		animating = null;
		super.releaseResources();
	}

	@Override
	public final int getCursorKind() {
		return 3;
	}

	@Override
	public final short[] getCursorPoint() {
		// The cursor points at the seat of the model's current slot.
		return slotPosition(model.getCurrentSlot().seatIndex);
	}

	// Moves each changed slot's shown value from its old value towards the current one.
	private void advanceAnimation(int delta) {
		StateMachine machine = this.model;
		int count = machine.slotCount;
		int time = this.elapsed;

		for (int i = 0; i < count; i++) {
			if (animating[i]) {
				// Up to 1100 the value keeps updating, with progress capped at 1000, so later
				// ticks show the final value. For example, time 500 counting from 10 to 30 shows
				// 500 * 20 / 1000 + 10 = 20.
				if (time <= ANIMATION_LIMIT) {
					int progress = time > ANIMATION_DURATION ? ANIMATION_DURATION : time;
					int from = initialValues[i];
					int to = this.model.rules.isEnabled(3) ? this.model.getSpecialSlot(i).health : this.model.getSlot(i).scoreCard.totalValue();
					secondChild(slotFrame(i)).setTextFrom(new CString(progress * (to - from) / ANIMATION_DURATION + from));
					// Every animating slot writes the same time + delta, because time was read
					// before the loop, so the timer advances once per tick.
					this.elapsed = time + delta;
				} else {
					// Past 1100 the timer is reset and the slot stops animating; its current value
					// becomes the next start value.
					this.elapsed = 0;
					animating[i] = false;
					initialValues[i] = machine.rules.getType() == 3 ? machine.getSpecialSlot(i).health : machine.getSlot(i).scoreCard.totalValue();
				}
			}
		}
	}

	/**
	 * Resizes the slot and its first child to width and stretches the first icon over width minus
	 * settings 21 and 23. The second icon goes setting 21 after the first, and both text blocks
	 * are centred as if they were setting 24 wide.
	 */
	private void layoutSlotContents(DisplayNode node, short width) {
		DisplayNode root = firstChild(node);
		node.setSize(width, node.height);
		root.setSize(width, node.height);
		int iconX = width - (SettingsReader.readSetting21() + SettingsReader.readSetting23());
		Widget2 iconA = root.childAt(1);
		Widget2 iconB = root.childAt(2);
		iconA.setSize((short)iconX, iconA.height);
		iconB.setPosition((short)(iconX + SettingsReader.readSetting21()), iconA.y);
		secondChild(node).setPosition((short)((width - SettingsReader.readSetting24()) / 2), secondChild(node).y);
		thirdChild(node).setPosition((short)((width - SettingsReader.readSetting24()) / 2), thirdChild(node).y);
	}

	private static TextBlock thirdChild(DisplayNode node) {
		return (TextBlock)node.childAt(2);
	}

	private boolean isSlotVisible(int index) {
		return index < slotCount;
	}

	private DisplayNode slotFrame(int index) {
		return (DisplayNode)slotGroup.childAt(index);
	}

	private short[] slotPosition(int number) {
		// The point is the slot's absolute position plus its third child's x and right edge,
		// offset by settings 25 and 26.
		return ShortArrays.pairOf((short)(slotFrame(number).getAbsX() + thirdChild(slotFrame(number)).x + SettingsReader.readSetting25()), (short)(slotFrame(number).getAbsY() + thirdChild(slotFrame(number)).getRight() + SettingsReader.readSetting26()));
	}

	private void showHeader() {
		TextHelper.startTimeline(headerText);
	}

	/**
	 * Divides setting 27 among slotCount slots with slotCount + 1 gaps, capped at 104. For
	 * example, 480 with gap 8 and 4 slots gives (480 - 40) / 4 = 110, so the width is 104.
	 */
	private short slotWidth() {
		return (short)RandomUtil.min((SettingsReader.readSetting27() - (slotCount + 1) * SettingsReader.playerBoxGap()) / slotCount, SLOT_WIDTH);
	}

	private static short defaultSlotHeight() {
		return SLOT_MAX_HEIGHT;
	}

	private void loadInitialValues() {
		StateMachine machine = this.model;
		int count = machine.slotCount;

		for (int i = 0; i < count; i++) {
			initialValues[i] = machine.rules.getType() == 3 ? machine.getSpecialSlot(i).health : machine.getSlot(i).scoreCard.totalValue();
			animating[i] = false;
		}
	}

	/**
	 * Layout 0 centres a row within setting 27; any other layout centres a column in the group
	 * using the fixed height 32. For example, 4 slots 104 wide with gap 8 span 440, so the row
	 * starts at 240 - 220 = 20. All four frames get labels from data slots 216..219, but only
	 * those below slotCount are shown.
	 */
	private void layoutSlots() {
		if (SettingsReader.playerBoxLayout() == 0) {
			int halfSpan = (slotWidth() * slotCount + (slotCount - 1) * SettingsReader.playerBoxGap()) / 2;
			int position = SettingsReader.readSetting27() / 2 - halfSpan;
			int step = slotWidth() + SettingsReader.playerBoxGap();

			for (int i = 0; i < 4; i++) {
				DisplayNode slot = slotFrame(i);
				CString label = CString.cast(this.handle.data.getSlot(i + 216));
				thirdChild(slot).setTextFrom(label);
				layoutSlot(i, position, slot.y);
				position += step;
			}
		} else {
			int halfSpan = (defaultSlotHeight() * slotCount + (slotCount - 1) * SettingsReader.playerBoxGap()) / 2;
			int position = slotGroup.height / 2 - halfSpan;
			int step = defaultSlotHeight() + SettingsReader.playerBoxGap();

			for (int i = 0; i < 4; i++) {
				DisplayNode slot = slotFrame(i);
				CString label = CString.cast(this.handle.data.getSlot(i + 216));
				thirdChild(slot).setTextFrom(label);
				layoutSlot(i, slot.x, position);
				position += step;
			}
		}
	}

	/**
	 * Only in model states 3, 5 and 6 is the current slot highlighted; every other state selects
	 * 4.
	 */
	private void resolveSelection() {
		if (model.state != 6 && model.state != 5 && model.state != 3) {
			selectedSlot = 4;
		} else {
			selectedSlot = model.currentSlot;
		}
	}

	private void refreshSlots() {
		resolveSelection();

		for (int i = 0; i < slotCount; i++) {
			setSlotHighlight(i, i == selectedSlot);
		}
	}

	private void styleSlots() {
		StateReader stage = this.handle.data;
		AnimationFrame normalStyle = AnimationFrame.fromObject(stage.getSlot(223));
		AnimationFrame selectedStyle = AnimationFrame.fromObject(stage.getSlot(224));
		ChunkReader normalImage = ChunkReader.cast(stage.getSlot(214));
		ChunkReader selectedImage = ChunkReader.cast(stage.getSlot(215));

		int count = this.slotCount;
		for (int i = 0; i < count; i++) {
			AnimationFrame style = i == selectedSlot ? selectedStyle : normalStyle;
			// unavailable slots that are not animating are drawn half transparent
			short opacity = (short)((model.rules.getType() == 3 && !model.getSpecialSlot(i).isAlive() ? 0 : 1) == 0 && !animating[i] ? 127 : 255);
			DisplayNode slot = slotFrame(i);
			applySlotStyle(slot, style, opacity);
			setSlotImage(slot, i == selectedSlot ? selectedImage : normalImage, opacity);
			setSlotOpacity(slot, opacity);
		}
	}

	private void hideSideBars() {
		hideHeader();
		leftPanel.setActive(false);
		rightPanel.setActive(false);
	}

	/**
	 * The value texts stay hidden until setSlotHighlight activates them.
	 */
	private void hideSlotValues() {
		for (int i = 0; i < slotCount; i++) {
			secondChild(slotFrame(i)).setActive(false);
		}

		hideSideBars();
	}

	private static final short SLOT_WIDTH = 104;
	private static final short SLOT_MAX_HEIGHT = 32;
	private static final short ANIMATION_DURATION = 1000;
	/**
	 * The extra 100 past the duration holds the final value briefly before the animation ends.
	 */
	private static final short ANIMATION_LIMIT = 1100;
}
