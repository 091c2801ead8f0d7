/*
 * Helpers around the app's textQueue of ListNode lines. The create methods build a node whose text
 * comes from TileQuery and tag it with a speaker index. The remaining methods enqueue, peek at or
 * drop the head of the queue.
 */
package unnamed;

public final class PanelHelper {
	public static ListNode takeLine() {
		return GameApp.getApp().textQueue.dequeue();
	}

	public static ListNode createItem(int i, int j) {
		CString cstring = ByteUtil.toCString("");
		cstring.append(TileQuery.getTileAt(i, j));
		// The node is tagged with i, the first argument.
		return new ListNode(cstring, i);
	}

	public static ListNode createItemWithData(int i, int j, int k) {
		CString cstring = ByteUtil.toCString("");
		cstring.append(TileQuery.getSection(GameApp.getApp().diceBoard.getStep(), i, j, k));
		return new ListNode(cstring, i);
	}

	public static void queueLine(ListNode listnode) {
		GameApp.getApp().textQueue.enqueue(listnode);
	}

	/**
	 * False on an empty queue; otherwise true only when the head line's index equals i.
	 */
	public static boolean isNextSpeaker(int i) {
		return hasLines() && peekLine().index == i;
	}

	/**
	 * j values 13, 14 and 15 pick sections 9, 10 and 11; any other j uses 8. The node is tagged
	 * with the tutor character, not with i.
	 */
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

	public static boolean hasLines() {
		return !GameApp.getApp().textQueue.isEmpty();
	}

	public static ListNode peekLine() {
		return GameApp.getApp().textQueue.head;
	}

	public static void dropLine() {
		GameApp.getApp().textQueue.dequeue();
	}
}
