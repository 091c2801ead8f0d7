/*
 * Advisor for a fixed 40-point straight: minScore and evaluate return 40 whatever the dice.
 * getWeight rates how close the faces come to five in a row, and apply keeps the dice of the best
 * run it finds and releases the rest. Both methods build a table of counts by face and test the
 * same patterns in the same order, so the dice kept match the weight given. adjust leaves the
 * slots unchanged.
 */
package unnamed;

public final class StraightRule extends Advisor {
    public StraightRule(StateMachine game, Context2 panel) {
        super(game, panel);
    }

    @Override
    public final int minScore() {
        return 40;
    }

    @Override
    public final int evaluate(DiceHand dice) {
        return 40;
    }

    @Override
    public final void adjust(Slot[] slots, int index) {
    }

    @Override
    public final int getWeight(DiceHand dice) {
        int valueWeight = 0;
        // faceCounts[i] holds how many dice show face i + 1.
        int[] faceCounts = new int[6];
        for (int i = 0; i < 6; i++) {
            faceCounts[i] = dice.getFaceCount(i + 1);
        }
        // start 0 tests faces 1 to 5 and start 1 tests faces 2 to 6; either match returns the full
        // weight at once.
        for (int start = 0; start < 2; start++) {
            if (faceCounts[start] > 0 && faceCounts[start + 1] > 0
                    && faceCounts[start + 2] > 0 && faceCounts[start + 3] > 0
                    && faceCounts[start + 4] > 0) {
                valueWeight = 100;
                return valueWeight;
            }
        }
        // Only faces 2 to 5 score 33. Four faces of 1 to 5 with one missing, including 1 to 4, or
        // four of 2 to 6 with one missing, including 3 to 6, score 17. Example: 1,2,3,4,4 has
        // counts 1,1,1,2,0,0, fails the five-runs and the 2-to-5 test, and matches 1 to 4 for 17.
        if (faceCounts[1] > 0 && faceCounts[2] > 0 && faceCounts[3] > 0
                && faceCounts[4] > 0) {
            valueWeight = 33;
        } else if ((faceCounts[0] > 0 && faceCounts[1] > 0 && faceCounts[2] > 0
                && faceCounts[3] > 0)
                || (faceCounts[0] > 0 && faceCounts[1] > 0
                && faceCounts[2] > 0 && faceCounts[4] > 0)
                || (faceCounts[0] > 0 && faceCounts[1] > 0
                && faceCounts[3] > 0 && faceCounts[4] > 0)
                || (faceCounts[0] > 0 && faceCounts[2] > 0
                && faceCounts[3] > 0 && faceCounts[4] > 0)) {
            valueWeight = 17;
        } else if ((faceCounts[1] > 0 && faceCounts[2] > 0
                && faceCounts[3] > 0 && faceCounts[5] > 0)
                || (faceCounts[1] > 0 && faceCounts[2] > 0
                && faceCounts[4] > 0 && faceCounts[5] > 0)
                || (faceCounts[1] > 0 && faceCounts[3] > 0
                && faceCounts[4] > 0 && faceCounts[5] > 0)
                || (faceCounts[2] > 0 && faceCounts[3] > 0
                && faceCounts[4] > 0 && faceCounts[5] > 0)) {
            valueWeight = 17;
        }
        return valueWeight;
    }

    @Override
    public final void apply(DiceHand dice) {
        int[] faceCounts = new int[6];
        boolean[] keepDie = new boolean[6];
        for (int i = 0; i < 6; i++) {
            faceCounts[i] = dice.getFaceCount(i + 1);
            keepDie[i] = false;
        }
        boolean foundBest = false;
        // The loop stops at the first five-run, so faces 1 to 5 are tested before faces 2 to 6.
        for (int start = 0; start < 2 && !foundBest; start++) {
            if (faceCounts[start] > 0 && faceCounts[start + 1] > 0
                    && faceCounts[start + 2] > 0 && faceCounts[start + 3] > 0
                    && faceCounts[start + 4] > 0) {
                keepDie[start] = true;
                keepDie[start + 1] = true;
                keepDie[start + 2] = true;
                keepDie[start + 3] = true;
                keepDie[start + 4] = true;
                foundBest = true;
            }
        }
        if (!foundBest) {
            // Tested in the same order as getWeight, and the first four-face pattern that matches
            // decides the kept faces. Dice 2,3,4,5,5 keep faces 2 to 5, and a hand that matches
            // several 17-weight patterns keeps the earliest one.
            if (faceCounts[1] > 0 && faceCounts[2] > 0 && faceCounts[3] > 0
                    && faceCounts[4] > 0) {
                keepDie[1] = true;
                keepDie[2] = true;
                keepDie[3] = true;
                keepDie[4] = true;
            } else if (faceCounts[0] > 0 && faceCounts[1] > 0
                    && faceCounts[2] > 0 && faceCounts[3] > 0) {
                keepDie[0] = true;
                keepDie[1] = true;
                keepDie[2] = true;
                keepDie[3] = true;
            } else if (faceCounts[0] > 0 && faceCounts[1] > 0
                    && faceCounts[2] > 0 && faceCounts[4] > 0) {
                keepDie[0] = true;
                keepDie[1] = true;
                keepDie[2] = true;
                keepDie[4] = true;
            } else if (faceCounts[0] > 0 && faceCounts[1] > 0
                    && faceCounts[3] > 0 && faceCounts[4] > 0) {
                keepDie[0] = true;
                keepDie[1] = true;
                keepDie[3] = true;
                keepDie[4] = true;
            } else if (faceCounts[0] > 0 && faceCounts[2] > 0
                    && faceCounts[3] > 0 && faceCounts[4] > 0) {
                keepDie[0] = true;
                keepDie[2] = true;
                keepDie[3] = true;
                keepDie[4] = true;
            } else if (faceCounts[1] > 0 && faceCounts[2] > 0
                    && faceCounts[3] > 0 && faceCounts[5] > 0) {
                keepDie[1] = true;
                keepDie[2] = true;
                keepDie[3] = true;
                keepDie[5] = true;
            } else if (faceCounts[1] > 0 && faceCounts[2] > 0
                    && faceCounts[4] > 0 && faceCounts[5] > 0) {
                keepDie[1] = true;
                keepDie[2] = true;
                keepDie[4] = true;
                keepDie[5] = true;
            } else if (faceCounts[1] > 0 && faceCounts[3] > 0
                    && faceCounts[4] > 0 && faceCounts[5] > 0) {
                keepDie[1] = true;
                keepDie[3] = true;
                keepDie[4] = true;
                keepDie[5] = true;
            } else if (faceCounts[2] > 0 && faceCounts[3] > 0
                    && faceCounts[4] > 0 && faceCounts[5] > 0) {
                keepDie[2] = true;
                keepDie[3] = true;
                keepDie[4] = true;
                keepDie[5] = true;
            }
        }
        // Each of the six faces is either selected or deselected, so a hand that matches no
        // pattern has deselectMatching called for every face.
        for (int i = 0; i < 6; i++) {
            if (keepDie[i]) {
                selectMatching(dice, i + 1);
            } else {
                deselectMatching(dice, i + 1);
            }
        }
    }
}
