package unnamed;

public final class ThresholdCondition extends Condition {

    @Override
    public final boolean isMet() {
        GameStats board = GameApp.getApp().scoreBoard;
        // Met while score entry 2 is below 10.
        return board.getCategoryCount(2) < 10;
    }
}
