/*
 * A hold strategy whose adjust reshapes the slots using the hand's best face and the current
 * slot's score card.
 */
package unnamed;

public final class SpecialRule extends DiceHoldStrategy {
    public SpecialRule(StateMachine machine, Context2 panel) {
        super(machine, panel);
    }

    @Override
    public final void adjust(Slot[] slots, int slotIndex) {
        StateMachine machine = this.owner;
        StatBlock stats = machine.getCurrentSlot().scoreCard;
        DiceHand hand = machine.rules.hand;
        int face = hand.bestFace();
        int count = hand.getFaceCount(face);
        // An index-100 slot with category 9 unset zeroes flag and weight of the other first four
        // slots and takes flag 100. Otherwise a best face of 5 or more, held twice with category 6
        // unset or three times with category 7 unset, clears the chosen slot.
        if (slots[slotIndex].index == 100 && !stats.isSet(9)) {
            for (int i = 0; i < 4; i++) {
                if (i != slotIndex) {
                    slots[i].flag = 0;
                    slots[i].weight = 0;
                }
            }
            slots[slotIndex].flag = 100;
        } else if (face >= 5 && (count >= 2 && !stats.isSet(6) || count >= 3 && !stats.isSet(7))) {
            slots[slotIndex].index = 0;
            slots[slotIndex].flag = 0;
        }
    }
}
