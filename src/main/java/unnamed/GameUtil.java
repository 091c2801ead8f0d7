/*
 * applyAll runs the unlock check, then the achievement check; isEnabled holds when a key has no
 * condition or a locked one.
 */
package unnamed;

public final class GameUtil {

    public static void applyAll(StateMachine sm) {
        Rules.tryUnlock(sm);
        AchievementUnlock.checkAchievement(sm);
    }

    public static boolean isEnabled(int key) {
        Condition pred = HandlerFactory2.createByIndex(key);
        return pred == null || pred.isLocked();
    }
}
