package unnamed;

public final class BonusRule2 extends BestScoreRule
{
    public BonusRule2(final StateMachine b, final Context2 panel) {
        super(b, panel);
    }

    @Override
    public final void adjust(final Slot[] array, final int n) {
        final StateMachine b = this.owner;
        // A best face of 3 or less clears the flag. Otherwise the weight goes up by one for each
        // kind-6 slot with the same nonzero weight.
        if (b.rules.hand.bestFace() <= 3) {
            array[n].flag = 0;
        }
        else {
            for (int c = b.getCurrentSlot().scoreCard.slotCount(), i = 0; i < c; ++i) {
                if (array[i].kind == 6 && array[i].weight != 0 && array[i].weight == array[n].weight) {
                    ++array[n].weight;
                }
            }
        }
    }
}
