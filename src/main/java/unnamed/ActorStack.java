package unnamed;

public final class ActorStack
{
	public IntrusiveList queue;

	public ActorStack()
	{
		this.queue = new IntrusiveList();
	}

	private void popUntilGroup(final int id)
	{
		do
		{
			// Always removes at least one entry, so clear on an empty queue depends on removeLast
			// handling that.
			queue.removeLast();
		} while (peek() != null && peek().group != id);
	}

	public final void clear()
	{
		this.popUntilGroup(0);
	}

	public final Entity peek()
	{
		// The tail is the entry pushed last; removeLast takes the tail, so pop removes what peek
		// returns.
		return(this.queue.tail);
	}

	public final void pop()
	{
		queue.removeLast();
	}

	public final void push(final Entity actor)
	{
		queue.addLast(actor);
	}
}
