/*
 * Holds fifteen entries keyed by each entry's kind, 0 to 14; putting the same kind again replaces
 * the earlier entry.
 */
package unnamed;

public final class SlotTable{
  public ActionEntry[] slots = null;

  public SlotTable(){
    slots = new ActionEntry[15];
  }

  public final ActionEntry getSlot(int index){
    return slots[index];
  }

  public final void putSlot(ActionEntry se) {
    slots[se.kind] = se;
  }
}
