/*
 * Variant of ScoreAdvisor whose adjust clears only the slot flag, and does so whenever the hand's
 * best face is 3 or lower.
 */
package unnamed;

public final class LimitedScoreAdvisor extends ScoreAdvisor
{
    public LimitedScoreAdvisor(StateMachine machine, Context2 rules)
    {
        super(machine, rules);
    }

    @Override
    public final void adjust(Slot slots[], int index)
    {
        if (owner.rules.hand.bestFace() <= 3)
            slots[index].flag = 0;
    }
}
