/*
 * Scores a dice hand by its most frequent face and picks the dice that show the best face.
 * evaluate and getWeight each turn the DiceHand's face counts into one number. apply marks which
 * of the five dice are kept. adjust changes the flag and weight of entries in the caller's Slot
 * array, using the owner StateMachine's rules and current scorecard.
 */
package unnamed;

public class BestScoreRule extends Advisor
{
    public BestScoreRule(final StateMachine stateMachine, final Context2 selectionPanel) {
        super(stateMachine, selectionPanel);
    }
    
    @Override
    public final int minScore() {
        return 12;
    }
    
    @Override
    public final int evaluate(final DiceHand diceHand) {
        // Finds the face with the highest count. The comparison is strict, so on a tie the lower
        // face wins. Example: counts of two for both 3 and 5 give bestIndex 2, and the method
        // returns 2 * 4 + 3 = 11. A hand with no counted faces keeps bestIndex 0 and returns 3.
        int bestCount = 0;
        int bestIndex = 0;
        for (int i = 0; i < 6; ++i) {
            final int faceCount = diceHand.getFaceCount(i + 1);
            if (faceCount > bestCount) {
                bestCount = faceCount;
                bestIndex = i;
            }
        }
        return bestIndex * 4 + 3;
    }
    
    @Override
    public void adjust(final Slot[] slots, final int index) {
        final StateMachine owner = this.owner;
        // A low best face (1 or 2) together with under 80 percent progress zeroes this slot.
        // Otherwise the weight is raised once for each kind-6 slot with the same nonzero weight.
        // Later comparisons see the raised value, and a kind-6 slot at index also matches itself.
        if (owner.rules.hand.bestFace() <= 2 && owner.rules.getPercent() < 80) {
            slots[index].flag = 0;
            slots[index].weight = 0;
        }
        else {
            for (int slotCount = owner.getCurrentSlot().scoreCard.slotCount(), i = 0; i < slotCount; ++i) {
                if (slots[i].kind == 6 && slots[i].weight != 0 && slots[i].weight == slots[index].weight) {
                    ++slots[index].weight;
                }
            }
        }
    }
    
    /**
     * The weight grows with the highest face count. Counts outside 1 to 5 give 0.
     */
    @Override
    public final int getWeight(final DiceHand diceHand) {
        int weight = 0;
        switch (diceHand.maxFaceCount()) {
            case 1: {
                weight = 2;
                break;
            }
            case 2: {
                weight = 7;
                break;
            }
            case 3: {
                weight = 31;
                break;
            }
            case 4:
            case 5: {
                weight = 100;
                break;
            }
        }
        return weight;
    }
    
    @Override
    public final void apply(final DiceHand diceHand) {
        final int bestFace = diceHand.bestFace();
        // Walks the five dice, keeping those equal to the best face and releasing all others, so
        // no earlier selection survives.
        for (int i = 0; i < 5; ++i) {
            if (diceHand.getValue(i) == bestFace) {
                this.select(i);
            }
            else {
                this.deselect(i);
            }
        }
    }
}
