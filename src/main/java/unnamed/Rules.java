package unnamed;

public final class Rules extends Condition {
  @Override
  public final boolean isUnlocked() {
    return GameApp.getInstance2().scoreBoard.isUnlocked(11);
  }

  public static void tryUnlock(StateMachine c) {
    int typeId = c.rules.getType();

    // Only rules type 3 can unlock, and only when special slot 0 has kind 100.
    if (typeId == 3) {
      Slot slot = c.getSpecialSlot(0);
      if (slot.kind == 100) {
        GameApp.getInstance2().scoreBoard.unlock(11);
      }
    }
  }
}
