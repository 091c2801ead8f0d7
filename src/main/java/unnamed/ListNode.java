/*
 * Singly linked node pairing a string with an index; clear drops only the string.
 */
package unnamed;

public final class ListNode {
	public CString sprite;
	public int index;
	public ListNode next;

	public ListNode(CString sprite, int index) {
		this.sprite = sprite;
		this.index = index;
	}

	public final void clear() {
		this.sprite = null;
	}
}
