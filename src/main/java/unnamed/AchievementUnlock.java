package unnamed;

public final class AchievementUnlock extends Condition
{
    /**
     * Records achievement 13 when the rules type is not 3 and slot 0 is in mode 5.
     */
    public static void checkAchievement(final StateMachine stateMachine) {
        if (stateMachine.rules.getType() != 3 && stateMachine.getSlot(0).rules.getMode() == 5) {
            GameApp.getInstance2().scoreBoard.markScored(13);
        }
    }
    
    @Override
    public final boolean isUnlocked() {
        return GameApp.getInstance2().scoreBoard.isScored(13);
    }
}
