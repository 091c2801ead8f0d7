package unnamed;

public final class SecondSlotBelowTenCondition extends Condition {
    @Override
    public final boolean isMet() {
        // True while secondValue is below 10.
        return GameApp.getInstance2().scoreBoard.secondValue < 10;
    }
}
