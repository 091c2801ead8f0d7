/*
 * Static helpers over a Vector of Subscriber objects. refill replaces the whole contents with
 * objects read from a StateReader, and newList starts with capacity 0 and grows by 32 elements at
 * a time.
 */
package unnamed;

import java.util.Vector;

public final class SubscriberList
{
	public static int indexOf(Subscriber subscriber, Vector list)
	{
		// Returns the subscriber's index, or -1 if it is absent.
		return(list.indexOf(subscriber));
	}
	
	public static int sizeOf(Vector list) {
		return(list.size());
	}
	
	public static Subscriber get(int i, Vector list)
	{
		return((Subscriber)(list.elementAt(i)));
	}
	
	public static Vector newList() {
		return createList(0, 32);
	}
	
	private static Vector createList(final int capacity, final int adjustment) {
		return new Vector(capacity, adjustment);
	}
	
	/**
	 * Reads a count, then reads that many objects in order, after emptying the list. Reserving
	 * capacity first avoids growing the vector during the loop. A count of 0 or less leaves the
	 * list empty.
	 */
	public static void refill(StateReader reader, Vector list)
	{
		final int len = reader.nextInt();
		clearAll(list);
		ensureCap(len, list);

		for (int i = 0; i < len; i++)
		{
			addSubscriber(Subscriber.cast(reader.readObject((byte)0, true, false)), list);
		}
	}

	public static void setAt(Subscriber subscriber, int i, Vector list)
	{
		list.setElementAt(subscriber, i);
	}

	public static int getZero()
	{
		return 0;
	}

	/**
	 * Later elements shift down one index, so indexes held from before the call can point at
	 * different subscribers.
	 */
	public static void removeAt(int i, Vector list)
	{
		list.removeElementAt(i);
	}

	public static void addSubscriber(Subscriber subscriber, Vector list)
	{
		list.addElement(subscriber);
	}

	private static void clearAll(Vector list)
	{
		list.removeAllElements();
	}

	private static void ensureCap(int count, Vector list)
	{
		list.ensureCapacity(count);
	}
}
