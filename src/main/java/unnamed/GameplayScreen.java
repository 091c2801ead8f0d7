package unnamed;

public final class GameplayScreen extends BattleScene {
    public ShortStateHolder scrollCurve;
    public TextBlock endingText;
    public TaskGroup scrollTimeline;

    /**
     * Builds two samples in the scroll curve: sample 0 at time 0 with offset left, sample 1
     * at scrollEnd with offset minus the text height.
     */
    private void setupScroll() {
        short[] state = this.scrollCurve.keyTable;
        short left = endingText.parent.height;
        short fullTextHeight = endingText.height;

        // Integer division, so this is how many whole lines fit in the text, not a pixel height.
        int wholeLines = fullTextHeight / endingText.font.getSize();
        // Clamped to the short range because it is cast to short below; for example 40 lines give
        // 40000, stored as 32767.
        int scrollEnd = wholeLines * 1000;
        if (scrollEnd > 32767) {
            scrollEnd = 32767;
        }

        LookupTable.updateSample(0, (short)0, new int[]{0, left}, state);
        LookupTable.updateSample(1, (short)scrollEnd, new int[]{0, -fullTextHeight}, state);
        TextHelper.startTimeline(scrollTimeline);
    }

    @Override
    public final boolean canEnter(int sceneId) {
        // Entering scene 7 commits the dice board before the base class decides whether entry is
        // allowed, so the commit happens even if entry is refused.
        if (sceneId == 7) {
            GameApp.getApp().diceBoard.commit();
        }
        return super.canEnter(sceneId);
    }

    @Override
    public final void dispose() {
        this.endingText = null;
        if (this.scrollTimeline != null) {
            TextHelper.stopTimeline(this.scrollTimeline);
            this.scrollTimeline = null;
        }
        if (this.scrollCurve != null) {
            this.scrollCurve = null;
        }
        super.dispose();
    }

    /**
     * The ending text is rebuilt from resources each update, uppercased, then the scroll is
     * recomputed against the new text.
     */
    @Override
    public final void update() {
        super.update();
        this.softKeys.setLabels(1285);

        CString text = new CString();
        text.append(CString.cast(slot.getSlot(4)));
        text.append(CString.cast(slot.getSlot(5)));
        text.append(GameScreen4.newVersionText());
        text.append(CString.cast(slot.getSlot(6)));
        text.append(CString.cast(slot.getSlot(7)));

        TextHelper.toUpperCase(text);
        this.endingText.setTextFrom(text);
        setupScroll();
    }

    /**
     * Resource slots 1 to 3 supply the text, scroll timeline and scroll curve; update and setupScroll
     * assume these are non-null.
     */
    @Override
    public final void prepare() {
        super.prepare();
        this.endingText = TextBlock.from(slot.getSlot(1));
        this.scrollTimeline = TaskGroup.from(slot.getSlot(2));
        this.scrollCurve = ShortStateHolder.castState(slot.getSlot(3));
    }
}
