package unnamed;

public final class GameScreen2 extends MenuBase{
  public TaskGroup currentBoard = null;

  @Override
  public final void dispose(){
    // The board exists only after onEnter, so dispose before entry skips removal.
    if(currentBoard != null){
      SceneManager.remove(currentBoard);
    }

    super.dispose();
  }

  /**
   * Resets both selection indices to 0, then adds the board before building the menu.
   */
  @Override
  public final void onEnter() {
    super.onEnter();
    GameApp app = GameApp.getInstance2();
    GameScreen4 gs = app.stateRecord;
    gs.setIndex(0);
    SelectionIndex.setIndex(0);
    currentBoard = TaskGroup.from(ResourceIds.get(1));
    SceneManager.add(currentBoard);
    buildMenu();
  }

  @Override
  public final boolean isBusy(){
    // Busy only while the base is busy and the record timer has finished.
    return super.isBusy() && GameApp.getInstance2().stateRecord.timer.isDone();
  }

  @Override
  public final void onLeave(){
    super.onLeave();
    GameApp.getInstance2().stateRecord.timer.reset();
  }
}
