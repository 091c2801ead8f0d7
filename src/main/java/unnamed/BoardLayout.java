/*
 * Positions the text blocks and arrow row of an item group according to a numbered pattern. layout
 * is the entry point: it takes the group's first child as the content node and its second as the
 * arrow row. It then hands off to a single-caption, row-based or centered routine, and always
 * finishes with alignToItem. The row patterns copy the first item's children into the group and
 * stack them as pairs, caption/description triples or three-block columns, returning the content
 * height they used.
 */
package unnamed;

public final class BoardLayout {

	/**
	 * Rounds the height left above the arrow row down to a multiple of the first argument: (100 -
	 * 20) / 15 * 15 gives 75. A zero first argument makes the integer division throw
	 * ArithmeticException.
	 */
	private static int computeSpan (int count, int itemHeight, int arrowRowHeight) {
		return (itemHeight - arrowRowHeight) / count * count;
	}

	/**
	 * Two items share each row and rows advance by itemHeight, while the returned height is
	 * itemHeight / 2 per item: six items at height 20 fill rows at 0, 20 and 40 and report 60.
	 */
	private static int layoutPairs (ItemGroup items, int count, short itemHeight) {
		int totalHeight = itemHeight / 2 * count;
		int currentY = 0;
		// Steps two at a time, so items i and i + 1 must both exist for every even i below count.
		for (int i = 0; i < count; i = i + 2) {
			Widget2 first = (TextBlock) items.getItem(i);
			Widget2 second = (TextBlock) items.getItem(i + 1);
			first.setPosition(first.x, (short) currentY);
			second.setPosition(second.x, (short) currentY);
			currentY = currentY + itemHeight;
		}
		return totalHeight;
	}

	/**
	 * Sizes the caption block to its measured text width and places the description to its right
	 * on the same row, narrowed by that width. Returns how many rows of itemHeight the triple
	 * used: 1, or the third block's line count plus 1 when the description wraps into it.
	 */
	private static int layoutTriple (TextBlock first, TextBlock second, TextBlock third, int currentY, short itemHeight) {
		ChunkReader font = first.font;
		int labelWidth = font.measure(first.text);
		Widget2 label = first;
		short labelWidth2 = (short) labelWidth;
		short labelHeight = first.height;
		label.setSize(labelWidth2, labelHeight);
		Widget2 labelSibling = first;
		short sibX = labelSibling.x;
		short sibY = (short) currentY;
		labelSibling.setPosition(sibX, sibY);
		Widget2 descField = second;
		short descWidth = (short) (second.width - labelWidth);
		short descHeight = second.height;
		descField.setSize(descWidth, descHeight);
		Widget2 descField2 = second;
		// The description's new x adds the caption width and the caption's own x to its previous
		// x, so it starts past the caption.
		short descX = (short) (second.x + labelWidth + first.x);
		short descY = (short) currentY;
		descField2.setPosition(descX, descY);
		int rowIncrement;
		if (second.lineCount > 1) {
			// The description wraps: keep its first line and move the rest to the third item.
			CString textBeforeWrap;
			CString textAfterWrap;
			// With no space in the text, the description is emptied and all of its text moves to
			// the third block.
			if (isSingleLine(second)) {
				textBeforeWrap = new CString();
				textAfterWrap = new CString(new CString(second.text));
			}
			else {
				textBeforeWrap = new CString();
				CString firstLine = second.getLine((int) second.startIndex);
				textBeforeWrap.append(firstLine);
				CString fullText = second.text;
				// The one character after the first line is skipped so the continuation does not
				// start with the separator.
				int startIdx = textBeforeWrap.length() + 1;
				textAfterWrap = new CString(new CString(fullText.substring(startIdx, -1)));
			}
			second.setTextFrom(textBeforeWrap);
			third.setTextFrom(textAfterWrap);
			Widget2 thirdWidget = third;
			short thirdX = thirdWidget.x;
			// The continuation sits one row below the caption row.
			short thirdY = (short) (currentY + itemHeight);
			thirdWidget.setPosition(thirdX, thirdY);
			rowIncrement = third.lineCount + 1;
		}
		else {
			rowIncrement = 1;
		}
		return rowIncrement;
	}

	/**
	 * Replaces the group's items with the children of its current first item, then lays them out
	 * by pattern: 2 triples, 1 pairs, 3 columns, anything else a height of 0. The source node gets
	 * the rounded span height and the first child the height the pattern reported.
	 */
	private static void layoutRow (ItemGroup items, DisplayNode sourceNode, DisplayNode parent, int layoutPattern, int groupWidth, int groupHeight, int arrowRowHeight) {
		DisplayNode firstChild = (DisplayNode) items.getItem(0);
		short count = firstChild.countChildren();
		// Capacity and count are set before the copy loop so setItem has room for every child.
		items.setCapacity(count);
		items.count = count;
		for (int i = 0; i < count; i++) {
			items.setItem(i, firstChild.childAt(i));
		}
		short itemH = firstChild.childAt(0).height;
		// The first child's height is the rounding step for the span.
		int span = computeSpan(itemH, groupHeight, arrowRowHeight);
		// The arrow row is pinned to the bottom of the group, its top at group height minus its
		// own height.
		parent.setPosition(parent.x, (short) (groupHeight - arrowRowHeight));
		int totalH;
		if (layoutPattern == 2) {
			totalH = layoutTriples(items, count, itemH);
		}
		else if (layoutPattern == 1) {
			totalH = layoutPairs(items, count, itemH);
		}
		else if (layoutPattern == 3) {
			totalH = layoutColumns(items, count, itemH);
		}
		else {
			totalH = 0;
		}
		sourceNode.setSize((short) groupWidth, (short) span);
		firstChild.setSize((short) groupWidth, (short) totalH);
		firstChild.setPosition(sourceNode.x, sourceNode.y);
		// The first child is attached under the source node only after both have been sized.
		firstChild.setContainer(sourceNode);
	}

	/**
	 * Attaches item 0 to the content node, gives it the caption and the full width, then drops the
	 * arrow row to the bottom and sizes the content node to the span rounded to the font size.
	 */
	private static void layoutSingle (ItemGroup items, DisplayNode node, DisplayNode arrows, CString caption, int itemWidth, int itemHeight, int arrowRowHeight) {
		TextBlock parent = (TextBlock) items.getItem(0);
		parent.setContainer(node);
		parent.setTextFrom(caption);
		parent.setSize((short) itemWidth, parent.height);
		int spanHeight = computeSpan(parent.font.getSize(), itemHeight, arrowRowHeight);
		Widget2 arrowsWidget = arrows;
		short arrowsX = arrowsWidget.x;
		short arrowsY = (short) (itemHeight - arrowRowHeight);
		arrowsWidget.setPosition(arrowsX, arrowsY);
		node.setSize((short) itemWidth, (short) spanHeight);
	}

	public static void layout (ItemGroup items, CString caption, int pattern) {
		DisplayNode node = (DisplayNode) items.childAt(0);
		DisplayNode arrows = (DisplayNode) items.childAt(1);
		UnitSprite arrow1 = (UnitSprite) arrows.childAt(0);
		UnitSprite arrow2 = (UnitSprite) arrows.childAt(1);
		short parentWidth = items.width;
		short parentHeight = items.height;
		short arrowsHeight = arrows.height;
		// The arrow fields are assigned crosswise: firstArrow gets the arrow row's second child
		// and secondArrow its first.
		items.firstArrow = arrow2;
		items.secondArrow = arrow1;
		items.layout = node;
		// Patterns outside 0 to 4 skip layout and only realign.
		if (pattern == 0) {
			layoutSingle(items, node, arrows, caption, parentWidth, parentHeight, arrowsHeight);
		}
		else if (pattern == 1
			|| pattern == 2
			|| pattern == 3) {
			layoutRow(items, node, arrows, pattern, parentWidth, parentHeight, arrowsHeight);
		}
		else if (pattern == 4) {
			layoutCentered(items, node, arrows, caption, parentWidth, parentHeight, arrowsHeight);
		}
		items.alignToItem();
	}

	/**
	 * True when the text holds no space character; layoutTriple then moves the whole text instead
	 * of splitting it.
	 */
	private static boolean isSingleLine (TextBlock widget) {
		CString string = new CString(widget.text);
		CString space = ByteUtil.fromString(" ");
		return string.indexOfCString(space) == -1;
	}

	/**
	 * Walks the items three at a time; each advance comes from layoutTriple, so a triple whose
	 * description wraps into a two-line third block moves the next triple down 3 rows.
	 */
	private static int layoutTriples (ItemGroup items, int count, short itemHeight) {
		int totalHeight = 0;
		int currentY = 0;
		for (int i = 0; i < count; i = i + 3) {
			TextBlock first = (TextBlock) items.getItem(i);
			TextBlock second = (TextBlock) items.getItem(i + 1);
			TextBlock third = (TextBlock) items.getItem(i + 2);
			int extraLines = layoutTriple(first, second, third, currentY, itemHeight);
			currentY = currentY + extraLines * itemHeight;
			totalHeight = totalHeight + extraLines * itemHeight;
		}
		return totalHeight;
	}

	/**
	 * Like layoutSingle, but when the caption is shorter than the group the content node takes the
	 * caption's height and is centered vertically: group 100 and text 40 give a top offset of 30.
	 */
	private static void layoutCentered (ItemGroup items, DisplayNode node, DisplayNode arrows, CString caption, int itemWidth, int itemHeight, int arrowRowHeight) {
		TextBlock parent = (TextBlock) items.getItem(0);
		parent.setContainer(node);
		parent.setTextFrom(caption);
		parent.setSize((short) itemWidth, parent.height);
		short textHeight = parent.height;
		int spanHeight = computeSpan(parent.font.getSize(), itemHeight, arrowRowHeight);
		if (textHeight < itemHeight) {
			int topOffset = (itemHeight - textHeight) / 2;
			node.setSize((short) itemWidth, (short) textHeight);
			node.setPosition(node.x, (short) topOffset);
		}
		else {
			node.setSize((short) itemWidth, (short) spanHeight);
		}
		Widget2 arrowsWidget = arrows;
		short arrowsX = arrowsWidget.x;
		short arrowsY = (short) (itemHeight - arrowRowHeight);
		arrowsWidget.setPosition(arrowsX, arrowsY);
	}

	/**
	 * Each item is a column node with three text children: top at 0, middle at the middle block's
	 * own height less the top padding, and bottom below that by its own height less the bottom
	 * padding. The returned height is itemHeight per column, whatever these offsets are.
	 */
	private static int layoutColumns (ItemGroup items, int count, short itemHeight) {
		int totalHeight = itemHeight * count;
		int i = 0;
		while (i < count) {
			DisplayNode column = (DisplayNode) items.getItem(i);
			Widget2 top = (TextBlock) column.childAt(0);
			Widget2 middle = (TextBlock) column.childAt(1);
			Widget2 bottom = (TextBlock) column.childAt(2);
			top.setPosition(top.x, (short) 0);
			short middleY = (short) (middle.height - Metrics.paddingTop());
			middle.setPosition(middle.x, middleY);
			short bottomY = (short) (middleY + bottom.height - Metrics.paddingBottom());
			bottom.setPosition(bottom.x, bottomY);
			i++;
		}
		return totalHeight;
	}
}
