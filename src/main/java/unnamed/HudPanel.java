package unnamed;

/**
 * Text panel built from registry entry 292, placed so that its text is
 * centered at a given screen position.
 */
public final class HudPanel extends BaseState {

    /**
     * Set text, measure it, size the text block and position the panel.
     *
     * @param text    text to show
     * @param centerX Center X on screen
     * @param centerY Center Y on screen
     */
    private void centerElementAt(CString text, short centerX, short centerY) {
        // The owner's first child must be a TextBlock; the cast fails otherwise.
        TextBlock textBlock = (TextBlock) this.owner.childAt(0);
        textBlock.setTextFrom(new CString(text));
        short textWidth = (short) textBlock.font.measure(textBlock.text);
        short textHeight = (short) textBlock.font.getSize();
        textBlock.setSize(textWidth, textHeight);
        short hudWidth = (short) GameApp.getApp().width;
        // The panel spans the full screen width and is two lines tall.
        short hudHeight = (short) (textHeight * 2);
        this.owner.setSize(hudWidth, hudHeight);
        // The position is offset by half the text size, so the text is centered at (centerX,
        // centerY), e.g. width 40 at centerX 100 gives x = 80.
        this.owner.setPosition(
                (short) (centerX - textWidth / 2),
                (short) (centerY - textHeight / 2));
    }

    @Override
    public final void update() {
        // The owner must be set by update() before handle() is called.
        this.owner = DisplayNode.fromObject(this.handle.data.getSlot(292));
    }

    @Override
    public final void handle(CString text, short centerX, short centerY) {
        this.centerElementAt(text, centerX, centerY);
    }
}
