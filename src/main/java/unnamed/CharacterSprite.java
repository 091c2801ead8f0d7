/*
 * Shows a left and a right UnitSprite picked from a sheet loaded from the model cache. setLabels
 * and setPair both tear down the previous units through clearUnits, reload the sheet and choose
 * new units, either by index bytes or by text. The units are attached at once if this node is
 * attached, or later by onVisibility(true). selected records that a sheet and units are held.
 * flagged and hasRight record which units got custom text, so clearUnits can restore the fallback
 * text before moving them to nextTile.
 */
package unnamed;

public final class CharacterSprite
  extends DisplayNode
{
  public boolean selected;
  public StateReader sheet;
  public UnitSprite leftUnit;
  public UnitSprite rightUnit;
  public boolean flagged;
  public boolean hasRight;
  public DisplayNode nextTile;
  
  /**
   * Both UnitSprite instances are created and discarded.
   */
  public CharacterSprite() { new UnitSprite(); new UnitSprite(); }
  
  private void loadSheet()
  {
    ChunkSlot loader = GameApp.getApp().modelCache.get(1078427694);
    sheet = loader.data;
    GameApp.getApp().modelCache.release(loader);
    selected = true;
  }
  
  /**
   * height is cut to a byte before widening, so 200 is stored as -56.
   */
  private void setLeft(CString source, int height) {
    leftUnit = UnitSprite.cast(sheet.getSlot(3));
    ((TextBlock)leftUnit.childAt(0)).setTextFrom(source);
    leftUnit.mode = ((short)(byte)height);
    flagged = true;
  }
  
  /**
   * Does nothing unless a sheet is held. Otherwise it restores the fallback text where custom text
   * was set and moves both units into a fresh tile node.
   */
  private void clearUnits() {
    if (selected) {
      CString fallback = CString.cast(sheet.getSlot(2));
      nextTile = DisplayNode.fromObject(sheet.getSlot(1));
      if (flagged) {
        ((TextBlock)leftUnit.childAt(0)).setTextFrom(fallback);
        leftUnit.mode = 0;
      }
      if (hasRight) {
        ((TextBlock)rightUnit.childAt(0)).setTextFrom(fallback);
        rightUnit.mode = 0;
      }
      leftUnit.setContainer(nextTile);
      rightUnit.setContainer(nextTile);
      

      leftUnit = null;
      rightUnit = null;
      selected = false;
    }
  }
  
  private void setRight(CString source, int height) {
    rightUnit = UnitSprite.cast(sheet.getSlot(12));
    ((TextBlock)rightUnit.childAt(0)).setTextFrom(source);
    rightUnit.mode = ((short)(byte)height);
    hasRight = true;
  }
  
  private void attachUnits() {
    leftUnit.setContainer(this);
    rightUnit.setContainer(this);
  }
  
  // Low byte selects the left sprite, the next byte the right one
  public final void setLabels(int i) {
    clearUnits();
    loadSheet();
    // For i = 0x0302, the left sprite comes from slot 6 and the right one from slot 16.
    leftUnit = UnitSprite.cast(sheet.getSlot((i & 0xFF) + 4));
    rightUnit = UnitSprite.cast(sheet.getSlot(((i & 0xFF00) >> 8) + 13));
    // These sprites come straight from the sheet with no custom text, so clearUnits leaves their
    // text alone.
    flagged = false;
    hasRight = false;
    if (isAttached()) {
      attachUnits();
    }
  }
  
  public final void setPair(CString rightHand, int rightHeight, CString leftHand, int leftHeight) {
    clearUnits();
    loadSheet();
    setRight(rightHand, rightHeight);
    setLeft(leftHand, leftHeight);
    if (isAttached()) {
      attachUnits();
    }
  }
  
  public final boolean onKeyCommand(int iid, boolean down)
  {
    // Keys count only while units are held and this node is attached.
    boolean s = (selected) && (isAttached());
    if (s) {
      if (iid == 6) {
        // A key press disables the unit and its release enables it again.
        rightUnit.setEnabled((down ? false : true));
        return true;
      }
      if (iid == 5) {
        leftUnit.setEnabled((down ? false : true));
        return true;
      }
    }
    return false;
  }
  
  @Override
  public final void onVisibility(boolean visible)
  {
    if (visible) {
      super.onVisibility(visible);
      if (selected) {
        // This node's bounds are taken from the tile each time it is shown.
        nextTile = DisplayNode.fromObject(sheet.getSlot(1));
        setBoundsFrom(nextTile.getBounds());
        attachUnits();
      }
    } else {
      // Hiding discards the units and the sheet, so a later show without setLabels or setPair
      // leaves nothing selected.
      clearUnits();
      nextTile = null;
      sheet = null;
      super.onVisibility(visible);
    }
  }
}
