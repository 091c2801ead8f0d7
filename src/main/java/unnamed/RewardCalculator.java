package unnamed;

/**
 * Advisor for category 11, chance: it scores the sum of the dice, so it keeps the high faces and
 * rolls the others again.
 */
public class RewardCalculator extends Advisor
{
    public RewardCalculator(StateMachine machine, Context2 rules)
    {
        super(machine, rules);
    }

    @Override
    public int minScore()
    {
        return 20;
    }

    @Override
    public final int evaluate(DiceHand context)
    {
        return DiceRules.sumDice(context);
    }

    @Override
    public void adjust(Slot slots[], int index)
    {
        // Chance is kept for late in the game: under 80 percent it is neither aimed at nor taken.
        if (owner.rules.getPercent() < 80)
        {
            slots[index].flag = 0;
            slots[index].weight = 0;
        }
    }

    /**
     * Every hand fits; the weight is the sum as a share of the highest sum, 30.
     */
    @Override
    public final int getWeight(DiceHand context)
    {
        // The weight runs from 0 to 100 and rounds down. A sum of 15 gives 50, 29 gives 96 and 30
        // gives 100.
        return DiceRules.sumDice(context) * 100 / 30;
    }

    /**
     * Keeps the dice showing 4 to 6 and releases the rest.
     */
    @Override
    public final void apply(DiceHand context)
    {
        // The hand is taken to hold five dice, indices 0 to 4. Dice showing 1 to 3 are released
        // for a new roll.
        for (int die = 0; die < 5; die++)
            if (context.getValue(die) >= 4)
                select(die);
            else
                deselect(die);

    }
}
