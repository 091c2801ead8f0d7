/*
 * On update, the screen gathers a label, value and sprite for each row of its first child table
 * from three slot ranges. It then fills a dot leader into each row and shows the sprites of rows
 * that are not enabled. Finally it lays the display out and sets its soft keys.
 */
package unnamed;

public final class GridScreen extends UiPanel {
    public TextBlock[] labels = null;
    public TextBlock[] values = null;
    public FrameObject[] sprites = null;

    public GridScreen() {
    }

    @Override
    public final void dispose() {
        // Drops the row arrays before the base class disposes.
        this.labels = null;
        this.values = null;
        this.sprites = null;
        super.dispose();
    }

    @Override
    public final void update() {
        super.update();
        // The row count comes from this table's children, so each slot range must hold at least
        // that many entries.
        DisplayNode table = (DisplayNode)this.display.childAt(0);
        short rows = table.countChildren();
        this.labels = new TextBlock[rows];
        this.values = new TextBlock[rows];
        this.sprites = new FrameObject[rows];

        for(int i = 0; i < rows; ++i) {
            // Labels start at slot 3, values at 17 and sprites at 31, so the ranges are 14 slots
            // apart.
            this.labels[i] = TextBlock.from(this.slot.getSlot(i + 3));
            this.values[i] = TextBlock.from(this.slot.getSlot(i + 17));
            this.sprites[i] = FrameObject.castFrom(this.slot.getSlot(i + 31));
        }

        this.setup(table, rows);
        BoardLayout.layout(this.display, null, 3);
        this.softKeys.setLabels(768);
    }

    private void setup(DisplayNode list, int count) {
        this.buildText(list, count);
        this.enableSprites(count);
    }

    private void buildText(DisplayNode list, int count) {
        CString dots = new CString(ByteUtil.fromString("."));
        CString accumulated = new CString();
        // The first label's width and font are used for every row, so the table needs at least one
        // row.
        short available = this.labels[0].width;
        int dotWidth = this.labels[0].font.measureRange(dots, 0, dots.length());

        // Adds dots while one more still fits. With a width of 50 and dots 4 wide, it stops at 12
        // dots measuring 48.
        for(int i = 0; i + dotWidth <= available; i = this.labels[0].font.measureRange(accumulated, 0, accumulated.length())) {
            accumulated.append(dots);
        }

        for(int i = 0; i < count; ++i) {
            // The third child of each row gets its own copy of the dot string.
            TextBlock label = (TextBlock)((DisplayNode)list.childAt(i)).childAt(2);
            label.setTextFrom(new CString(accumulated));
        }

    }

    private void enableSprites(int count) {
        for(int i = 0; i < count; ++i) {
            // Only rows that are not enabled have their sprite switched on; nothing here switches
            // a sprite off.
            if(!GameUtil.isEnabled(i)) {
                this.sprites[i].setActive(true);
            }
        }

    }
}
