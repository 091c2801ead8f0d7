/*
 * Arranges the rows of an ItemGroup2. spaceItems stacks the items in the content node (child 0),
 * and when they do not all fit it shrinks that node to whole rows and moves the footer (child 1)
 * to the bottom. spaceItems also stores the footer's two toggles as the group's arrows.
 * arrangeRows sends command -128 to both arrows of the nested group held by each item in phase -2.
 */
package unnamed;

public final class LayoutManager {
	public static void arrangeRows(ItemGroup2 group) {
		for (int i = 0; i < group.itemCount(); i++)
			if (group.itemAt(i).phase == -2) {
				ItemGroup itemGroup = (ItemGroup2) group.itemAt(i).childAt(2);
				GameApp.getApp().eventDispatcher.notifyCommand(itemGroup.firstArrow, -128);
				GameApp.getApp().eventDispatcher.notifyCommand(itemGroup.secondArrow, -128);
			}

	}

	public static void spaceItems(ItemGroup2 group, int spacing) {
		DisplayNode content = (DisplayNode) group.childAt(0);
		DisplayNode footer = (DisplayNode) group.childAt(1);
		// The footer's child 0 becomes the second arrow and its child 1 the first.
		UnitSprite secondToggle = (UnitSprite) footer.childAt(0);
		UnitSprite firstToggle = (UnitSprite) footer.childAt(1);
		int width = group.width;
		int height = group.height;
		int footerHeight = footer.height;
		group.firstArrow = firstToggle;
		group.secondArrow = secondToggle;
		group.layout = content;
		int count = group.itemCount();
		// Reading item 0's height needs at least one item; all rows are assumed to be this height.
		int itemHeight = group.itemAt(0).height;
		if (count * itemHeight + (count - 1) * spacing > height) {
			// only whole rows fit above the footer
			int rowStep = itemHeight + spacing;
			// Example: a height of 200, a footer of 30, items of 40 and spacing of 10 give 5 items
			// needing 240; rows = 170 / 50 = 3, so the content becomes 150 high and the footer
			// sits at y 170.
			int rows = (height - footerHeight) / rowStep;
			int rowsHeight = rowStep * rows;
			footer.setPosition(footer.x, (short) (height - footerHeight));
			height = rowsHeight;
		}
		content.setSize((short) width, (short) height);
		int y = 0;
		int i = 0;
		for (; i < count; i++) {
			UnitSprite item = group.itemAt(i);
			item.setPosition((short) 0, (short) y);
			item.setContainer(content);
			if (item.phase == 1) {
				Widget2 label = (TextBlock) item.childAt(2);
				// Items in phase 1 have their child-2 label moved to y = the label's height minus
				// setting 47.
				label.setPosition(label.x,
						(short) (label.height - SettingsReader.readSetting47()));
			}
			y += spacing + itemHeight;
		}

		group.alignToItem();
	}
}
