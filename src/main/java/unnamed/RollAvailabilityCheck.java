package unnamed;

public final class RollAvailabilityCheck extends Condition
{
    @Override
    public final boolean isAvailable() {
        // Rolling is allowed while fewer than 10 entries are counted under 1.
        return GameApp.getInstance2().scoreBoard.countOf(1) < 10;
    }
}
