package unnamed;

public class BattleScene
  extends SceneBase
{
  public Button2 headerBar;
  public Button2 confirmBar;
  public Button2 rightPanel;
  public Button2 leftPanel;
  public ItemBase activeTarget;
  public Group rootMenu;
  public short[][] pageBuffers = new short[15][];
  
  public RenderCommand[] slots = new RenderCommand[15];
  public ListModel stateList = new ListModel();
  public TouchHelper touchInput = new TouchHelper();
  
  public Menu cursorSlot;
  public PageCache pageCache = new PageCache();
  
  public short[] savedBuffer = Geometry.newPair();
  public int rightTimer;
  public int leftTimer;
  
  public BattleScene() { flags = 2; }
  
  @Override
  public void setEnabled(boolean enabled)
  {
    if (enabled) {
      showDelta(true);
    }
    SceneManager.add(rightPanel);
  }
  
  /**
   * Builds one animated page per target plus an optional cursor page and returns the latest end
   * time of all pages, or -1 when none is built. With a null turn and extra false nothing is
   * built.
   */
  public final int buildPages(boolean isRight, boolean extra, TurnInfo turn)
  {
    clearBuffers();
    int n = extra ? 1 : 0;
    int choice;
    int count;
    if (turn != null) {
      // A vertical turn gets a single page aimed at the selected item, while a horizontal turn
      // gets one page per item.
      count = turn.horizontal ? turn.itemCount() : 1;
      choice = turn.selectedIndex;
    } else {
      count = 0;
      choice = -1;
    }
    int limit = -1;
    for (int i = 0; i < count + n; i++)
    {
      PageLoader loader = GameTimer.getDomain().eventManager.get(1075871748);
      Archive a = loader.data;
      GameTimer.getDomain().eventManager.release(loader);
      // k is the distance from the selected index. With choice 2, page 0 gets k 2 and a delay of
      // 100, page 3 gets k 1 and a delay of 50.
      int k = MathUtil.abs(choice - i);
      int ti = k * 50;
      // Even and odd distances alternate between two archive slots, 14 and 13 on the right and 16
      // and 15 on the left.
      PageData pd = PageData.read(a.getSlot(isRight ? k % 2 == 0 ? 14 : 13 : k % 2 == 0 ? 16 : 15));
      short key = (short)pd.get(0);
      short mask = (short)pd.get(2);
      boolean finite = pd.get(3) != 0;
      pageBuffers[i] = PixelBuffer.create(key, (byte)2, (byte)0, (byte)2);
      PixelBuffer.setMode((byte)1, pageBuffers[i]);
      PixelBuffer.setOffset((short)0, pageBuffers[i]);
      
      // Samples are stored as (x, time) pairs starting at offset 4; later samples are delayed by distance
      int pos = 4;
      for (int j = 0; j < key; j++) {
        int[] vec = { pd.get(pos), 0 };
        int val = pd.get(pos + 1);
        // The first sample keeps its stored time so every page starts together, and only the later
        // samples wait.
        if (j != 0) {
          val += ti;
        }
        PixelBuffer.updateSample(j, (short)val, vec, pageBuffers[i]);
        pos += 2;
        pos = (short)pos;
      }
      // The span covers the farthest item from the choice on either end. With choice 1 and count 4
      // the farther distance is 2, giving (2 + 1) * 50 = 150.
      int span = (MathUtil.max(MathUtil.abs(choice), MathUtil.abs(choice - (count - 1))) + 1) * 50;
      int endTime = pd.get(1) + span;
      slots[i] = new RenderCommand();
      slots[i].setSpan((short)mask);
      if ((i == 0) && (extra)) {
        slots[i].setTarget(cursorSlot);
      } else {
        // When extra is set, index 0 holds the cursor page, so i - n maps page indices back to
        // item indices.
        slots[i].setTarget(turn.itemAt(turn.horizontal ? i - n : choice));
        if (turn.horizontal != true) {
          Actor repeat = turn.getItem(0);
          // A vertical turn also writes slot i + 1 for item 0, sharing the same buffer. With count
          // 1 and extra false this lands in slot 1.
          slots[(i + 1)] = new RenderCommand();
          slots[(i + 1)].setSpan((short)mask);
          slots[(i + 1)].setTarget(repeat);
          slots[(i + 1)].setFlag(finite);
          slots[(i + 1)].buffer = pageBuffers[i];
          if (isRight) {
            rightPanel.addChild(slots[(i + 1)]);
          } else {
            leftPanel.addChild(slots[(i + 1)]);
          }
        }
      }
      
      slots[i].setFlag(finite);
      slots[i].buffer = pageBuffers[i];
      if (isRight) {
        rightPanel.addChild(slots[i]);
      } else {
        leftPanel.addChild(slots[i]);
      }
      if (endTime > limit) {
        limit = endTime;
      }
    }
    
    return limit;
  }
  
  /**
   * The first pass runs only if the point hits something. If that pass stops early, a forced
   * second pass sets activeTarget and saves the point as the drag origin.
   */
  public final void updateFrom(short[] buffer)
  {
    clearPages();
    activeTarget = null;
    
    if (!visitTree(focus, stateList, Geometry.getFirst(buffer), Geometry.getSecond(buffer), false)) {
      pageCache.clear();
      visitTree(focus, touchInput, Geometry.getFirst(buffer), Geometry.getSecond(buffer), true);
      Geometry.copyInto(buffer, savedBuffer);
      // This line relies on the forced visit having assigned activeTarget. Otherwise it throws a
      // NullPointerException.
      activeTarget.gap = 1;
    }
  }
  
  public boolean isBusy2() { return false; }
  
  @Override
  public boolean canEnter(int iid)
  {
    // Id 52 passes on check 5 or on the mode of the current screen, and id 53 passes on check 6.
    // Any other id falls through to the base class.
    boolean s = (iid == 52) ? (canPass(5)) || 
    

      (canEnter(((UnitSprite)GameTimer.getDomain().currentScreen).mode)) : iid == 53 ? canPass(6) : false;
    

    return (s) || 
    


      (super.canEnter(iid));
  }
  
  // Walks the group tree, translating the point into each child's coordinates
  public final boolean visitTree(Group container, InputFilter f, short x, short y, boolean force)
  {
    if (container.active) {
      short px = container.x;
      short py = container.y;
      short pw = container.width;
      short ph = container.height;
      
      if ((!force) && (!Bounds.containsPoint(px, py, pw, ph, x, y)))
        return true;
      if (!f.accepts(this, container)) { return false;
      }
      // Child coordinates are the parent-relative point shifted by the container's scroll offset.
      short cx = (short)(x - container.x + container.offsetX);
      short cy = (short)(y - container.y + container.offsetY);
      for (int i = 0; i < container.countChildren(); i++) {
        Actor lx = container.getChild(i);
        if ((lx instanceof Group)) {
          if (!visitTree((Group)lx, f, cx, cy, force))
            return false;
        } else if (!f.accepts(this, lx))
          return false;
      }
    }
    return true;
  }
  
  @Override
  public void dispose() {
    if (rootMenu != null)
      rootMenu.setContainer((Group) null);
    if (headerBar != null) {
      SceneManager.remove(headerBar);
    }
    if (confirmBar != null) {
      SceneManager.remove(confirmBar);
    }
    GameTimer.getDomain().session.timer.reset();
    SoundPlayer.stopSound();
    // The left panel is rewound to time 0 before it is removed, while the right panel is only
    // removed.
    if ((rightPanel != null) && (rightPanel.isActive()))
      SceneManager.remove(rightPanel);
    if ((leftPanel != null) && (leftPanel.isActive())) {
      leftPanel.time = 0;
      leftPanel.update(0, 0);
      SceneManager.remove(leftPanel);
    }
    rightPanel = null;
    leftPanel = null;
    clearBuffers();
    super.dispose();
  }
  
  @Override
  public void onActivate(boolean first)
  {
    if (first)
      showDelta(false);
    SceneManager.add(leftPanel);
    
    if (isBusy2()) {
      SceneManager.add(confirmBar);
    }
  }
  @Override
  public boolean onTouch(short[] pixelStream) {
    clearPages();
    return super.onTouch(pixelStream);
  }
  
  @Override
  public void update() {
    super.update();
    // Both timers restart at zero. Each showDelta call then adds 500 to the side it animates.
    rightTimer = (this.leftTimer = 0);
    
    if (isBusy2()) {
      rootMenu.setContainer(focus);
      SceneManager.add(headerBar);
    }
  }
  
  /**
   * The side's timer is raised by 500, and isVisible and isSolid report done once the panel time
   * reaches that value.
   */
  public final void showDelta(boolean rightSide) {
    PageLoader loader = GameTimer.getDomain().eventManager.get(1075871748);
    Archive archiveObj = loader.data;
    GameTimer.getDomain().eventManager.release(loader);
    
    int scaleId = 500;
    Actor target = SceneManager.lookup(focus).getChild(1);
    Button2 panel; int slotIndex; if (rightSide) {
      panel = rightPanel;
      rightTimer += scaleId;
      slotIndex = 11;
    } else {
      panel = leftPanel;
      leftTimer += scaleId;
      slotIndex = 12;
    }
    SceneEvent transform = RenderCommand.readFrom(archiveObj.getSlot(slotIndex));
    transform.attachTo(target);
    panel.addChild(transform);
  }
  
  @Override
  public boolean onDrag(short[] buffer)
  {
    if (activeTarget != null) {
      short g = (short)(Geometry.getSecond(buffer) - Geometry.getSecond(savedBuffer));
      
      // One step per unit of vertical movement, in the direction of the drag
      while (g != 0) {
        activeTarget.sendAction(activeTarget, -119, g > 0 ? 1 : 2);
        activeTarget.sendAction(activeTarget, -121, g > 0 ? 1 : 2);
        g = (short)(g + (g > 0 ? -1 : 1));
      }
      // The origin is moved to the current point so the next drag only counts new movement.
      Geometry.copyInto(buffer, savedBuffer);
    }
    return super.onDrag(buffer);
  }
  

  @Override
  public final boolean storeBuffer(short[] contentBuffer)
  {
    updateFrom(contentBuffer);
    return super.storeBuffer(contentBuffer);
  }
  
  @Override
  public void prepare() {
    super.prepare();
    PageLoader data = GameTimer.getDomain().eventManager.get(1075871748);
    Archive a = data.data;
    GameTimer.getDomain().eventManager.release(data);
    
    headerBar = Button2.from(a.getSlot(18));
    confirmBar = Button2.from(a.getSlot(19));
    rootMenu = Group.fromObject(a.getSlot(17));
  }
  
  @Override
  public final boolean hasPath() {
    return (super.hasPath()) && (GameTimer.getDomain().session.timer
      .isRunning());
  }
  

  /**
   * This reports whether the left panel is active, despite the name.
   */
  public final boolean isRightDone() { return leftPanel.isActive(); }
  

  public final void clearPages()
  {
    if (activeTarget != null) {
      for (int i = PageCache.zero(); i < pageCache.size(); i++) {
        pageCache.get(i).visible = false;
      }
      pageCache.clear();
      activeTarget.gap = 0;
      activeTarget = null;
    }
  }
  
  @Override
  public final boolean isVisible()
  {
    // Once the right panel reaches its timer it is taken off the scene as a side effect.
    boolean result = rightPanel.time >= rightTimer;
    if (result) {
      SceneManager.remove(rightPanel);
    }
    return result;
  }
  
  public final void clearBuffers()
  {
    for (int i = 0; i < 15; i++) {
      if (pageBuffers[i] != null) {
        pageBuffers[i] = null;
        pageBuffers[i] = null;
      }
    }
  }
  
  @Override
  public boolean isSolid() {
    return leftPanel.time >= leftTimer;
  }
  
  @Override
  public void attach() {
    super.attach();
    GameTimer.getDomain().session.timer.start();
    rightPanel = new Button2();
    leftPanel = new Button2();
  }
}
