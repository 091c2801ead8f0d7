package unnamed;

/**
 * Abstract {@link Condition} whose completion test is left to subclasses.
 */
public abstract class ActionTask extends Condition {
    /**
     * Completion predicate to be implemented by subclasses.
     *
     * @return {@code true} when the task has reached its completion state
     */
    @Override
    public abstract boolean isMet();
}
