package unnamed;

public final class RollAvailabilityCheck extends Condition
{
    @Override
    public final boolean isLocked() {
        // True while fewer than 10 games of type 1 are won.
        return GameApp.getApp().scoreBoard.getWins(1) < 10;
    }
}
