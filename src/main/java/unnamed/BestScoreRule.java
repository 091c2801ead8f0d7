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
    
    /**
     * Picks the face with the highest count; ties go to the lower face. For example, a best face
     * of 3 (index 2) returns 11.
     */
    @Override
    public final int evaluate(final DiceHand diceHand) {
        int n = 0;
        int n2 = 0;
        for (int i = 0; i < 6; ++i) {
            final int faceCount = diceHand.getFaceCount(i + 1);
            if (faceCount > n) {
                n = faceCount;
                n2 = i;
            }
        }
        return n2 * 4 + 3;
    }
    
    @Override
    public void adjust(final Slot[] array, final int n) {
        final StateMachine owner = this.owner;
        // With few matches and progress below 80 percent, this slot is zeroed out. Otherwise, each
        // kind-6 slot with the same nonzero weight raises this slot's weight by one.
        if (owner.rules.hand.bestFace() <= 2 && owner.rules.getPercent() < 80) {
            array[n].flag = 0;
            array[n].weight = 0;
        }
        else {
            for (int slotCount = owner.getCurrentSlot().scoreCard.slotCount(), i = 0; i < slotCount; ++i) {
                if (array[i].kind == 6 && array[i].weight != 0 && array[i].weight == array[n].weight) {
                    ++array[n].weight;
                }
            }
        }
    }
    
    /**
     * The weight grows with the highest face count. Counts outside 1 to 5 give 0.
     */
    @Override
    public final int getWeight(final DiceHand diceHand) {
        int n = 0;
        switch (diceHand.maxFaceCount()) {
            case 1: {
                n = 2;
                break;
            }
            case 2: {
                n = 7;
                break;
            }
            case 3: {
                n = 31;
                break;
            }
            case 4:
            case 5: {
                n = 100;
                break;
            }
        }
        return n;
    }
    
    /**
     * Holds exactly the dice that show the best face and releases the rest.
     */
    @Override
    public final void apply(final DiceHand diceHand) {
        final int bestFace = diceHand.bestFace();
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
