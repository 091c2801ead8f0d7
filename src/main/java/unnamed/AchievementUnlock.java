package unnamed;

public final class AchievementUnlock extends Condition
{
    /**
     * Records achievement 13 when the rules type is not 3 and slot 0 has reached level 5.
     */
    public static void checkAchievement(final StateMachine stateMachine) {
        if (stateMachine.rules.getType() != 3 && stateMachine.getSlot(0).scoreCard.level == 5) {
            GameApp.getApp().scoreBoard.unlockAchievement(13);
        }
    }
    
    @Override
    public final boolean isLocked() {
        return GameApp.getApp().scoreBoard.isAchievementLocked(13);
    }
}
