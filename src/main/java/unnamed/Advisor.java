/*
 * Base for dice-hand advisors that score a hand, weight it and choose which of the five dice to
 * keep before a reroll. Subclasses implement the scoring hooks. The shared helpers here turn keep
 * or reroll decisions into die toggles on rules, reading the current roll marks from
 * owner.rules.hand.
 */
package unnamed;

public abstract class Advisor
{
    public StateMachine owner;
    public Context2 rules;

    public Advisor(StateMachine machine, Context2 rules)
    {
        owner = machine;
        this.rules = rules;
    }

    public abstract int minScore();

    public abstract int evaluate(DiceHand hand);

    public abstract void adjust(Slot slots[], int index);

    public abstract int getWeight(DiceHand hand);

    public abstract void apply(DiceHand hand);

    public final void select(int index)
    {
        setSelected(index, true);
    }

    // selected means kept: the die is toggled only while its roll mark still equals selected
    public final void setSelected(int index, boolean selected)
    {
        if (owner.rules.hand.isMarkedToRoll(index) == selected)
            rules.toggleDie(index);
    }

    /**
     * Keeps the first die showing value and marks every later die with that value for reroll;
     * returns whether any die matched.
     */
    public final boolean selectMatching(DiceHand context, int value)
    {
        boolean matchFound = false;
        for (int die = 0; die < 5; die++)
            if (context.getValue(die) == value)
                if (matchFound)
                {
                    deselect(die);
                } else
                {
                    matchFound = true;
                    select(die);
                }

        return matchFound;
    }

    public final void deselect(int index)
    {
        setSelected(index, false);
    }

    /**
     * Marks every die showing value for reroll and reports whether there was at least one.
     */
    public final boolean deselectMatching(DiceHand context, int value)
    {
        boolean matchFound = false;
        for (int die = 0; die < 5; die++)
            if (context.getValue(die) == value)
            {
                matchFound = true;
                deselect(die);
            }

        return matchFound;
    }

    public final void selectAll()
    {
        for (int die = 0; die < 5; die++)
            select(die);

    }
}
