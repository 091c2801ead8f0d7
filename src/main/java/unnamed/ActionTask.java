package unnamed;

/**
 * Abstract {@link Condition} whose completion test is left to subclasses.
 */
public abstract class ActionTask extends Condition {
    /**
     * True while the achievement is still locked, as in Condition.
     *
     * @return {@code true} while the task's goal is not yet reached
     */
    @Override
    public abstract boolean isLocked();
}
