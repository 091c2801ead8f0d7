package unnamed;

public final class Rules extends Condition {
  @Override
  public final boolean isLocked() {
    return GameApp.getApp().scoreBoard.isAchievementLocked(11);
  }

  public static void tryUnlock(StateMachine c) {
    int typeId = c.rules.getType();

    // Only rules type 3 can unlock, and only when player 0 ends with full health.
    if (typeId == 3) {
      Combatant slot = c.getSpecialSlot(0);
      if (slot.health == 100) {
        GameApp.getApp().scoreBoard.unlockAchievement(11);
      }
    }
  }
}
