/*
 * Stops at a plain ItemGroup, excluding ItemGroup2, and records it as the scene's active target;
 * every other widget lets processing continue.
 */
package unnamed;

public final class SpriteFilter extends InputFilter {
    private static final boolean BOOL_TRUE = true;
    private static final boolean BOOL_FALSE = false;

    @Override
    public final boolean accepts(BattleScene target, Widget2 value) {
        boolean proceed = BOOL_TRUE;

        if (value instanceof ItemGroup && !(value instanceof ItemGroup2)) {
            target.activeTarget = (ItemGroup) value;
            proceed = BOOL_FALSE;
        }

        return proceed;
    }
}
