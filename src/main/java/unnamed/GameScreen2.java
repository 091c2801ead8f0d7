package unnamed;

public final class GameScreen2 extends CounterLimit{
  public TaskGroup currentBoard = null;

  @Override
  public final void dispose(){
    // The board exists only after update, so dispose before entry skips removal.
    if(currentBoard != null){
      TextHelper.stopTimeline(currentBoard);
    }

    super.dispose();
  }

  /**
   * Plays sound 0 and sets the game type index to 0, then starts the board and hides the
   * focus panel.
   */
  @Override
  public final void update() {
    super.update();
    GameApp app = GameApp.getApp();
    SoundMenu gs = app.sounds;
    gs.playSound(0);
    ServiceFacade.setGameType(0);
    currentBoard = TaskGroup.from(slot.getSlot(1));
    TextHelper.startTimeline(currentBoard);
    clearFocus();
  }

  @Override
  public final boolean hasPath(){
    // Ready only once the base is ready and the sound channel is not paused.
    return super.hasPath() && !GameApp.getApp().sounds.view.isPaused();
  }

  @Override
  public final void onActivate(boolean flag){
    super.onActivate(flag);
    GameApp.getApp().sounds.view.pause();
  }
}
