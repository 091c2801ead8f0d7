package unnamed;

public final class TitleScene
  extends MenuBase
{
  public Button2 menuBar;
  
  @Override
  public final void dispose()
  {
    if (menuBar != null)
      SceneManager.remove(menuBar);
    super.dispose();
  }
  
  @Override
  public final boolean onTouch(short[] contentBuffer) {
    // Any touch sends command -106 and is always consumed.
    handleCommand(-106);
    return true;
  }
  
  @Override
  public final void update() {
    super.update();
    // The menu bar is rebuilt and added on every update, with the old one never removed here.
    menuBar = Button2.from(resourceIds.getId(1));
    SceneManager.add(menuBar);
    soundMenu.show(6);
    rebuild();
  }
  
  @Override
  public final boolean canPass(int iid)
  {
    boolean s;
    // Check 5 sends the same command as a touch and always succeeds.
    if (iid == 5) {
      handleCommand(-106);
      s = true;
    }
    else {
      s = super.canPass(iid);
    }
    return s;
  }
}
