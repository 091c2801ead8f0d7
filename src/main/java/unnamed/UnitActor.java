/*
 * Animates one unit widget (target) beside an anchor widget (owner). bindResources must run first:
 * it pulls widgets, key tables and timelines from the handle data, some in a five-slot block
 * chosen by kind. phase picks what shows: 0 makes moveAction active for idle cycling, 1 and 2 show
 * target raised or at baseY, and other values hide both. The build methods write keyframes into
 * key tables and restart timelines. animating stays true until finishAnim, which onFrameTick calls
 * once moveTimeline passes 50, and which startSlideIn and startShake call before starting a new
 * animation.
 */
package unnamed;

public final class UnitActor
  extends TimedItem
{
  /**
   * Resting y of the target; resetState, startSlideIn and startShake pick a new random value.
   */
  public short baseY = 0;
  public TableIndexer hitAction;
  public TableIndexer moveAction;
  public Widget2 target;
  public TaskGroup infoPanel;
  public TaskGroup shakeTimeline;
  public TaskGroup hpPanel;
  public TaskGroup moveTimeline;
  public AnimationFrame frameA;
  public AnimationFrame frameB;
  public AnimationFrame frameC;
  public Widget2 owner;
  public boolean animating;
  public int counter;
  
  private static int decrement(int i) { return i - 1; }
  

  /**
   * Phase 1 puts the target at the anchor x and at the owner's y plus the raised offset. Phase 2
   * puts it at baseY, and other phases leave its position alone. hitAction always follows the
   * target.
   */
  private void setPhase(int index) {
    phase = index;
    target.setActive((phase == 1) || (phase == 2));
    moveAction.setActive(phase == 0);
    
    short force = anchorX();
    if (phase == 1) {
      target.setPosition(force, 
        (short)(owner.getAbsY() + SettingsReader.raisedDieOffsetY()));
    }
    else if (phase == 2) {
      target.setPosition(force, baseY);
    }
    hitAction.setPosition(target.x, target.getAbsY());
  }
  

  private void applyFrame(int index)
  {
    // Other indexes leave the owner's table unchanged.
    switch (index) {
    case 0: 
      getOwner().setTable(frameB);
      break;
    case 1: 
      getOwner().setTable(frameA);
      break;
    case 2: 
      getOwner().setTable(frameC);
    }
  }
  
  private short anchorX() {
    return 
      (short)(owner.getAbsX() + SettingsReader.readSetting31());
  }
  
  private short randomOffset() {
    // When cycleLimit is 0 or less, dY is 0, so no modulo by zero occurs.
    int dY = cycleLimit > 0 ? RandomUtil.nextRandom() % cycleLimit : 0;
    return (short)(owner.getAbsY() - SettingsReader.readSetting29() + SettingsReader.readSetting30() - dY);
  }
  
  private void buildRaiseMove() {
    animating = true;
    short[] b = raiseKeys;
    short force = anchorX();
    short y = owner.getAbsY();
    int rest = baseY;
    int[] v1 = { force, rest };
    int[] v0 = { force, y + SettingsReader.raisedDieOffsetY() };
    
    // In phase 1 the target moves from baseY up to the raised point over 50, the end time
    // finishAnim forces. Otherwise it moves the other way.
    if (phase == 1) {
      LookupTable.updateSample(0, (short)0, v1, b);
      LookupTable.updateSample(1, (short)0, v1, b);
      LookupTable.updateSample(2, (short)50, v0, b);
    } else {
      LookupTable.updateSample(0, (short)0, v0, b);
      LookupTable.updateSample(1, (short)0, v0, b);
      LookupTable.updateSample(2, (short)50, v1, b);
    }
    
    // The timeline is rewound, played and ticked once, so its first keyframe takes effect at once.
    moveTimeline.time = 0;
    moveTimeline.play();
    moveTimeline.onFrameTick(0, 0);
  }
  
  /**
   * The move timeline is forced to its end time of 50 so the move completes before the next animation
   * starts.
   */
  private void finishAnim() { moveTimeline.time = 50;
    moveTimeline.onFrameTick(0, 0);
    animating = false;
  }
  
  private TableIndexer getOwner() { return (TableIndexer)((DisplayNode)target).childAt(0); }
  


  /**
   * nextRandom() % 10 less 5, which lies in -5..4 when the random value is not negative.
   */
  private static int randomX() { return RandomUtil.nextRandom() % 10 - 5; }
  

  private static int randomY() { return RandomUtil.nextRandom() % 6 - 3; }
  

  // Shake keyframes scattered around the start position
  private void buildShake() { int px;
    int py;
    animating = true;
    short[] b = shakeKeys;
    short force = anchorX();
    short y = owner.getAbsY();
    int rest = baseY;
    int[] v1 = { force, rest };
    int[] v0 = { force, y + SettingsReader.raisedDieOffsetY() };
    int[] v2 = new int[2];
    int[] v3 = new int[2];
    int[] v4 = new int[2];
    int[] v5 = new int[2];
    v2[0] = randomX();
    v2[1] = randomY();
    v3[0] = randomX();
    v3[1] = randomY();
    v4[0] = randomX();
    v4[1] = randomY();
    v5[0] = randomX();
    v5[1] = randomY();
    
    // Phase 1 jitters around the raised point and other phases around baseY. With force 120, rest
    // 300 and jitter (3, -2), a keyframe lands at (123, 298).
    if (phase == 1) {
      LookupTable.updateSample(0, (short)0, v0, b);
      px = v2[0] + force;
      v2[0] = px;py = v2[1] + (y + SettingsReader.raisedDieOffsetY());
      v2[1] = py;
      
      px = v3[0] + force;
      v3[0] = px;py = v3[1] + (y + SettingsReader.raisedDieOffsetY());
      v3[1] = py;
      
      px = v4[0] + force;
      v4[0] = px;py = v4[1] + (y + SettingsReader.raisedDieOffsetY());
      v4[1] = py;
      
      px = v5[0] + force;
      v5[0] = px;py = v5[1] + (y + SettingsReader.raisedDieOffsetY());
      v5[1] = py;
      
      LookupTable.updateSample(5, (short)500, v0, b);
    } else {
      LookupTable.updateSample(0, (short)0, v1, b);
      px = v2[0] + force;
      v2[0] = px;py = v2[1] + rest;
      v2[1] = py;
      
      px = v3[0] + force;
      v3[0] = px;py = v3[1] + rest;
      v3[1] = py;
      
      px = v4[0] + force;
      v4[0] = px;py = v4[1] + rest;
      v4[1] = py;
      
      px = v5[0] + force;
      v5[0] = px;py = v5[1] + rest;
      v5[1] = py;
      
      LookupTable.updateSample(5, (short)500, v1, b);
    }
    

    // Jitter keyframes fall every 100. Sample 6 at 550 is the raised point in both branches.
    LookupTable.updateSample(1, (short)100, v2, b);
    LookupTable.updateSample(2, (short)200, v3, b);
    LookupTable.updateSample(3, (short)300, v4, b);
    LookupTable.updateSample(4, (short)400, v5, b);
    LookupTable.updateSample(6, (short)550, v0, b);
    
    shakeTimeline.time = 0;
    shakeTimeline.play();
    shakeTimeline.onFrameTick(0, 0);
  }
  

  private void buildSlideIn()
  {
    short[] b = slideInKeys;
    short force = anchorX();
    moveAction.setPosition(force, baseY);
    int v0 = SettingsReader.readSetting19();
    // The start point comes from settings, so every kind begins from the same place.
    int v1 = SettingsReader.readSetting50() / SettingsReader.readSetting33();
    
    int[] vec = { v0, v1 };
    LookupTable.updateSample(0, (short)0, vec, b);
    // Entry duration depends on the unit kind
    switch (kind) {
    case 0: 
      LookupTable.updateSample(1, (short)500, vec, b);
      break;
    case 1: 
      LookupTable.updateSample(1, (short)620, vec, b);
      break;
    case 2: 
      LookupTable.updateSample(1, (short)740, vec, b);
      break;
    case 3: 
      LookupTable.updateSample(1, (short)860, vec, b);
      break;
    case 4: 
      LookupTable.updateSample(1, (short)980, vec, b);
    }
    
    int[] vec2 = { force, baseY };
    LookupTable.updateSample(2, (short)1000, vec2, b);
    // No timeline is started here; setPhase(0) only makes moveAction active at its new position.
    setPhase(0);
  }
  
  public UnitActor(int mode) { kind = mode; }
  
  public int kind;
  public short[] slideInKeys;
  public short[] raiseKeys;
  public int cycleLimit;
  public short[] shakeKeys;
  /**
   * Starts at 4, a value no branch of setPhase handles, so nothing is positioned before the first
   * phase change.
   */
  public int phase = 4;
  
  public final void bindResources() {
    // Kind 2 reads its per-kind widgets from slots 13 to 17.
    int slotBase = kind * 5;
    
    hitAction = TableIndexer.cast(handle.data.getSlot(slotBase + 3));
    target = Widget2.cast(handle.data.getSlot(slotBase + 4));
    moveAction = TableIndexer.cast(handle.data.getSlot(slotBase + 5));
    owner = Widget2.cast(handle.data.getSlot(slotBase + 6));
    cycleLimit = handle.data.getInt(slotBase + 7);
    
    // The info panel and the three frames are shared by every kind; the other tables are offset by
    // kind.
    infoPanel = TaskGroup.from(handle.data.getSlot(112));
    slideInKeys = LookupTable.asShortArray(handle.data.getSlot(140 + kind));
    moveTimeline = TaskGroup.from(handle.data.getSlot(28 + kind));
    raiseKeys = LookupTable.asShortArray(handle.data.getSlot(33 + kind));
    
    shakeTimeline = TaskGroup.from(handle.data.getSlot(207 + kind));
    shakeKeys = LookupTable.asShortArray(handle.data.getSlot(202 + kind));
    hpPanel = TaskGroup.from(handle.data.getSlot(38 + kind));
    frameB = AnimationFrame.fromObject(handle.data.getSlot(44));
    frameA = AnimationFrame.fromObject(handle.data.getSlot(45));
    frameC = AnimationFrame.fromObject(handle.data.getSlot(46));
  }
  
  @Override
  public final void onFrameTick(int time, int elapsed)
  {
    if ((animating) && (moveTimeline.time > 50))
      finishAnim();
    super.onFrameTick(time, elapsed);
    // The hp panel started by releasePanel is stopped once its time passes 350.
    if ((hpPanel.isRegistered()) && (hpPanel.time > 350))
      TextHelper.stopTimeline(hpPanel);
    if ((phase == 0) && (!infoPanel.isRegistered())) {
      // In phase 0 with no info panel, moveAction picks a new random index out of 9 once more than
      // 100 has built up. With 40 per tick, that happens on the third tick, and any excess is
      // discarded.
      counter += elapsed;
      if (counter > 100) {
        moveAction.updateIndex(RandomUtil.nextRandom() % 9);
        counter = 0;
      }
    }
  }
  
  public final void playAnim(int mode, int frame, boolean active, boolean scale) {
    // mode is one-based, so mode 1 selects index 0 in both tables.
    hitAction.updateIndex(decrement(mode));
    getOwner().updateIndex(decrement(mode));
    if (scale) {
      applyFrame(frame);
      if (active) setPhase(1); else
        setPhase(2);
    } else {
      // Without scale, frame and active are ignored and the target is hidden.
      idle();
    }
  }
  
  public final void idle() {
    setPhase(3);
  }
  
  public final void resetState() {
    // Hides the unit, registers it and both timelines, restarts them, then picks a new baseY.
    setPhase(3);
    register();
    moveTimeline.register();
    moveTimeline.restart();
    shakeTimeline.register();
    shakeTimeline.restart();
    baseY = randomOffset();
  }
  
  public final void startSlideIn()
  {
    if (animating) finishAnim();
    baseY = randomOffset();
    buildSlideIn();
  }
  
  public final void startRaiseMove() {
    buildRaiseMove();
  }
  
  public final void startShake() {
    if (animating) finishAnim();
    baseY = randomOffset();
    buildShake();
  }
  
  public final void releasePanel()
  {
    TextHelper.startTimeline(hpPanel);
  }
  
  /**
   * Strict comparisons make points on the target's edges count as outside.
   */
  public final boolean contains(short x, short y) { return (target.getAbsX() < x) && (x < target.getAbsX() + target.width) && 
    
      (target.getAbsY() < y) && (y < target.getAbsY() + target.height);
  }
  

  @Override
  public final void releaseResources()
  {
    unregister();
    moveTimeline.unregister();
    shakeTimeline.unregister();
    TextHelper.stopTimeline(hpPanel);
    super.releaseResources();
  }
  
  @Override
  public final int getCursorKind() { return 1; }
  
  @Override
  public final boolean isInMotion() {
    return animating;
  }
  
  @Override
  public final short[] getCursorPoint() {
    // The cursor sits at the target's right edge plus an offset, at its absolute y plus an offset.
    return ShortArrays.pairOf((short)(target.x + target.width + SettingsReader.dieCursorOffsetX()), 
      (short)(target.getAbsY() + SettingsReader.dieCursorOffsetY()));
  }
}
