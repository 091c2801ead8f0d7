package unnamed;

public final class ActionItem extends BattleScreen
{
  @Override
  public final int getExitCommand()
  {
    // Command 9 once the match is over, unless the remark controller is in state 2; else 8.
    if ((game.state == 8) && (remarkController.state != 2))
    {
      return 9;
    }
    return 8;
  }

  public final IntTable getResults()
  {
    return game.matchResults;
  }

  @Override
  public final void takeResult()
  {
    Board campaignBoard = GameApp.getApp().diceBoard;
    // Skips applying the action to a full board; active entries are cleared and state 17 is set
    // either way.
    if (!campaignBoard.isFull()) {
      campaignBoard.applyAction(game.matchResults);
    }
    campaignBoard.clearActive();
    setState(17);
  }

  @Override
  public final void onResumeHook()
  {
    showTargetSelection();
  }
}
