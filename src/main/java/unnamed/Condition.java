package unnamed;

/**
 * One achievement test (HandlerFactory2 builds one per index).
 */
public abstract class Condition
{
    /**
     * True while the achievement is still locked.
     */
    public abstract boolean isLocked();
}
