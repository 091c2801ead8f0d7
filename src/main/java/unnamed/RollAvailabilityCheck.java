package unnamed;

public final class RollAvailabilityCheck extends Condition
{
    @Override
    public final boolean isMet() {
        // True while fewer than 10 games of type 1 are won.
        return GameApp.getApp().scoreBoard.getCategoryCount(1) < 10;
    }
}
