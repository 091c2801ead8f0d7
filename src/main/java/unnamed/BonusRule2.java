/*
 * Adjusts one slot's weight after a roll. When the hand's best face is 3 or lower, it clears the
 * slot's flag. Otherwise it adds one for each kind-6 slot, in slot order, whose nonzero weight
 * equals the target's current weight. For example, weights 2 then 3 lift a target of 2 to 4.
 */
package unnamed;

public final class BonusRule2 extends BestScoreRule
{
    public BonusRule2(final StateMachine machine, final Context2 panel) {
        super(machine, panel);
    }

    @Override
    public final void adjust(final Slot[] slots, final int index) {
        final StateMachine machine = this.owner;
        if (machine.rules.hand.bestFace() <= 3) {
            slots[index].flag = 0;
        }
        else {
            for (int slotCount = machine.getCurrentSlot().scoreCard.slotCount(), i = 0; i < slotCount; ++i) {
                if (slots[i].kind == 6 && slots[i].weight != 0 && slots[i].weight == slots[index].weight) {
                    ++slots[index].weight;
                }
            }
        }
    }
}
