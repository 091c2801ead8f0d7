package unnamed;

/**
 * Score rule that always reports a minimum score of 10 and a value of 20.
 */
public final class IdleState extends ScoreRule
{
    public IdleState(StateMachine stateMachine, Context2 selectionPanel)
    {
        super(stateMachine, selectionPanel);
    }

    @Override
    public final int minScore()
    {
        return 10;
    }

    @Override
    public final int evaluate(DiceHand diceHand)
    {
        return 20;
    }

    /**
     * Leaves the score slots unchanged.
     */
    @Override
    public final void adjust(Slot[] scoreSlots, int slotIndex)
    {

    }
}
