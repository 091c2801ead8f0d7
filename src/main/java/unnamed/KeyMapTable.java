/*
 * Feeds a fixed int table to the ScriptInterpreter base, which reads it by index through readByte.
 * Values come back as stored, including ones outside the byte range such as 500, and an index past
 * the table's end throws ArrayIndexOutOfBoundsException.
 */
package unnamed;

public final class KeyMapTable extends ScriptInterpreter
{
    public static int[] keyMap = {-128, 15, -116, 15, 0, 80, -115, 15, 1, -127, 15, 0, -127, 15, 1, -127, 15, 2, -117,
            15, -118, 15, 1, 2, -118, 15, 2, 2, -118, 15, 4, 2, -118, 15, 8, 3, -118, 15, 16, 3, -126, 15, -122, 15, 500,
            -119, 15, 8, -124, 15, 8, -121, 15, 1, -122, 15, 500, -127, 15, 3, -118, 15, 1, 5, -118, 15, 2, 2, -118, 15,
            4, 5, -118, 15, 8, 4, -118, 15, 16, 5, -126, 15, -122, 15, 500, -119, 15, 4, -124, 15, 4, -127, 15, 4, -127,
            15, 5, -127, 15, 6, -127, 15, 7, -114, 15};

    @Override
    public final int getScriptKind()
    {
        // Reports script kind 3, the index HandlerFactory.create builds this table from.
        return 3;
    }

    @Override
    public final int readByte(int index)
    {
        return keyMap[index];
    }
}
