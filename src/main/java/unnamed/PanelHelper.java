package unnamed;

public final class PanelHelper {
	public static ListNode currentScene() {
		return GameApp.getApp().textQueue.dequeue();
	}

	public static ListNode createItem(int i, int j) {
		CString cstring = ByteUtil.toCString("");
		cstring.append(TileQuery.getTileAt(i, j));
		return new ListNode(cstring, i);
	}

	public static ListNode createItemWithData(int i, int j, int k) {
		CString cstring = ByteUtil.toCString("");
		cstring.append(TileQuery.getSection(GameApp.getApp().diceBoard.getStep(), i, j, k));
		return new ListNode(cstring, i);
	}

	public static void pushScene(ListNode listnode) {
		GameApp.getApp().textQueue.enqueue(listnode);
	}

	public static boolean isCurrentType(int i) {
		return hasScenes() && peekScene().index == i;
	}

	public static ListNode createSlot(int i, int j) {
		CString cstring = ByteUtil.toCString("");
		int sectionId = 8;

		if (j == 13) {
			sectionId = 9;
		} else if (j == 14) {
			sectionId = 10;
		} else if (j == 15) {
			sectionId = 11;
		}

		cstring.append(TileQuery.getSectionAt(
				TurnController.getTutorCharacter(), sectionId, i));
		return new ListNode(cstring, TurnController.getTutorCharacter());
	}

	public static boolean hasScenes() {
		return !GameApp.getApp().textQueue.isEmpty();
	}

	public static ListNode peekScene() {
		return GameApp.getApp().textQueue.head;
	}

	public static void popScene() {
		GameApp.getApp().textQueue.dequeue();
	}
}
