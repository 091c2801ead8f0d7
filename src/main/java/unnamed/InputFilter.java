package unnamed;

/**
 * Decides whether a widget accepts input; the base implementation accepts none.
 */
public class InputFilter {
    /**
     * Determines whether the given widget accepts input. Subclasses can override to provide
     * filtering behavior; the default implementation denies input.
     *
     * @param scene  the scene that owns the input request
     * @param widget the widget to query for acceptance
     *
     * @return {@code true} if the widget is eligible for input, {@code false} otherwise
     */
    public boolean accepts(BattleScene scene, Widget2 widget) {
        // Default rejects every widget.
        return false;
    }
}
