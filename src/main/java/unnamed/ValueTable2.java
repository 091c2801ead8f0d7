package unnamed;

/**
 * The interpreter reads its script from the shared sequence table by index. getScriptKind reports 2,
 * its index in HandlerFactory.create.
 */
public final class ValueTable2 extends ScriptInterpreter
{
    public static int[] sequence;
    
    static {
        ValueTable2.sequence = new int[] { -128, 14, -127, 14, 0, -127, 14, 1, -123, 14, 20, -127, 14, 2, -127, 14, 3, -123, 14, 16, -127, 14, 4, -123, 14, 13, -123, 14, 14, -123, 14, 15, -127, 14, 5, -114, 14 };
    }
    
    @Override
    public final int getScriptKind() {
        return 2;
    }
    
    @Override
    public final int readByte(final int n) {
        return ValueTable2.sequence[n];
    }
}
