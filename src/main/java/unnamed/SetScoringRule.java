/*
 * Scores 25 for any hand. getWeight rates a hand 100 for a full-house pattern, 33 for two pairs
 * and 17 for three or more of one face, and apply keeps dice following the same order of
 * preference. adjust may clear a slot's flag depending on the score card, the hand's best face and
 * the game's percent.
 */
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
    public final int minScore() {
        return 25;
    }

    @Override
    public final int evaluate(DiceHand dice) {
        return 25;
    }

    @Override
    public void adjust(Slot[] slots, int index) {
        StateMachine game = owner;
        StatBlock card = game.getCurrentSlot().scoreCard;
        int bestFace = game.rules.hand.bestFace();
        // bestFace of 0 tests bit -1 here.
        if ((!card.isSet(bestFace - 1) || !card.isSet(6) || bestFace >= 4) && game.rules.getPercent() < 70) {
            slots[index].flag = 0;
        }
    }

    @Override
    public final int getWeight(DiceHand dice) {
        int valueWeight = 0;
        if (DiceRules.hasFullHouseFaces(dice)) {
            valueWeight = 100;
        } else if (dice.hasTwoPairs()) {
            valueWeight = 33;
        } else if (dice.maxFaceCount() >= 3) {
            valueWeight = 17;
        }
        return valueWeight;
    }

    @Override
    public final void apply(DiceHand dice) {
        // If no pattern matches, no die is selected or deselected.
        if (DiceRules.hasFullHouseFaces(dice)) {
            selectAll();
        } else if (dice.hasTwoPairs()) {
            int lowPair = -1;
            int highPair = -1;
            // With two pairs lowPair gets the lower face and highPair the higher.
            for (int face = 1; face < 7; face++) {
                if (dice.getFaceCount(face) == 2) {
                    if (lowPair == -1) {
                        lowPair = face;
                    } else {
                        highPair = face;
                    }
                }
            }
            // Dice showing either pair face are kept and the fifth die is released; for example,
            // 3,5,3,5,6 keeps four dice and rerolls the 6.
            for (int i = 0; i < 5; i++) {
                if (dice.getValue(i) == lowPair) {
                    select(i);
                } else if (dice.getValue(i) == highPair) {
                    select(i);
                } else {
                    deselect(i);
                }
            }
        } else if (dice.maxFaceCount() >= 3) {
            int bestFace = dice.bestFace();
            int selected = 0;
            int count = 0;
            // Keeps up to three dice of bestFace plus the first die of another face. If bestFace
            // is 4, the dice 4,4,4,4,2 keep the first three 4s and the 2, and the last 4 is
            // released.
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
