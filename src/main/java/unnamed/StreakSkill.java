/*
 * A score card that scores categories 13 to 16 by its own rules and passes every other category to
 * the base card. It adds a yahtzeeCount that raises yahtzeeBonus by 100 each and is saved as one
 * byte after the base data. A count above zero also makes hasLevel true.
 */
package unnamed;

public final class StreakSkill extends StatBlock {
    public int yahtzeeCount;

    private int scoreForMatch(DiceHand hand, int face) {
        // Scores 35 for five of a kind whose best colour is this face, or whenever isJoker
        // holds.
        return DiceRules.hasFiveOfKind(hand) && hand.bestColour() == face || this.isJoker(hand) ? 35 : 0;
    }

    /**
     * Categories 13, 14 and 15 use scoreForMatch with faces 2, 0 and 1; 16 uses scoreForLinked;
     * any other category scores 0.
     */
    private int scoreForType(int category, DiceHand hand) {
        int score = 0;
        switch (category) {
        case 13:
            score = this.scoreForMatch(hand, 2);
            break;
        case 14:
            score = this.scoreForMatch(hand, 0);
            break;
        case 15:
            score = this.scoreForMatch(hand, 1);
            break;
        case 16:
            score = this.scoreForLinked(hand);
            break;
        }
        return score;
    }

    /**
     * Scores 15 for a full house, or whenever isJoker holds.
     */
    private int scoreForLinked(DiceHand hand) {
        return DiceRules.hasFullHouse(hand) || this.isJoker(hand) ? 15 : 0;
    }

    /**
     * A Yahtzee hand counts toward yahtzeeCount once category 12 already holds at least 50, or when
     * it is being scored into an empty category 12.
     */
    private boolean isQualified(int category, DiceHand hand) {
        boolean qualified = false;
        if (DiceRules.hasFiveOfKind(hand) && DiceRules.isYahtzee(hand)) {
            if (this.isSet(12)) {
                if (this.valueAt(12) >= 50) {
                    qualified = true;
                }
            } else if (category == 12) {
                qualified = true;
            }
        }
        return qualified;
    }

    @Override
    public final int baseScore() {
        return 1;
    }

    @Override
    public final int evaluate(int category, DiceHand hand) {
        return this.evaluateOption(category, hand, false);
    }

    @Override
    public final int evaluateOption(int category, DiceHand hand, boolean force) {
        // An already-set category scores 0 unless force is true. For example, an unset category 14
        // with five of a kind whose best colour is 0 scores 35.
        return !this.isSet(category) || force ? (category >= 13 && category <= 16 ? this.scoreForType(category, hand) : super.evaluateOption(category, hand, force)) : 0;
    }

    @Override
    public final void readFrom(ByteBuffer buffer) {
        super.readFrom(buffer);
        // Read after the base data, the same order writeTo uses.
        this.yahtzeeCount = buffer.readByte();
    }

    @Override
    public final int yahtzeeBonus() {
        // Each counted Yahtzee adds 100 to the yahtzeeBonus.
        return super.yahtzeeBonus() + this.yahtzeeCount * 100;
    }

    @Override
    public final void assign(int category, DiceHand hand) {
        // Checked before the base card records the hand, so isSet(12) still describes the card
        // before this hand; the first Yahtzee scored into 12 counts.
        if (this.isQualified(category, hand)) {
            this.yahtzeeCount++;
        }
        super.assign(category, hand);
    }

    @Override
    public final void writeTo(ByteBuffer buffer) {
        super.writeTo(buffer);
        // Only the low byte of the count is stored.
        buffer.writeByte((byte) this.yahtzeeCount);
    }

    @Override
    public final int slotCount() {
        // 17 slots, so indices 0 to 16 include the extra categories 13 to 16.
        return 17;
    }

    @Override
    public final boolean hasLevel() {
        return this.yahtzeeCount > 0 || super.hasLevel();
    }
}
