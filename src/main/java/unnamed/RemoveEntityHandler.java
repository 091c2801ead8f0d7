/*
 * Accepts every target, adding each hidden one to the scene's page cache and making it visible.
 */
package unnamed;

public final class RemoveEntityHandler extends InputFilter {
    private static final boolean BOOL_TRUE = true;

    @Override
    public final boolean accepts(BattleScene receiver, Widget2 target) {
        if (!target.isVisible()) {
            receiver.pageCache.add(target);
            target.visible = BOOL_TRUE;
        }

        return BOOL_TRUE;
    }
}
