/*
 * Maps a type index to a new ScriptInterpreter of the matching table class. Any index outside 0 to
 * 3 matches no branch and yields null, so callers must check the result.
 */
package unnamed;

/**
 * Creates instances by type index:
 *  0: LookupTable2
 *  1: ValueTable
 *  2: ValueTable2
 *  3: KeyMapTable
 */
public final class HandlerFactory {

    public static ScriptInterpreter create(int typeIndex) {
        ScriptInterpreter instance = null;
        if (typeIndex == 0) {
            instance = new LookupTable2();
        } else if (typeIndex == 1) {
            instance = new ValueTable();
        } else if (typeIndex == 2) {
            instance = new ValueTable2();
        } else if (typeIndex == 3) {
            instance = new KeyMapTable();
        }
        return instance;
    }
}
