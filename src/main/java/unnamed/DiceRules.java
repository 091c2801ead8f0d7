/*
 * Static checks over a DiceHand and category ids: face and colour counts decide full house, five
 * of a kind and Yahtzee, and sumDice adds up the die values. Face-based tests read counts for
 * values 1 to 6, and colour-based tests read counts for colours 0 to 3.
 */
package unnamed;

public final class DiceRules {

    public static int getCooldown(StatBlock blocks, int index) {
        // The StatBlock must be a CooldownTable; anything else makes the cast throw
        // ClassCastException.
        return ((CooldownTable) blocks).getCooldown(index);
    }

    public static boolean isValidFace(int index) {
        // True for 0 to 5 only.
        return index >= 0 && (index <= 5 && index != -1);
    }

    public static boolean hasFullHouse(DiceHand hand) {
        boolean hasPair = false;
        boolean hasTriple = false;

        // Only the counts of colours 0 to 3 are checked, and only when maxColourCount is under 5.
        if (hand.maxColourCount() < 5) {
            for (int i = 0; i < 4; i++) {
                if (hand.getColourCount(i) >= 3) {
                    hasTriple = true;
                } else if (hand.getColourCount(i) >= 2) {
                    hasPair = true;
                }
            }
        }

        return hasTriple && hasPair;
    }

    public static boolean isUpperCategory(int categoryId) {
        return categoryId >= 0 && categoryId <= 5;
    }

    public static boolean hasFiveOfKind(DiceHand hand) {
        for (int i = 0; i < 4; i++) {
            if (hand.getColourCount(i) == 5) {
                return true;
            }
        }
        return false;
    }

    public static boolean isYahtzeeCategory(int categoryId) {
        return categoryId == 12;
    }

    public static boolean isYahtzee(DiceHand hand) {
        return hand.maxFaceCount() == 5;
    }

    public static int toZeroBased(int faceValue) {
        return faceValue - 1;
    }

    public static boolean hasFullHouseFaces(DiceHand hand) {
        boolean hasPair = false;
        boolean hasTriple = false;

        // A face seen three or more times sets the triple flag and never the pair flag, so
        // 3,3,3,5,5 passes while 4,4,4,4,2 and five of a kind fail.
        for (int i = 1; i < 7; i++) {
            if (hand.getFaceCount(i) >= 3) {
                hasTriple = true;
            } else if (hand.getFaceCount(i) >= 2) {
                hasPair = true;
            }
        }

        return hasTriple && hasPair;
    }

    public static int sumDice(DiceHand hand) {
        int total = 0;
        // Always sums positions 0 to 4.
        for (int i = 0; i < 5; i++) {
            total += hand.getValue(i);
        }
        return total;
    }
}
