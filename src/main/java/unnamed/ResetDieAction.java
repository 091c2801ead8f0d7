/*
 * A RewardCalculator with a fixed minimum score, whose adjust step clears the flag of the one slot
 * at idx.
 */
package unnamed;

public final class ResetDieAction extends RewardCalculator {
    public ResetDieAction(StateMachine host, Context2 panel) {
        super(host, panel);
    }

    @Override
    public final int minScore() {
        // Its minimum score is always 10.
        return 10;
    }

    @Override
    public final void adjust(Slot[] slots, int idx) {
        slots[idx].flag = 0;
    }
}
