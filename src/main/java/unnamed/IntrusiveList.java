/*
 * A stack of Entity objects chained from the tail back to the head through each entity's parent
 * field. Entities are locked while they are in the list and unlocked when popped from the tail.
 */
package unnamed;

public final class IntrusiveList {
	public Entity tail;
	public Entity head;
	public int size;

	public final void removeLast() {
		Entity entity = tail;
		if (entity != null) {
			if (entity == head) {
				tail = head = null;
			} else {
				tail = entity.parent;
				entity.parent = null;
			}
			entity.unlock();
			size--;
		}
	}

	public final void addLast(Entity entity) {
		entity.lock();
		if (head == null)
			tail = head = entity;
		else {
			entity.parent = tail;
			tail = entity;
		}
		size++;
	}
}
