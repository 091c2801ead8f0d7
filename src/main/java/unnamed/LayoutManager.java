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

	public static void spaceItems(ItemGroup2 group, int i) {
		DisplayNode content = (DisplayNode) group.childAt(0);
		DisplayNode footer = (DisplayNode) group.childAt(1);
		UnitSprite secondToggle = (UnitSprite) footer.childAt(0);
		UnitSprite firstToggle = (UnitSprite) footer.childAt(1);
		int k = group.width;
		int i1 = group.height;
		int l = footer.height;
		group.firstArrow = firstToggle;
		group.secondArrow = secondToggle;
		group.layout = content;
		int j1 = group.itemCount();
		int k1 = group.itemAt(0).height;
		if (j1 * k1 + (j1 - 1) * i > i1) {
			// only whole rows fit above the footer
			int l1 = k1 + i;
			int i2 = (i1 - l) / l1;
			int j2 = l1 * i2;
			footer.setPosition(footer.x, (short) (i1 - l));
			i1 = j2;
		}
		content.setSize((short) k, (short) i1);
		int k2 = 0;
		int l2 = 0;
		for (; l2 < j1; l2++) {
			UnitSprite item = group.itemAt(l2);
			item.setPosition((short) 0, (short) k2);
			item.setContainer(content);
			if (item.phase == 1) {
				Widget2 label = (TextBlock) item.childAt(2);
				label.setPosition(label.x,
						(short) (label.height - SettingsReader.readSetting47()));
			}
			k2 += i + k1;
		}

		group.alignToItem();
	}
}
