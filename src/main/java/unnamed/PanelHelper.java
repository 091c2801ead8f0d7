package unnamed;

public final class PanelHelper {
	public static ListNode currentScene() {
		return GameApp.getInstance2().resourceLoader.currentScene();
	}

	public static ListNode createItem(int i, int j) {
		CString cstring = ByteUtil.toGkFromString("");
		cstring.appendGk(TileQuery.getTileAt(i, j));
		return new ListNode(cstring, i);
	}

	public static ListNode createItemWithData(int i, int j, int k) {
		CString cstring = ByteUtil.toGkFromString("");
		cstring.appendGk(TileQuery.getSection(GameApp.getInstance2().diceBoard.getStep(), i, j, k));
		return new ListNode(cstring, i);
	}

	public static void pushScene(ListNode listnode) {
		GameApp.getInstance2().resourceLoader.pushScene(listnode);
	}

	public static boolean isCurrentType(int i) {
		return isStackEmpty() && peekScene().index == i;
	}

	public static ListNode createSlot(int i, int j) {
		CString cstring = ByteUtil.toGkFromString("");
		int sectionId = 8;

		if (j == 13) {
			sectionId = 9;
		} else if (j == 14) {
			sectionId = 10;
		} else if (j == 15) {
			sectionId = 11;
		}

		cstring.appendGk(TileQuery.getSectionAt(
				TurnController.getMaxRollsPerTurn(), sectionId, i));
		return new ListNode(cstring, TurnController.getMaxRollsPerTurn());
	}

	public static boolean isStackEmpty() {
		return !GameApp.getInstance2().resourceLoader.isEmpty();
	}

	public static ListNode peekScene() {
		return GameApp.getInstance2().resourceLoader.top;
	}

	public static void popScene() {
		GameApp.getInstance2().resourceLoader.pop();
	}
}
