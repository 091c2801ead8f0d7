package unnamed;

public final class HandlerFactory2
{
    /**
     * Maps a condition index to a new instance, so each call returns a fresh object. Indices 0 to
     * 13 are covered; any other value returns null, so callers must check.
     */
    public static Condition createByIndex(int index) {
        Condition iOnlyGeneric = null;
        switch (index) {
            case 0: {
                iOnlyGeneric = new ZeroCheck();
                break;
            }
            case 8: {
                iOnlyGeneric = new EnergyCheck();
                break;
            }
            case 1: {
                iOnlyGeneric = new DoubleRollUnlock();
                break;
            }
            case 4: {
                iOnlyGeneric = new FiveRollUnlock();
                break;
            }
            case 6: {
                iOnlyGeneric = new ScoreUnlock();
                break;
            }
            case 13: {
                iOnlyGeneric = new AchievementUnlock();
                break;
            }
            case 2: {
                iOnlyGeneric = new RollLimitCheck();
                break;
            }
            case 3: {
                iOnlyGeneric = new BelowLimitCheck();
                break;
            }
            case 5: {
                iOnlyGeneric = new SecondSlotBelowTenCondition();
                break;
            }
            case 7: {
                iOnlyGeneric = new FirstSlotBelowTenCondition();
                break;
            }
            case 9: {
                iOnlyGeneric = new ThresholdCondition();
                break;
            }
            case 10: {
                iOnlyGeneric = new RollAvailabilityCheck();
                break;
            }
            case 11: {
                iOnlyGeneric = new Rules();
                break;
            }
            case 12: {
                iOnlyGeneric = new RerollAvailability();
                break;
            }
        }
        return iOnlyGeneric;
    }
}
