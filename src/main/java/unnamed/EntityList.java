/*
 * Static helpers over a Vector of StateReader objects. newList starts with capacity 0 and grows by
 * 32 elements at a time.
 */
package unnamed;

import java.util.Vector;

public final class EntityList
{
	/**
	 * Throws ClassCastException if the element is not a StateReader.
	 */
	public static StateReader getReader(int i, Vector list)
	{
		return((StateReader)(list.elementAt(i)));
	}
	
	public static Vector newList() {
		return createList(0, 32);
	}
	
	private static Vector createList(final int capacity, final int adjustment) {
		return new Vector(capacity, adjustment);
	}
	
	public static void addReader(StateReader reader, Vector list)
	{
		list.addElement(reader);
	}

	public static boolean isEmpty(Vector list)
	{
		return(list.isEmpty());
	}

	public static void removeReader(StateReader entity, Vector list)
	{
		list.removeElement(entity);
	}
}
