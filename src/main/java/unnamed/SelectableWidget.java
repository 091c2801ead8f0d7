/*
 * Menu entry widget whose display tree and animation frames load puts in place from handle data
 * keyed by menu type. update sets state from a StatBlock: 0 when the entry is unset and the dice
 * score in it, 1 when it is unset otherwise, 2 when it is set. It then points the tree's tables at
 * the frames for that state and, for base-score-2 blocks, offsets the panel by cooldown. load must
 * run before the other tree calls because they all read container.
 */
package unnamed;

public final class SelectableWidget extends TimedItem{

	public int state;
	public boolean hasCursor;


	public int menuType;
	public DisplayNode container;
	public AnimationFrame backTarget;
	public AnimationFrame frontTarget;
	public AnimationFrame centerTarget;
	public AnimationFrame rightSlot;
	public AnimationFrame leftSlot; 
	public AnimationFrame nextRight;
	public AnimationFrame nextLeft;
	public short originX;
	public short originY;

	/**
	 * State 3 makes updateTargets hand null center and cooldown frames to the tables until update
	 * runs.
	 */
	public SelectableWidget(int menuType, boolean hasCursor){
		this.menuType = menuType;
		state = 3;
		this.hasCursor = hasCursor;
	}

	@Override
	public final short[] getCursorPoint(){
		return ShortArrays.pairOf(originX, originY);
	}

	@Override
	public final int getCursorKind(){
		// Only cursor-bearing widgets get a cursor kind: menu types up to 5 get 4, later ones 2.
		return hasCursor ? (menuType <= 5 ? 4 : 2) : 0;
	}

	public final void enable(){
		container.setActive(true);
	}
	public final void disable(){
		container.setActive(false);
	}
	public final boolean isDisabled(){
		return !container.active;
	}

	/**
	 * Puts the cursor point at the container's right edge and vertical middle, each shifted by a
	 * setting.
	 */
	public final void reset() {
		container.setActive(true);
		getPanel().setActive(false);
		originX = (short)(container.getAbsX() + container.width + SettingsReader.readSetting15());
		originY = (short)(container.getAbsY() + (short)(container.height / 2) + SettingsReader.readSetting16());
	}

	@Override
	public final void releaseResources(){
		setHighlight(false);
		super.releaseResources();
	}
	/**
	 * Returns early unless the base score is 2; in state 2 the block must also be a CooldownTable
	 * for the cast.
	 */
	private void layoutItems(StatBlock core){
		if(core.baseScore() != 2){
			return;
		}

		Widget2 dr;
		int dy = 0;
		if(state == 2) {
			CooldownTable p = (CooldownTable)core;
			int slot = p.getCooldown(getKind());
			// Cooldown 1 or 2 gives dy = cooldown thirds of setting 20, for example 2 × 30 / 3 =
			// 20; other cooldowns leave dy at 0.
			if(slot > 0 && slot < 3)
				dy = (slot * SettingsReader.readSetting20()) / 3;
		}

		dr = getPanel();
		// The panel moves down and shrinks by dy, and its two children move up by dy, so their
		// on-screen position is unchanged.
		dr.setActive(state == 2 && dy != 0);
		dr.setPosition((short)(0 ), (short)(0 + dy));
		dr.setSize(ShortArrays.getFirst(dr.getSize()),
				(short)(SettingsReader.readSetting20() - dy));

		dr = getLeftGroup();
		dr.setPosition((short)(0 ), (short)(0 - dy));

		dr = getRightBar();
		dr.setPosition(dr.x, (short)(0 - dy));
	}

	/**
	 * Menu types 0 to 16 map to the same id; any other type gives -1.
	 */
	public final int getKind(){
		int dataId = -1;
		switch(menuType){
			case 0:dataId = 0;break;
			case 1:dataId = 1;break;
			case 2:dataId = 2;break;
			case 3:dataId = 3;break;
			case 4:dataId = 4;break;
			case 5:dataId = 5;break;
			case 6:dataId = 6;break;
			case 7:dataId = 7;break;
			case 8:dataId = 8;break;
			case 9:dataId = 9;break;
			case 10:dataId = 10;break;
			case 11:dataId = 11;break;
			case 12:dataId = 12;break;
			case 13:dataId = 13;break;
			case 14:dataId = 14;break;
			case 15:dataId = 15;break;
			case 16:dataId = 16;break;
		}
		return dataId;
	}

	private void assignSlots(AnimationFrame frontTarget, AnimationFrame rightSlot){
		getSecondary().setTable(frontTarget);
		getRightBar().setTable(rightSlot);
	}



	/**
	 * Container child 0 holds the rows getChild reads, child 1 the secondary table and child 2 the
	 * panel; the panel's child 0 is the left group and child 1 the right bar.
	 */
	private Widget2 getChild(int index){
		return ((DisplayNode)container.childAt(0)).childAt(index);
	}
	private TableIndexer getSecondary(){
		return (TableIndexer)container.childAt(1);
	}
	private DisplayNode getPanel(){
		return (DisplayNode) container.childAt(2);
	}

	private Widget2 getSlot(int index){
		return getLeftGroup().childAt(index);
	}
	private DisplayNode getLeftGroup(){
		return ((DisplayNode)getPanel().childAt(0));
	}
	private TableIndexer getRightBar(){
		return (TableIndexer)getPanel().childAt(1);
	}

	/**
	 * Sets the first three children of container child 0 to the center frame and the first three
	 * of the left group to the left frame.
	 */
	private void assignTargets(AnimationFrame centerTarget, AnimationFrame leftSlot){
		for(int i = 0; i < 3; i++){
			((TableIndexer)getChild(i)).setTable(centerTarget);
			((TableIndexer)getSlot(i)).setTable(leftSlot);
		}
	}

	public final void update(StatBlock core, DiceHand dice, boolean calc) {
		int dataId = getKind();

		if(!core.isSet(dataId)){
			if(calc && core.evaluate(dataId, dice) > 0)
				state = 0;
			else
				state = 1;
		}else{
			state = 2;
		}

		updateTargets();

		layoutItems(core);
	}


	/**
	 * A pending pair from setTargets replaces the default right and left frames for one call and
	 * is then cleared.
	 */
	private void updateTargets(){	
		AnimationFrame targetCenter, targetCooldown;
		if(state == 0){
			targetCenter = centerTarget; targetCooldown = leftSlot;
		}else if(state == 1){
			targetCenter = rightSlot; targetCooldown = leftSlot;
		}else if(state == 2){
			targetCenter = frontTarget; targetCooldown = backTarget;
		}else{
			targetCenter = null; targetCooldown = null;
		}

		AnimationFrame targetLeft = rightSlot, targetRight = leftSlot;
		if(nextLeft != null && nextRight != null){
			targetLeft = nextLeft;	targetRight = nextRight;	
			
			nextLeft = null;
			nextRight= null;
		}

		assignTargets(targetCenter, targetLeft);
		assignSlots(targetCooldown, targetRight);
	}



	public final boolean isMoving() {
		return state == 0 || state == 1;
	}
	/**
	 * The test is strict, so a point on the border is outside.
	 */
	public final boolean contains(short x, short y){
		return container.getAbsX() < x && x < container.getAbsX() + container.width && 
				container.getAbsY() < y && y < container.getAbsY() + container.height;
	}

	public final void setHighlight(boolean on) {
		TaskGroup label = TaskGroup.from(this.handle.data.getSlot(200));

		if(on) {
			ShortStateHolder.castState(this.handle.data.getSlot(201)).attachTo(getPanel());
			TextHelper.startTimeline(label);
		}else{
			label.time = 0;
			TextHelper.stopTimeline(label);
			getPanel().setActive(false);
		}
	}


	private boolean isRange() {
		return menuType >= 13 && menuType <= 16;
	}
	public final void setFocus(boolean on) {
		setTargets(on, false);
	}
	/**
	 * Attaches the state from slot menuType + 183 to the panel, or passes null when not visible,
	 * and queues the frame pair for the next updateTargets: front and back when cooldownToggle is
	 * set, otherwise right and left.
	 */
	public final void setTargets(boolean visible, boolean cooldownToggle){
		PositionedObject so = ShortStateHolder.castState(this.handle.data.getSlot(menuType + 183));

		DisplayNode dr = visible ? getPanel() : null;
		nextLeft = cooldownToggle ? frontTarget : rightSlot;
		nextRight = cooldownToggle ? backTarget : leftSlot;

		so.attachTo(dr);
	}

	public final void load() {
		int index = menuType + 147;
		container = DisplayNode.fromObject(this.handle.data.getSlot(index));

		// Types 13 to 16 use rows 1 to 4 and all other types row 0. Each row has three slots from
		// 164 on, so type 14 reads 170, 171 and 172.
		int row;
		switch(menuType) {
		case 13:row = 1;break;
		case 14:row = 2;break;
		case 15:row = 3;break;
		case 16:row = 4;break;
		default:row = 0;break;
		}

		rightSlot = AnimationFrame.fromObject(this.handle.data.getSlot(row * 3 + 164));
		frontTarget = AnimationFrame.fromObject(this.handle.data.getSlot(row * 3 + 165));
		centerTarget = AnimationFrame.fromObject(this.handle.data.getSlot(row * 3 + 166));

		if(isRange()){
			leftSlot = AnimationFrame.fromObject(this.handle.data.getSlot(181));
			backTarget = AnimationFrame.fromObject(this.handle.data.getSlot(182));
		} else {	
			leftSlot = AnimationFrame.fromObject(this.handle.data.getSlot(179));
			backTarget = AnimationFrame.fromObject(this.handle.data.getSlot(180));
		}
	}

	public final void layout(boolean expand) {
		short panelWidth = (short) SettingsReader.collapsedPanelWidth();
		panelWidth = (short) (expand ? SettingsReader.expandedPanelWidth() : panelWidth);
		// The middle child gets the width minus twice child 0's width (200 − 2 × 20 = 160), and
		// child 2 sits that far right of child 1.
		short innerWidth = (short) (panelWidth - getChild(0).width * 2);
		short rightX = (short) (getChild(1).x + innerWidth);
		short rightY = getChild(2).y;
		short innerHeight = getChild(2).height;

		container.setSize(panelWidth, container.height);
		container.childAt(0).setSize(panelWidth, container.childAt(0).height);
		getChild(1).setSize(innerWidth, innerHeight);
		getChild(2).setPosition(rightX, rightY);

		TextHelper.alignByIndex(getSecondary(), 4);

		getPanel().setSize(panelWidth, getPanel().height);
		getLeftGroup().setSize(panelWidth, getPanel().height);
		getSlot(1).setSize(innerWidth, innerHeight);
		getSlot(2).setPosition(rightX, rightY);
		TextHelper.alignByIndex(getRightBar(), 4);
		
		// Only the collapsed layout recentres originX; the expanded layout keeps the old value.
		if (!expand) {
			originX = (short) (container.getAbsX() + (container.width + getSecondary().width - SettingsReader
					.readSetting49() + SettingsReader.readSetting19()) / 2);
		}
	}

}
