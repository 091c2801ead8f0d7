/*
 * A battle-scene panel whose display group is fetched in prepare, so prepare must run before
 * update or reset use it. setEnabled keeps rightTimer at the larger of its current value and a
 * fresh buildPages result. onActivate sets leftTimer before the parent activates.
 */
package unnamed;

public class UiPanel extends BattleScene {
    public ItemGroup display;

    @Override
    public final void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        super.rightTimer = RandomUtil.max(this.buildPages(true, true, null), super.rightTimer);
    }

    @Override
    public void dispose() {
        this.display = null;
        super.dispose();
    }

    @Override
    public void onActivate(boolean active) {
        super.leftTimer = this.buildPages(false, true, null);
        super.onActivate(active);
    }

    @Override
    public void update() {
        super.update();
        this.display.alignToItem();
    }

    @Override
    public final void reset() {
        super.reset();
        this.display.addToRoot();
    }

    @Override
    public final void prepare() {
        super.prepare();
        this.display = ItemGroup.asGroup(slot.getSlot(-1));
    }
}
