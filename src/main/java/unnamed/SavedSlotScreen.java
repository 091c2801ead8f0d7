/*
 * prepare fetches the group from slot -1, and dispose stores its selected index before dropping
 * it. reset then puts the item at that index back on the root and selects it. setEnabled and
 * onActivate build the pages, passing whether cursorSlot is set; setEnabled keeps the larger of
 * the result and rightTimer.
 */
package unnamed;

/**
 * Remembers the selected index of slotData across dispose and reset. useSavedSlot
 * decides whether the page builders receive that group or null.
 */
public class SavedSlotScreen extends BattleScene
{
    public ItemGroup2 slotData;
    public int savedSlot;
    public boolean useSavedSlot;
    
    public SavedSlotScreen() {
        super();
        this.useSavedSlot = true;
    }
    
    @Override
    public void setEnabled(final boolean b) {
        final boolean b2 = this.cursorSlot != null;
        super.setEnabled(b);
        if (this.useSavedSlot) {
            this.rightTimer = RandomUtil.max(this.buildPages(true, b2, this.slotData), this.rightTimer);
        }
        else {
            this.rightTimer = RandomUtil.max(this.buildPages(true, b2, null), this.rightTimer);
        }
    }
    
    @Override
    public void dispose() {
        if (this.slotData != null) {
            if (this.slotData.selectedIndex >= 0) {
                // A negative index (nothing selected) leaves the earlier savedSlot in place.
                this.savedSlot = this.slotData.selectedIndex;
            }
            this.slotData = null;
        }
        super.dispose();
    }
    
    @Override
    public void onActivate(final boolean b) {
        final boolean b2 = this.cursorSlot != null;
        if (this.useSavedSlot) {
            this.leftTimer = this.buildPages(false, b2, this.slotData);
        }
        else {
            this.leftTimer = this.buildPages(false, b2, null);
        }
        super.onActivate(b);
    }
    
    @Override
    public void reset() {
        super.reset();
        // slotData is null after dispose, so prepare must run again before reset.
        this.slotData.itemAt(this.savedSlot).addToRoot();
        this.slotData.selectWithEvent(this.savedSlot, true);
    }
    
    @Override
    public void prepare() {
        super.prepare();
        this.slotData = ItemGroup2.castItem(slot.getSlot(-1));
    }
}
