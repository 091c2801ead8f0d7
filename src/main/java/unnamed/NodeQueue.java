/*
 * FIFO queue of ListNodes, kept as a singly linked chain from head; enqueue walks to the tail each
 * time, so it costs one step per queued node.
 */
package unnamed;

public final class NodeQueue {

    public ListNode head;

    public final ListNode dequeue() {
        ListNode node = this.head;
        if (node != null) {
            this.head = node.next;
        }
        return node;
    }

    public final void enqueue(ListNode node) {
        ListNode current = this.head;
        if (current == null) {
            this.head = node;
        } else {
            while (current.next != null) {
                current = current.next;
            }
            // Only the tail's next is set, so a node passed in with its own next link brings that
            // chain along.
            current.next = node;
        }
    }

    public final void clear() {
        ListNode current = this.head;
        while (current != null) {
            // next is read before clear runs, so the walk does not depend on the node after it is
            // cleared.
            ListNode next = current.next;
            current.clear();
            current = next;
        }
        this.head = null;
    }

    public final boolean isEmpty() {
        return this.head == null;
    }
}
