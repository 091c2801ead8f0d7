/*
 * Holds one player's score card for a five-dice category game: 17 values where -1 marks an open
 * slot, plus a level counting extra five-of-a-kinds worth 100 each. Categories 0 to 5 score face
 * times count, 6 to 12 go through categoryScore, and evaluate gives 0 for a filled slot. A new
 * card's zeros count as filled until reset runs.
 */
package unnamed;

public class StatBlock {
    public int[] values = new int[17];
    public int level;

    public StatBlock() {
    }

    public static int scaledValue(int category, DiceHand hand) {
        int face = category + 1;
        int count = hand.getFaceCount(face);
        return face * count;
    }

    public int baseScore() {
        return 0;
    }

    public int evaluate(int category, DiceHand hand) {
        return evaluateOption(category, hand, false);
    }

    /**
     * Categories outside 0 to 12 score 0; ignoreSet lets a filled slot be scored again.
     */
    public int evaluateOption(int category, DiceHand hand, boolean ignoreSet) {
        int result = 0;
        if (!isSet(category) || ignoreSet) {
            if (category >= 0 && category <= 5) {
                result = scaledValue(category, hand);
            } else if (category >= 6 && category <= 12) {
                result = categoryScore(category, hand);
            }
        }
        return result;
    }

    public final int fullHouseScore(DiceHand hand) {
        // Scores 25 for full-house faces, or when isJoker allows an extra yahtzee in its place.
        return DiceRules.hasFullHouseFaces(hand) || isJoker(hand) ? 25 : 0;
    }

    /**
     * Length 4 scores 30, any other length 40, and a joker counts as a straight.
     */
    public final int straightScore(DiceHand hand, int length) {
        boolean hasStraight = hand.longestStraight() >= length || isJoker(hand);
        return hasStraight ? (length == 4 ? 30 : 40) : 0;
    }

    public void readFrom(ByteBuffer buf) {
        level = buf.readByte();
        int i = 0;
        while (i < 17) {
            short val = buf.readShort();
            values[i] = val;
            i++;
        }
    }

    public boolean isSet(int category) {
        return values[category] != -1;
    }

    public int yahtzeeBonus() {
        return level * 100;
    }

    public final int valueAt(int index) {
        return values[index];
    }

    /**
     * Strict comparison keeps the lowest index among equal scores; -1 means every slot below
     * slotCount is filled.
     */
    public final int bestSlot(DiceHand hand) {
        int bestVal = -1;
        int count = slotCount();
        int bestIdx = -1;

        for (int i = 0; i < count; i++) {
            if (!isSet(i)) {
                int score = evaluate(i, hand);
                if (score > bestVal) {
                    bestIdx = i;
                    bestVal = score;
                }
            }
        }

        return bestIdx;
    }

    /**
     * Needing five scores a flat 50; otherwise the dice sum, e.g. 3,3,3,5,6 needing three gives
     * 20.
     */
    public final int ofAKindScore(DiceHand hand, int needed) {
        int maxFace = hand.maxFaceCount();
        return maxFace >= needed ? (needed == 5 ? 50 : DiceRules.sumDice(hand)) : 0;
    }

    /**
     * Scores before raising level, so an extra five-of-a-kind earns both its category score and a
     * level; a filled slot is overwritten with 0, since evaluate returns 0 for it.
     */
    public void assign(int category, DiceHand hand) {
        int points = evaluate(category, hand);

        if (shouldUpgrade(hand)) {
            increment();
        }

        values[category] = points;
    }

    /**
     * Level as one byte, then all 17 values as shorts, 35 bytes, in the order readFrom expects.
     */
    public void writeTo(ByteBuffer buf) {
        buf.writeByte((byte) level);

        for (int i = 0; i < 17; i++) {
            buf.writeShort((short) values[i]);
        }
    }

    public int slotCount() {
        return 13;
    }

    /**
     * 6 and 7 need three or four of a kind, 8 is the full house, 9 and 10 straights of 4 and 5, 11
     * the plain dice sum and 12 five of a kind; other categories give 0.
     */
    public final int categoryScore(int category, DiceHand hand) {
        int result = 0;
        if (category == 6) {
            result = ofAKindScore(hand, 3);
        } else if (category == 7) {
            result = ofAKindScore(hand, 4);
        } else if (category == 11) {
            result = DiceRules.sumDice(hand);
        } else if (category == 9) {
            result = straightScore(hand, 4);
        } else if (category == 10) {
            result = straightScore(hand, 5);
        } else if (category == 8) {
            result = fullHouseScore(hand);
        } else if (category == 12) {
            result = ofAKindScore(hand, 5);
        }
        return result;
    }

    /**
     * Lowest index wins ties; -1 when 6 to 12 are all filled.
     */
    public final int bestFollowup(DiceHand hand) {
        int best = -1;
        int bestScore = -1;

        for (int i = 6; i <= 12; i++) {
            if (!isSet(i)) {
                int val = evaluate(i, hand);
                if (val > bestScore) {
                    bestScore = val;
                    best = i;
                }
            }
        }

        return best;
    }

    public boolean hasLevel() {
        return level > 0;
    }

    /**
     * Level rises only when slot 12 already holds 50 or more and the hand is five of a kind.
     */
    public boolean shouldUpgrade(DiceHand hand) {
        int yahtzeeLen = (values[12] >= 50) ? 1 : 0;
        int isYahtzee = DiceRules.isYahtzee(hand) ? 1 : 0;
        return yahtzeeLen != 0 && isYahtzee != 0;
    }

    public final int scoreWithBase(int category, DiceHand hand) {
        int total = sumLow();

        if (DiceRules.isValidFace(category)) {
            total += evaluate(category, hand);
        }

        return total;
    }

    public void reset() {
        int count = slotCount();

        for (int i = 0; i < count; i++) {
            values[i] = -1;
        }

        level = 0;
    }

    /**
     * Needs slot 12 filled, even with 0, and five of a kind whose face's upper slot is already
     * filled.
     */
    public boolean isJoker(DiceHand hand) {
        boolean yahtzeeOk = isSet(12);
        boolean handYahtzee = DiceRules.isYahtzee(hand);
        int first = hand.getValue(0);
        first = DiceRules.toZeroBased(first);
        boolean firstSet = isSet(first);

        return yahtzeeOk && handYahtzee && firstSet;
    }

    /**
     * Searches faces 6 down to 1 and returns the upper category of the highest face present whose
     * slot is open, or -1.
     */
    public final int findNeeded(DiceHand hand) {
        int result = -1;

        for (int i = 6; i > 0 && result == -1; i--) {
            int count = hand.getFaceCount(i);
            if (count > 0 && !isSet(i - 1)) {
                result = i - 1;
            }
        }

        return result;
    }

    public final boolean isComplete() {
        int count = slotCount();

        for (int i = 0; i < count; i++) {
            if (!isSet(i)) {
                return false;
            }
        }

        return true;
    }

    public final int sumLow() {
        int total = 0;

        for (int i = 0; i <= 5; i++) {
            if (isSet(i)) {
                total += valueAt(i);
            }
        }

        return total;
    }

    /**
     * Once any upper slot is open the flag stays false for the rest of the loop.
     */
    public final boolean allLow() {
        boolean all = true;

        for (int i = 0; i <= 5; i++) {
            if (!all || !isSet(i)) {
                all = false;
            } else {
                all = true;
            }
        }

        return all;
    }

    /**
     * Only the first slotCount values count; slots 13 to 16 are read and written but not reset or
     * summed.
     */
    public final int totalValue() {
        int count = slotCount();
        int total = 0;

        for (int i = 0; i < count; i++) {
            if (isSet(i)) {
                total += values[i];
            }
        }

        // The 35 bonus applies once categories 0-5 total 63 or more; each level adds 100 through
        // yahtzeeBonus.
        if (hasUpperBonus()) {
            total += 35;
        }

        return total + yahtzeeBonus();
    }

    public final boolean hasUpperBonus() {
        return sumLow() >= 63;
    }

    public void increment() {
        level++;
    }

    public final int countMissing() {
        int missing = 0;

        for (int i = 6; i <= 12; i++) {
            if (!isSet(i)) {
                missing++;
            }
        }

        return missing;
    }
}
