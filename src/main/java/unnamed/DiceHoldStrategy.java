/*
 * Dice advisor aimed at straights. getWeight rates a hand by how much of a run of consecutive
 * values it already holds, apply marks the dice to keep for that same kind of run, and adjust
 * edits the candidate slots based on the current score card. Face counts are read from the hand as
 * counts for values 1 to 6, held in array slots 0 to 5. minScore and evaluate return a fixed 30
 * whatever the hand.
 */
package unnamed;

public class DiceHoldStrategy extends Advisor {

    public DiceHoldStrategy(StateMachine machine, Context2 panel) {
        super(machine, panel);
    }

    @Override
    public final int minScore() {
        return 30;
    }

    @Override
    public final int evaluate(DiceHand hand) {
        return 30;
    }

    @Override
    public void adjust(Slot[] slots, int activeIndex) {
        // adjust reads the current slot's score card and tests entries 9 and 10 and the entry for
        // the top face (face minus one) with isSet.
        StateMachine machine = this.owner;
        StatBlock cooldowns = machine.getCurrentSlot().scoreCard;
        DiceHand diceHand = machine.rules.hand;

        int topFace = diceHand.bestFace();
        int topCount = diceHand.getFaceCount(topFace);

        // First case: the active slot carries index 100 and entry 9 is unset. Every other slot
        // among the first four loses its flag and weight, and the active one gets flag 100, so
        // slots must hold at least four entries.
        if (slots[activeIndex].index == 100 && !cooldowns.isSet(9)) {
            for (int i = 0; i < 4; i++) {
                if (i != activeIndex) {
                    slots[i].flag = 0;
                    slots[i].weight = 0;
                }
            }
            slots[activeIndex].flag = 100;
        } else if (!cooldowns.isSet(9)
                && !cooldowns.isSet(10)
                && !cooldowns.isSet(topFace - 1)
                && topCount >= 2
                && topFace >= 4) {
            // Second case applies only when entries 9, 10 and topFace-1 are all unset and the hand
            // holds at least two of a face of 4 or more; the active slot's index and flag are then
            // cleared. For example, a top face of 5 shown twice, with entry 4 unset, qualifies.
            slots[activeIndex].index = 0;
            slots[activeIndex].flag = 0;
        }
    }

    @Override
    public final int getWeight(DiceHand hand) {
        // faces[k] holds how many dice show the value k+1.
        int[] faces = new int[6];

        for (int i = 0; i < 6; i++) {
            faces[i] = hand.getFaceCount(i + 1);
        }

        // Four consecutive faces present
        for (int i = 0; i < 3; i++) {
            // i from 0 to 2 covers the runs 1–4, 2–5 and 3–6, and any of them returns the highest
            // weight, 100.
            if (faces[i] > 0 && faces[i + 1] > 0 && faces[i + 2] > 0 && faces[i + 3] > 0) {
                return 100;
            }
        }

        // Three-face patterns are tried in order; the runs 2-3-4 and 3-4-5 weigh 56, and the
        // others, including gapped ones like 1-3-4, weigh 31.
        if (faces[0] > 0 && faces[1] > 0 && faces[2] > 0) return 31;
        if (faces[0] > 0 && faces[2] > 0 && faces[3] > 0) return 31;
        if (faces[1] > 0 && faces[2] > 0 && faces[3] > 0) return 56;
        if (faces[1] > 0 && faces[3] > 0 && faces[4] > 0) return 31;
        if (faces[2] > 0 && faces[3] > 0 && faces[4] > 0) return 56;
        if (faces[2] > 0 && faces[4] > 0 && faces[5] > 0) return 31;
        if (faces[3] > 0 && faces[4] > 0 && faces[5] > 0) return 31;
        // Next, a 1 together with a 2, 3 or 4, or a 6 with a 3, 4 or 5, gives 14. This is checked
        // before the window test below, so 1,1,2,5,5 returns 14 here.
        if ((faces[0] > 0 && faces[1] > 0)
                || (faces[0] > 0 && faces[2] > 0)
                || (faces[0] > 0 && faces[3] > 0)) {
            return 14;
        }
        if ((faces[5] > 0 && faces[2] > 0)
                || (faces[5] > 0 && faces[3] > 0)
                || (faces[5] > 0 && faces[4] > 0)) {
            return 14;
        }

        // Exactly two faces present within four consecutive faces
        for (int i = 0; i < 3; i++) {
            // Counts the faces present in each four-wide window, and the first window with exactly
            // two returns 25. For 2,2,5,5,5, window 1–4 has one and window 2–5 has two, so the
            // result is 25; five 3s find no window with two and fall through to 0.
            int runLength = 0;
            if (faces[i] > 0) runLength++;
            if (faces[i + 1] > 0) runLength++;
            if (faces[i + 2] > 0) runLength++;
            if (faces[i + 3] > 0) runLength++;
            if (runLength == 2) return 25;
        }

        return 0;
    }

    @Override
    public final void apply(DiceHand hand) {
        // intentionality holds face counts as in getWeight, and intentional marks which face
        // values will be kept.
        int[] intentionality = new int[6];
        boolean[] intentional = new boolean[6];

        for (int i = 0; i < 6; i++) {
            intentionality[i] = hand.getFaceCount(i + 1);
            intentional[i] = false;
        }

        boolean foundLarge = false;

        // The first four-run found wins and stops the loop, so 1,2,3,4,5 keeps 1 to 4 and lets the
        // 5 go.
        for (int i = 0; i < 3 && !foundLarge; i++) {
            if (intentionality[i] > 0 && intentionality[i + 1] > 0
                    && intentionality[i + 2] > 0 && intentionality[i + 3] > 0) {
                intentional[i] = true;
                intentional[i + 1] = true;
                intentional[i + 2] = true;
                intentional[i + 3] = true;
                foundLarge = true;
            }
        }

        // Without a four-run, the branches pick one pattern, most preferred first: the three-face
        // patterns in the order getWeight uses, then pairs among faces 2 to 5, then a 1 with a 2,
        // 3 or 4, then a 6 with a 3, 4 or 5. For example, 1,2,3,3,6 matches 1-2-3 at once, so the
        // 6 is released; with no match, nothing is marked.
        if (!foundLarge) {
            if (intentionality[0] > 0 && intentionality[1] > 0 && intentionality[2] > 0) {
                intentional[0] = true;
                intentional[1] = true;
                intentional[2] = true;
            } else if (intentionality[0] > 0 && intentionality[2] > 0 && intentionality[3] > 0) {
                intentional[0] = true;
                intentional[2] = true;
                intentional[3] = true;
            } else if (intentionality[1] > 0 && intentionality[2] > 0 && intentionality[3] > 0) {
                intentional[1] = true;
                intentional[2] = true;
                intentional[3] = true;
            } else if (intentionality[1] > 0 && intentionality[3] > 0 && intentionality[4] > 0) {
                intentional[1] = true;
                intentional[3] = true;
                intentional[4] = true;
            } else if (intentionality[2] > 0 && intentionality[3] > 0 && intentionality[4] > 0) {
                intentional[2] = true;
                intentional[3] = true;
                intentional[4] = true;
            } else if (intentionality[2] > 0 && intentionality[4] > 0 && intentionality[5] > 0) {
                intentional[2] = true;
                intentional[4] = true;
                intentional[5] = true;
            } else if (intentionality[3] > 0 && intentionality[4] > 0 && intentionality[5] > 0) {
                intentional[3] = true;
                intentional[4] = true;
                intentional[5] = true;
            } else if (intentionality[2] > 0 && intentionality[3] > 0) {
                intentional[2] = true;
                intentional[3] = true;
            } else if (intentionality[1] > 0 && intentionality[2] > 0) {
                intentional[1] = true;
                intentional[2] = true;
            } else if (intentionality[1] > 0 && intentionality[3] > 0) {
                intentional[1] = true;
                intentional[3] = true;
            } else if (intentionality[2] > 0 && intentionality[4] > 0) {
                intentional[2] = true;
                intentional[4] = true;
            } else if (intentionality[3] > 0 && intentionality[4] > 0) {
                intentional[3] = true;
                intentional[4] = true;
            } else if (intentionality[1] > 0 && intentionality[4] > 0) {
                intentional[1] = true;
                intentional[4] = true;
            } else if (intentionality[0] > 0 && intentionality[1] > 0) {
                intentional[0] = true;
                intentional[1] = true;
            } else if (intentionality[0] > 0 && intentionality[2] > 0) {
                intentional[0] = true;
                intentional[2] = true;
            } else if (intentionality[0] > 0 && intentionality[3] > 0) {
                intentional[0] = true;
                intentional[3] = true;
            } else if (intentionality[5] > 0 && intentionality[2] > 0) {
                intentional[2] = true;
                intentional[5] = true;
            } else if (intentionality[5] > 0 && intentionality[3] > 0) {
                intentional[3] = true;
                intentional[5] = true;
            } else if (intentionality[5] > 0 && intentionality[4] > 0) {
                intentional[4] = true;
                intentional[5] = true;
            }
        }

        // Every face value gets exactly one call, so any face not chosen above is passed to
        // deselectMatching.
        for (int i = 0; i < 6; i++) {
            if (intentional[i]) {
                selectMatching(hand, i + 1);
            } else {
                deselectMatching(hand, i + 1);
            }
        }
    }
}
