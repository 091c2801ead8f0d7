/*
 * Runs a scene whose two task groups, rightPanel and leftPanel, play title slides and per-item
 * pages. Their timers decide when isVisible and isSolid report the animations as finished. attach
 * creates both panels. prepare loads the header, confirm bar and root menu from the model cache.
 * update resets the timers, and setEnabled and onActivate then add a slide to one side and start
 * that side's timeline. A press runs updateFrom, which walks the focus tree with two filters and
 * records the press point. onDrag turns vertical movement into step dispatches to activeTarget,
 * and clearPages undoes the selection. dispose stops the timelines and drops the panels and
 * buffers.
 */
package unnamed;

public class BattleScene
  extends Entity
{
  public TaskGroup headerBar;
  public TaskGroup confirmBar;
  public TaskGroup rightPanel;
  public TaskGroup leftPanel;
  public ItemGroup activeTarget;
  public DisplayNode rootMenu;
  /**
   * One key table per page built by buildPages, so count plus the cursor page must stay within 15.
   */
  public short[][] pageBuffers = new short[15][];
  
  /**
   * Holders parallel to pageBuffers; a page's holder and its key table share an index.
   */
  public ShortStateHolder[] slots = new ShortStateHolder[15];
  public SpriteFilter targetFilter = new SpriteFilter();
  public RemoveEntityHandler revealFilter = new RemoveEntityHandler();
  
  public TextBlock cursorSlot;
  public IrList pageCache = new IrList();
  
  /**
   * Last pointer position as a pair; onDrag measures vertical movement from it.
   */
  public short[] dragOrigin = ShortArrays.newPair();
  /**
   * End time the right panel's time must reach before isVisible reports true; addTitleSlide raises
   * it.
   */
  public int rightTimer;
  public int leftTimer;
  
  public BattleScene() { flags = 2; }
  
  @Override
  public void setEnabled(boolean enabled)
  {
    if (enabled) {
      addTitleSlide(true);
    }
    TextHelper.startTimeline(rightPanel);
  }
  
  /**
   * Builds one animated page per item, plus a cursor page at index 0 when extra is set, and
   * returns the latest end time. It returns -1 when no page is built, for example when turn is
   * null and extra is false. A non-horizontal turn counts as one page, attached to its selected
   * item.
   */
  public final int buildPages(boolean isRight, boolean extra, ItemGroup2 turn)
  {
    clearBuffers();
    int n = extra ? 1 : 0;
    int choice;
    int count;
    if (turn != null) {
      count = turn.horizontal ? turn.itemCount() : 1;
      choice = turn.selectedIndex;
    } else {
      count = 0;
      choice = -1;
    }
    int limit = -1;
    for (int i = 0; i < count + n; i++)
    {
      ChunkSlot loader = GameApp.getApp().modelCache.get(1075871748);
      StateReader a = loader.data;
      GameApp.getApp().modelCache.release(loader);
      // k is the distance from the selected index, of item i - n on a horizontal turn (the cursor
      // page is item -1). With choice 2 and no cursor page, page 0 gets k 2 and a delay of 100.
      int k = RandomUtil.abs(choice - (turn != null && turn.horizontal ? i - n : i));
      int ti = k * 50;
      // Pages at even and odd distances read different sample sets, so neighbouring pages
      // alternate.
      IntVector pd = (IntVector)(a.getSlot(isRight ? k % 2 == 0 ? 14 : 13 : k % 2 == 0 ? 16 : 15));
      // The vector holds the sample count at 0, a base end time at 1, a layer mask at 2 and a
      // visibility flag at 3, with samples from 4.
      short key = (short)pd.get(0);
      short mask = (short)pd.get(2);
      boolean finite = pd.get(3) != 0;
      pageBuffers[i] = LookupTable.create(key, (byte)2, (byte)0, (byte)2);
      LookupTable.setMode((byte)1, pageBuffers[i]);
      LookupTable.setOffset((short)0, pageBuffers[i]);
      
      // Samples are stored as (x, time) pairs starting at offset 4; later samples are delayed by distance
      int pos = 4;
      for (int j = 0; j < key; j++) {
        int[] vec = { pd.get(pos), 0 };
        int val = pd.get(pos + 1);
        // The first sample keeps its own time, so every page starts from the same point and only
        // later samples are delayed.
        if (j != 0) {
          val += ti;
        }
        LookupTable.updateSample(j, (short)val, vec, pageBuffers[i]);
        pos += 2;
        pos = (short)pos;
      }
      // The span is the same for every page. With choice 2 and count 5, it is max(2, 2) + 1 = 3
      // steps, or 150; with no turn, choice -1 and count 0, it is 100.
      int span = (RandomUtil.max(RandomUtil.abs(choice), RandomUtil.abs(choice - (count - 1))) + 1) * 50;
      int endTime = pd.get(1) + span;
      slots[i] = new ShortStateHolder();
      slots[i].setLayer((short)mask);
      if ((i == 0) && (extra)) {
        slots[i].attachTo(cursorSlot);
      } else {
        slots[i].attachTo(turn.itemAt(turn.horizontal ? i - n : choice));
        // On a non-horizontal turn, item 0 gets a second holder at index i + 1 that shares the
        // same key table.
        if (turn.horizontal != true) {
          Widget2 repeat = turn.getItem(0);
          slots[(i + 1)] = new ShortStateHolder();
          slots[(i + 1)].setLayer((short)mask);
          slots[(i + 1)].attachTo(repeat);
          slots[(i + 1)].setVisibleState(finite);
          slots[(i + 1)].keyTable = pageBuffers[i];
          if (isRight) {
            rightPanel.addChild(slots[(i + 1)]);
          } else {
            leftPanel.addChild(slots[(i + 1)]);
          }
        }
      }
      
      slots[i].setVisibleState(finite);
      slots[i].keyTable = pageBuffers[i];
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
   * Drops any earlier selection first, so each press starts with no active target.
   */
  public final void updateFrom(short[] buffer)
  {
    clearPages();
    activeTarget = null;
    
    // A forced second walk runs only when the first one was stopped by targetFilter. It ignores
    // bounds, so the reveal filter reaches every active node.
    if (!visitTree(focus, targetFilter, ShortArrays.getFirst(buffer), ShortArrays.getSecond(buffer), false)) {
      pageCache.clear();
      visitTree(focus, revealFilter, ShortArrays.getFirst(buffer), ShortArrays.getSecond(buffer), true);
      ShortArrays.copyInto(buffer, dragOrigin);
      activeTarget.gap = 1;
    }
  }
  
  public boolean hasRootMenu() { return false; }
  
  @Override
  public boolean canEnter(int iid)
  {
    // 52 passes when canPass(5) does, or else by calling canEnter again with the current screen's
    // mode. 53 maps to canPass(6), and every other id relies on super.
    boolean s = (iid == 52) ? (canPass(5)) || 
    

      (canEnter(((UnitSprite)GameApp.getApp().currentScreen).mode)) : iid == 53 ? canPass(6) : false;
    

    return (s) || 
    


      (super.canEnter(iid));
  }
  
  // Walks the group tree, translating the point into each child's coordinates
  public final boolean visitTree(DisplayNode container, InputFilter f, short x, short y, boolean force)
  {
    // An inactive container is skipped and counts as success, so the walk goes on with its
    // siblings.
    if (container.active) {
      short px = container.x;
      short py = container.y;
      short pw = container.width;
      short ph = container.height;
      
      // Unless forced, a point outside the container prunes its subtree but still returns true.
      if ((!force) && (!RectUtil.containsPoint(px, py, pw, ph, x, y)))
        return true;
      // The container is offered to the filter before its children, and a refusal ends the whole
      // walk with false.
      if (!f.accepts(this, container)) { return false;
      }
      // With the container at x 100 and offsetX 20, a point at 130 becomes 50 in child
      // coordinates.
      short cx = (short)(x - container.x + container.offsetX);
      short cy = (short)(y - container.y + container.offsetY);
      for (int i = 0; i < container.countChildren(); i++) {
        Widget2 lx = container.childAt(i);
        if ((lx instanceof DisplayNode)) {
          if (!visitTree((DisplayNode)lx, f, cx, cy, force))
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
      rootMenu.setContainer(null);
    if (headerBar != null) {
      TextHelper.stopTimeline(headerBar);
    }
    if (confirmBar != null) {
      TextHelper.stopTimeline(confirmBar);
    }
    GameApp.getApp().sounds.view.pause();
    SoundMenu.stopVibration();
    if ((rightPanel != null) && (rightPanel.isRegistered()))
      TextHelper.stopTimeline(rightPanel);
    // The left panel is rewound to time 0 and ticked once before it stops, leaving its items at
    // their starting state.
    if ((leftPanel != null) && (leftPanel.isRegistered())) {
      leftPanel.time = 0;
      leftPanel.onFrameTick(0, 0);
      TextHelper.stopTimeline(leftPanel);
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
      addTitleSlide(false);
    TextHelper.startTimeline(leftPanel);
    
    if (hasRootMenu()) {
      TextHelper.startTimeline(confirmBar);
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
    // Both timers restart at zero. Each addTitleSlide call then adds 500 to the side it animates.
    rightTimer = (this.leftTimer = 0);
    
    // Reached only when hasRootMenu returns true, which it never does in this class.
    if (hasRootMenu()) {
      rootMenu.setContainer(focus);
      TextHelper.startTimeline(headerBar);
    }
  }
  
  /**
   * Adds the slide from slot 11 (right) or slot 12 (left), attached to the second child of the
   * focus's first child. It extends that side's timer by 500, so two right-side calls after update
   * leave rightTimer at 1000.
   */
  public final void addTitleSlide(boolean rightSide) {
    ChunkSlot loader = GameApp.getApp().modelCache.get(1075871748);
    StateReader archiveObj = loader.data;
    GameApp.getApp().modelCache.release(loader);
    
    int slideTime = 500;
    Widget2 target = TextHelper.firstChildOf(focus).childAt(1);
    TaskGroup panel; int slotIndex; if (rightSide) {
      panel = rightPanel;
      rightTimer += slideTime;
      slotIndex = 11;
    } else {
      panel = leftPanel;
      leftTimer += slideTime;
      slotIndex = 12;
    }
    ShortStateHolder transform = ShortStateHolder.castState(archiveObj.getSlot(slotIndex));
    transform.attachTo(target);
    panel.addChild(transform);
  }
  
  @Override
  public boolean onDrag(short[] buffer)
  {
    if (activeTarget != null) {
      // With the previous y at 40 and a new y at 43, g is 3, which dispatches three pairs of
      // events with argument 1.
      short g = (short)(ShortArrays.getSecond(buffer) - ShortArrays.getSecond(dragOrigin));
      
      // One step per unit of vertical movement, in the direction of the drag
      while (g != 0) {
        activeTarget.dispatchTo(activeTarget, -119, g > 0 ? 1 : 2);
        activeTarget.dispatchTo(activeTarget, -121, g > 0 ? 1 : 2);
        g = (short)(g + (g > 0 ? -1 : 1));
      }
      // The origin moves to the current point, so the next drag counts only new movement.
      ShortArrays.copyInto(buffer, dragOrigin);
    }
    return super.onDrag(buffer);
  }
  

  @Override
  public final boolean onPressed(short[] contentBuffer)
  {
    updateFrom(contentBuffer);
    return super.onPressed(contentBuffer);
  }
  
  @Override
  public void prepare() {
    super.prepare();
    ChunkSlot data = GameApp.getApp().modelCache.get(1075871748);
    StateReader a = data.data;
    GameApp.getApp().modelCache.release(data);
    
    headerBar = TaskGroup.from(a.getSlot(18));
    confirmBar = TaskGroup.from(a.getSlot(19));
    rootMenu = DisplayNode.fromObject(a.getSlot(17));
  }
  
  @Override
  public final boolean hasPath() {
    // Reports no path while the sound view is paused.
    return (super.hasPath()) && (!GameApp.getApp().sounds.view
      .isPaused());
  }
  

  /**
   * Whether the left panel is still registered.
   */
  public final boolean isLeftPanelRunning() { return leftPanel.isRegistered(); }
  

  public final void clearPages()
  {
    // Only acts while a target is selected: it hides each cached page and resets the target's gap
    // to 0.
    if (activeTarget != null) {
      for (int i = IrList.zero(); i < pageCache.size(); i++) {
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
    // Once the right timer is reached, this also stops the right timeline, so the check has that
    // side effect.
    boolean result = rightPanel.time >= rightTimer;
    if (result) {
      TextHelper.stopTimeline(rightPanel);
    }
    return result;
  }
  
  public final void clearBuffers()
  {
    for (int i = 0; i < 15; i++) {
      if (pageBuffers[i] != null) {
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
    GameApp.getApp().sounds.view.start();
    // Fresh panels are created on each attach; isVisible, isSolid and isLeftPanelRunning read
    // them, so they need attach first.
    rightPanel = new TaskGroup();
    leftPanel = new TaskGroup();
  }
}
