/*
 * setup stores two command values and a message slot. update writes the commands onto the arrow
 * sprites in slots 4 and 5, lays out the slot 2 item group with the centered pattern 4 around the
 * message text, and then places the slot 1 title node just below the first item.
 */
package unnamed;

/**
 * Yes/no dialog whose two buttons and message text come from numbered slots of the scene's
 * reader.
 */
public final class DieSelector extends BattleScene {

	public int yesCommand;

	public int noCommand;

	public int messageSlot;

	public final void setup (int eventId, int controlId, int startValue, int endValue, int resultSlot) {
		super.setGroup(eventId, controlId);
		yesCommand = startValue;
		noCommand = endValue;
		messageSlot = resultSlot;
	}

	@Override public final void setEnabled (boolean enabled) {}

	@Override public final boolean onCommand (Widget2 sender, int commandId, int arg) {
		boolean consumed;
		// The slot 2 item group gets the command first; the base class sees it only if the group
		// declines.
		if (ItemGroup.asGroup(slot.getSlot(2)).handles(sender, commandId, arg)) {
			consumed = true;
		}
		else {
			consumed = super.onCommand(sender, commandId, arg);
		}
		return consumed;
	}

	@Override public final void onActivate (boolean isActive) {}

	@Override public final void update () {
		super.update();
		StateReader reader = slot;
		UnitSprite leftArrow = UnitSprite.cast(reader.getSlot(4));
		UnitSprite rightArrow = UnitSprite.cast(reader.getSlot(5));
		// Mode values are cut to a byte first, so a command of 200 becomes -56.
		leftArrow.mode = (short) (byte) yesCommand;
		rightArrow.mode = (short) (byte) noCommand;
		CString valueText = CString.cast(reader.getSlot(messageSlot));
		ItemGroup items = ItemGroup.asGroup(reader.getSlot(2));
		BoardLayout.layout(items, valueText, 4);
		reader.getSlot(3);
		Widget2 titleNode = DisplayNode.fromObject(reader.getSlot(1));
		Widget2 firstItem = (TextBlock) items.getItem(0);
		short titleX = titleNode.x;
		short titleY = (short) (firstItem.getAbsY() + firstItem.height);
		titleNode.setPosition(titleX, titleY);
		softKeys.setLabels(768);
	}
}
