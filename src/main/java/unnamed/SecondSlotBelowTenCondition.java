package unnamed;

public final class SecondSlotBelowTenCondition extends Condition {
    @Override
    public final boolean isLocked() {
        // True while fewer than 10 five-of-a-kinds have been rolled.
        return GameApp.getApp().scoreBoard.yahtzeeCount < 10;
    }
}
