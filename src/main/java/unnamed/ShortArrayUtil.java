/*
 * Treats short arrays as records of eight shorts: readShortArray reads a record count and then
 * count times 8 shorts, and entryCount divides the length by 8, so 20 gives 2.
 */
package unnamed;

public final class ShortArrayUtil
{
    public static int entryCount(short[] values)
    {
        return values.length >> 3;
    }

    public static short[] readShortArray(StateReader reader)
    {
        return reader.readShortsChecked(reader.nextShort() << 3);
    }

    public static short[] castShortArray(Object value)
    {
        return (short[])value;
    }
}
