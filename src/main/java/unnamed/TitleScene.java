package unnamed;

public final class TitleScene
  extends CounterLimit
{
  public TaskGroup menuBar;
  
  @Override
  public final void dispose()
  {
    if (menuBar != null)
      TextHelper.stopTimeline(menuBar);
    super.dispose();
  }
  
  @Override
  public final boolean onTouch(short[] contentBuffer) {
    // Any touch sends command -106 and is always consumed.
    canEnter(-106);
    return true;
  }
  
  @Override
  public final void update() {
    super.update();
    // The menu bar is rebuilt and added on every update, with the old one never removed here.
    menuBar = TaskGroup.from(slot.getSlot(1));
    TextHelper.startTimeline(menuBar);
    GameApp.getApp().sounds.playSound(6);
    clearFocus();
  }
  
  @Override
  public final boolean canPass(int iid)
  {
    boolean s;
    // Check 5 sends the same command as a touch and always succeeds.
    if (iid == 5) {
      canEnter(-106);
      s = true;
    }
    else {
      s = super.canPass(iid);
    }
    return s;
  }
}
