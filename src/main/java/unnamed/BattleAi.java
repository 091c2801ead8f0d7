/*
 * Picks a scoring category and, for lower categories, a target opponent for the
 * computer-controlled combatant. chooseMove asks the score card for the best open lower category
 * and checks whether it would finish the strongest opponent; otherwise updatePhase sets phase and
 * the inherited chooseMove decides. phase is shared state, read by isEligible and written by
 * checkSpecial, updatePhase and pickFallback. Opponent helpers skip the current seat and dead
 * combatants, and return 4 when none qualify.
 */
package unnamed;

public final class BattleAi extends MoveChooser {
    public int phase = -1; // 0 = upper section categories, 1 = lower section categories
    public OptionsScreen2 players;

    public BattleAi(StateMachine sm, Context2 ctx, OptionsScreen2 scr) {
        super(sm, ctx);
        players = scr;
    }

    /**
     * A zero score targets 0. Otherwise a living last attacker (linkIndex not 4) is picked back
     * with 60% odds for profile z 0 or 20% for z 1. Next comes the weakest opponent, when its
     * health is at most this score, within 20 of it, and hasMajorityAhead holds. Failing that, low
     * health spread picks the opponent with most open lower slots, and wide spread the healthiest.
     * Example: score 30 against a weakest at 25 is a gap of 5, so it qualifies.
     */
    private void chooseTarget(int category) {
        StateMachine sm = context;
        Combatant current = sm.getCurrentSpecial();
        StatBlock stats = current.scoreCard;
        IntTriple2 strategy = current.playerProfile;
        int categoryType = strategy.getZ();
        int lastAttacker = current.linkIndex;

        int points = stats.evaluate(category, sm.rules.hand);
        if (points == 0) {
            current.target = 0;
            players.showHint();
            return;
        }

        if (lastAttacker != 4 && sm.getSpecialSlot(lastAttacker).isAlive()) {
            if (categoryType == 0 && RandomUtil.randomShort((short) 1, (short) 100) <= 60) {
                current.target = lastAttacker;
                players.showHint();
                return;
            }
            if (categoryType == 1 && RandomUtil.randomShort((short) 1, (short) 100) <= 20) {
                current.target = lastAttacker;
                players.showHint();
                return;
            }
        }

        if (sm.getSpecialSlot(findWeakestIndex()).health <= points
                && hasMajorityAhead()
                && RandomUtil.abs(sm.getSpecialSlot(findWeakestIndex()).health - points) <= 20) {
            current.target = findWeakestIndex();
            players.showHint();
            return;
        }

        if (hasLowVariance()) {
            current.target = findHighestLevelIndex();
        } else {
            current.target = findStrongestIndex();
        }
        players.showHint();
    }

    /**
     * A finish means category 12, or any lower category other than 11 while a single opponent
     * lives, scoring at least the strongest opponent's health; then phase becomes 1. A -1 category
     * never qualifies.
     */
    private boolean checkSpecial(int category) {
        boolean result = false;
        StateMachine sm = context;

        if (category == 12 || (category != -1 && category != 11 && countOthersAlive() == 1)) {
            int strongestIdx = findStrongestIndex();
            Combatant strongest = sm.getSpecialSlot(strongestIdx);
            Combatant current = sm.getCurrentSpecial();
            StatBlock stats = current.scoreCard;
            int points = stats.evaluate(category, sm.rules.hand);

            if (strongest.health <= points) {
                phase = 1;
                result = true;
            }
        }

        return result;
    }

    /**
     * Phase 1 when a last opponent has 20 health or less, profile z 0 has 10 or more, z 1 has 20
     * to 30 and rolls above 70 of 1 to 100, or any profile has over 30. Example: z 1 at health 15
     * gives phase 0.
     */
    private void updatePhase() {
        StateMachine sm = context;
        Combatant current = sm.getCurrentSpecial();
        int health = current.health;
        IntTriple2 strategy = current.playerProfile;
        int categoryType = strategy.getZ();

        boolean shouldFinish = false;

        if (countOthersAlive() == 1 && sm.getSpecialSlot(findWeakestIndex()).health <= 20) {
            shouldFinish = true;
        } else if (categoryType == 0 && health >= 10) {
            shouldFinish = true;
        } else if (categoryType == 1 && health >= 20 && health <= 30 && RandomUtil.randomShort((short) 1, (short) 100) > 70) {
            shouldFinish = true;
        } else if (health > 30) {
            shouldFinish = true;
        }

        phase = shouldFinish ? 1 : 0;
    }

    /**
     * Counts living opponents whose health is at or below the current combatant's; two or more, or
     * a table of exactly two slots, count as a majority.
     */
    private boolean hasMajorityAhead() {
        StateMachine sm = context;
        Combatant current = sm.getCurrentSpecial();
        int health = current.health;
        int count = sm.slotCount;
        int ahead = 0;
        int i = 0;

        while (i < count) {
            Combatant c = sm.getSpecialSlot(i);
            if (c.seatIndex != current.seatIndex && c.isAlive() && health >= c.health) {
                ahead++;
            }
            i++;
        }

        return ahead >= 2 || count == 2;
    }

    /**
     * The start of 101 lets any living opponent at 100 or less win first; equal health is settled
     * by a 50% roll.
     */
    private int findWeakestIndex() {
        StateMachine sm = context;
        TurnController2 owner = sm.getCurrentSpecial();
        int minHealth = 101;
        int result = 4;
        int count = sm.slotCount;

        for (int i = 0; i < count; i++) {
            Combatant c = sm.getSpecialSlot(i);
            if (c.seatIndex != owner.seatIndex && c.isAlive()) {
                int h = c.health;
                if (h < minHealth || (h == minHealth && RandomUtil.randomShort((short) 1, (short) 100) <= 50)) {
                    minHealth = h;
                    // The result is the combatant's round, which equals the loop index i.
                    result = c.seatIndex;
                }
            }
        }

        return result;
    }

    private int findStrongestIndex() {
        int maxHealth = 0;
        StateMachine sm = context;
        TurnController2 owner = sm.getCurrentSpecial();
        int result = 4;
        int count = sm.slotCount;

        for (int i = 0; i < count; i++) {
            Combatant c = sm.getSpecialSlot(i);
            if (c.seatIndex != owner.seatIndex && c.isAlive()) {
                int h = c.health;
                if (h > maxHealth || (h == maxHealth && RandomUtil.randomShort((short) 1, (short) 100) <= 50)) {
                    maxHealth = h;
                    result = c.seatIndex;
                }
            }
        }

        return result;
    }

    private int countOthersAlive() {
        StateMachine sm = context;
        TurnController2 owner = sm.getCurrentSpecial();
        int result = 0;
        int count = sm.slotCount;

        for (int i = 0; i < count; i++) {
            Combatant c = sm.getSpecialSlot(i);
            if (c.seatIndex != owner.seatIndex && c.isAlive()) {
                result++;
            }
        }

        return result;
    }

    /**
     * Needs at least one living opponent, since mean and variance divide by their count; the array
     * holds one value per slot besides the current one. Example: 40 and 50 give mean 45, squares
     * 25 + 25, 50 / 2 = 25, still low.
     */
    private boolean hasLowVariance() {
        StateMachine sm = context;
        TurnController2 owner = sm.getCurrentSpecial();
        int count = sm.slotCount;
        int[] healths = new int[count - 1];
        int total = 0;
        int idx = 0;

        for (int i = 0; i < count; i++) {
            Combatant c = sm.getSpecialSlot(i);
            if (c.seatIndex != owner.seatIndex && c.isAlive()) {
                int h = c.health;
                total += h;
                healths[idx] = h;
                idx++;
            }
        }

        int avg = total / idx;
        int variance = 0;

        for (int i = 0; i < idx; i++) {
            variance += (healths[i] - avg) * (healths[i] - avg);
        }

        return variance / idx <= 25;
    }

    /**
     * Ties in open lower slots, including zero, go through a 50% roll.
     */
    private int findHighestLevelIndex() {
        int maxMissing = 0;
        StateMachine sm = context;
        TurnController2 owner = sm.getCurrentSpecial();
        int result = 4;
        int count = sm.slotCount;

        for (int i = 0; i < count; i++) {
            Combatant c = sm.getSpecialSlot(i);
            if (c.seatIndex != owner.seatIndex && c.isAlive()) {
                int missing = c.scoreCard.countMissing();
                if (missing > maxMissing || (missing == maxMissing && RandomUtil.randomShort((short) 1, (short) 100) <= 50)) {
                    maxMissing = missing;
                    result = c.seatIndex;
                }
            }
        }

        return result;
    }

    /**
     * checkSpecial may set phase 1 and skip the inherited choice; otherwise updatePhase must set
     * phase before super.chooseMove runs. Targeting happens only in phase 1, for a category other
     * than -1, 11 or 12 that isValidFace rejects.
     */
    @Override
    public final int chooseMove() {
        StateMachine sm = context;
        Combatant current = sm.getCurrentSpecial();
        StatBlock stats = current.scoreCard;
        int category;

        category = stats.bestFollowup(sm.rules.hand);
        boolean finisher = checkSpecial(category);

        if (!finisher) {
            updatePhase();
            category = super.chooseMove();
        }

        if (category != -1 && category != 12 && category != 11
                && !DiceRules.isValidFace(category) && phase == 1) {
            chooseTarget(category);
        }

        return category;
    }

    /**
     * Phase 0 accepts 0 to 5, phase 1 accepts 6 to 12, and 12 is accepted in any phase, including
     * the initial -1.
     */
    @Override
    public final boolean isEligible(int category) {
        boolean checkA = phase == 0 && category >= 0 && category <= 5;
        boolean checkB = phase == 1 && category >= 6 && category <= 12;
        return checkA || checkB || category == 12;
    }

    /**
     * Scans upper categories 5 down to 0 for the open one with the highest score keeping health
     * plus score at 100 or less. Because >= is used while counting down, ties go to the lower
     * index and zero scores qualify. Returns -1 if none fits, and resets phase to 0.
     */
    @Override
    public final int pickFallback() {
        StateMachine sm = context;
        Combatant current = sm.getCurrentSpecial();
        StatBlock stats = current.scoreCard;
        int best = -1;
        int bestScore = 0;

        for (int i = 5; i >= 0; i--) {
            int score = stats.evaluate(i, sm.rules.hand);
            if (!stats.isSet(i) && score >= bestScore && current.health + score <= 100) {
                best = i;
                bestScore = score;
            }
        }

        phase = 0;
        return best;
    }

    @Override
    public final boolean canFinish() {
        StateMachine sm = context;
        DiceHand hand = sm.rules.hand;
        return hand.bestFace() < 5;
    }
}
