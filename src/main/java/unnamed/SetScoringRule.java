package unnamed;

/*
 * Advisor for the 25-point combination: keeps a full house, two pairs,
 * or three of a kind plus one other die.
 */
public class SetScoringRule extends Advisor {
    public SetScoringRule(StateMachine game, Context2 panel) {
        super(game, panel);
    }

    @Override
    public final int getCategory() {
        return 25;
    }

    @Override
    public final int evaluate(DiceHand dice) {
        return 25;
    }

    @Override
    public void adjust(Slot[] unaryChoices, int slot1Idx) {
        // Clears the flag of the chosen choice when health is below 70 and any of the count, bit 6
        // or count-minus-one bit tests fail.
        StateMachine game = owner;
        StatBlock tile = game.getCurrentSlot().rules;
        int slot2Num = game.rules.hand.bestFace();
        // slot2Num of 0 tests bit -1 here.
        if ((!tile.isSet(slot2Num - 1) || !tile.isSet(6) || slot2Num >= 4) && game.rules.getPercent() < 70) {
            unaryChoices[slot1Idx].flag = 0;
        }
    }

    @Override
    public final int getWeight(DiceHand dice) {
        int valueWeight = 0;
        if (DiceRules.hasFullHouseFaces(dice)) {
            valueWeight = 100;
        } else if (dice.hasTwoPairs()) {
            valueWeight = 33;
        } else if (dice.maxFaceValue() >= 3) {
            valueWeight = 17;
        }
        return valueWeight;
    }

    @Override
    public final void apply(DiceHand dice) {
        if (DiceRules.hasFullHouseFaces(dice)) {
            selectAll();
        } else if (dice.hasTwoPairs()) {
            int val1 = -1;
            int val2 = -1;
            // With two pairs val1 gets the lower face and val2 the higher.
            for (int face = 1; face < 7; face++) {
                if (dice.getFaceCount(face) == 2) {
                    if (val1 == -1) {
                        val1 = face;
                    } else {
                        val2 = face;
                    }
                }
            }
            // The fifth die is released so it can be rerolled for the full house.
            for (int i = 0; i < 5; i++) {
                if (dice.getValue(i) == val1) {
                    select(i);
                } else if (dice.getValue(i) == val2) {
                    select(i);
                } else {
                    deselect(i);
                }
            }
        } else if (dice.maxFaceValue() >= 3) {
            int bestFace = dice.bestFace();
            int selected = 0;
            int count = 0;
            // Keeps up to three dice of the best face plus the first die of any other face, a
            // triple and a single toward a full house.
            for (int i = 0; i < 5; i++) {
                if (dice.getValue(i) == bestFace && count < 3) {
                    select(i);
                    count++;
                } else if (selected == 0 && dice.getValue(i) != bestFace) {
                    select(i);
                    selected = 1;
                } else {
                    deselect(i);
                }
            }
        }
    }
}
