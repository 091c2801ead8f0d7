/*
 * Builds a new Condition for an index in 0 to 13, each index mapping to its own subclass; any
 * other index yields null.
 */
package unnamed;

public final class HandlerFactory2
{
    public static Condition createByIndex(int index) {
        Condition achievementCondition = null;
        switch (index) {
            case 0: {
                achievementCondition = new ZeroCheck();
                break;
            }
            case 8: {
                achievementCondition = new EnergyCheck();
                break;
            }
            case 1: {
                achievementCondition = new DoubleRollUnlock();
                break;
            }
            case 4: {
                achievementCondition = new FiveRollUnlock();
                break;
            }
            case 6: {
                achievementCondition = new ScoreUnlock();
                break;
            }
            case 13: {
                achievementCondition = new AchievementUnlock();
                break;
            }
            case 2: {
                achievementCondition = new RollLimitCheck();
                break;
            }
            case 3: {
                achievementCondition = new BelowLimitCheck();
                break;
            }
            case 5: {
                achievementCondition = new SecondSlotBelowTenCondition();
                break;
            }
            case 7: {
                achievementCondition = new FirstSlotBelowTenCondition();
                break;
            }
            case 9: {
                achievementCondition = new ThresholdCondition();
                break;
            }
            case 10: {
                achievementCondition = new RollAvailabilityCheck();
                break;
            }
            case 11: {
                achievementCondition = new Rules();
                break;
            }
            case 12: {
                achievementCondition = new RerollAvailability();
                break;
            }
        }
        // Each call returns a fresh object. An index outside 0 to 13 returns null, which callers
        // must handle.
        return achievementCondition;
    }
}
