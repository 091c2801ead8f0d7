/*
 * Lays out a panel whose child 1 is a content node and child 2 a row holding two arrow sprites.
 * The content node is stretched over the whole panel. Every item gets the panel's width and is
 * placed one after another along x inside the content, and the widest TextBlock label is measured
 * along the way. That width and the arrow image width then size a centred block with an arrow
 * image at each end, each arrow sprite covering half the row, before the panel aligns to its item.
 */
package unnamed;

public final class ScreenLayoutHelper {
    public static void layoutScreen(ItemGroup2 panel) {
        // Children 1 and 2 must be DisplayNode instances and the row's children 0 and 1 UnitSprite
        // instances, or the casts throw ClassCastException.
        DisplayNode content = (DisplayNode) panel.childAt(1);
        DisplayNode arrowRow = (DisplayNode) panel.childAt(2);

        // Row child 0 is stored as the panel's secondArrow and child 1 as its firstArrow; only the
        // first child of secondArrow supplies the arrow width used for both ends.
        UnitSprite secondArrow = (UnitSprite) arrowRow.childAt(0);
        UnitSprite firstArrow = (UnitSprite) arrowRow.childAt(1);

        short totalWidth = panel.width;
        short totalHeight = panel.height;

        short secondArrowWidth = secondArrow.childAt(0).width;
        short rowWidth = totalWidth;
        int textBlockWidth = 0;

        content.setPosition((short) 0, (short) 0);
        content.setSize(totalWidth, totalHeight);

        panel.firstArrow = firstArrow;
        panel.secondArrow = secondArrow;
        panel.layout = content;

        int itemIndex = 0;
        int xCursor = 0;
        int count = panel.itemCount();

        // Items sit side by side at x = index * rowWidth, so with a width of 240 they land at 0,
        // 240, 480; each keeps its own y and height.
        while (itemIndex < count) {
            UnitSprite item = panel.itemAt(itemIndex);
            item.setSize(rowWidth, item.height);
            item.setPosition((short) xCursor, item.y);
            item.setContainer(content);

            TextBlock label;

            // Only items whose first child is a TextBlock count toward the widest label; the
            // others are placed but not measured.
            if (item.childAt(0) instanceof TextBlock) {
                label = (TextBlock) item.childAt(0);
                label.setSize(rowWidth, item.height);

                int measured = label.font.measure(label.text);
                if (textBlockWidth < measured) {
                    textBlockWidth = measured;
                }
            }

            itemIndex++;
            xCursor += rowWidth;
        }

        // The padding beside the arrows shrinks until both arrows and the widest label fit.
        int padding = secondArrowWidth * 4 + textBlockWidth <= rowWidth ? secondArrowWidth
                : secondArrowWidth * 3 + textBlockWidth <= rowWidth ? secondArrowWidth / 2
                : secondArrowWidth / 2 + textBlockWidth + secondArrowWidth * 2 <= rowWidth ? secondArrowWidth / 4
                : 0;
        // Example: arrow width 16, widest label 100, row 240. 4*16 + 100 = 164 fits, so padding is
        // 16, blockWidth is 2*16 + 2*16 + 100 = 164 and startX is (240 - 164) / 2 = 38.
        int blockWidth = padding * 2 + (secondArrowWidth * 2 + textBlockWidth);
        int startX = (rowWidth - blockWidth) / 2;

        arrowRow.setSize(rowWidth, totalHeight);
        arrowRow.setPosition((short) 0, (short) 0);
        // Each arrow sprite covers half the row width and twice its earlier height; the left one
        // starts at x 0 and the right one at rowWidth / 2.
        secondArrow.setSize((short) (rowWidth / 2), (short) (secondArrow.height * 2));
        secondArrow.setPosition((short) 0, (short) 0);
        secondArrow.childAt(0).setPosition((short) startX, (short) 0);
        firstArrow.setSize((short) (rowWidth / 2), (short) (firstArrow.height * 2));
        firstArrow.setPosition((short) (rowWidth / 2), (short) 0);
        // Offset inside the right half so the image ends where the block ends: with the example
        // numbers, 164 / 2 - 16 = 66, placed from 120 gives 186, and 186 + 16 = 202 = 38 + 164.
        firstArrow.childAt(0).setPosition((short) (blockWidth / 2 - secondArrowWidth), (short) 0);

        // Runs last, after every item and both arrows have their final size and position.
        panel.alignToItem();
    }
}
