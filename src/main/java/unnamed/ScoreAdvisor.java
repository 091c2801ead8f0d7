/*
 * Advisor that aims to collect as many dice of one face as possible. It keeps the most frequent
 * face and weights the hand by how many dice share it. Through adjust, it backs off when that face
 * is low and the rules' percentage is under 80.
 */
package unnamed;

public class ScoreAdvisor extends Advisor
{
    public ScoreAdvisor(StateMachine machine, Context2 rules)
    {
        super(machine, rules);
    }

    @Override
    public final int minScore()
    {
        return 12;
    }

    @Override
    public final int evaluate(DiceHand context)
    {
        // Ties go to the lower face because only a strictly larger count replaces the best; the
        // face index is zero-based, so three 4s give index 3 and a result of 3 * 3 + 7 = 16.
        int bestFace = 0;
        int bestCount = 0;
        for (int face = 0; face < 6; face++)
        {
            int count = context.getFaceCount(face + 1);
            if (count > bestCount)
            {
                bestFace = face;
                bestCount = count;
            }
        }

        return bestFace * 3 + 7;
    }

    @Override
    public void adjust(Slot slots[], int index)
    {
        StateMachine machine = owner;
        if (machine.rules.hand.bestFace() <= 2 && machine.rules.getPercent() < 80)
        {
            slots[index].flag = 0;
            slots[index].weight = 0;
        }
    }

    @Override
    public final int getWeight(DiceHand context)
    {
        switch (context.maxFaceCount())
        {
            default:
                return 0;

            case 5:
            case 4:
            case 3:
                return 100;

            case 2:
                return 31;

            case 1:
                return 13;
        }
    }

    @Override
    public final void apply(DiceHand context)
    {
        int best = context.bestFace();
        for (int die = 0; die < 5; die++)
            if (context.getValue(die) == best)
                select(die);
            else
                deselect(die);

    }
}
