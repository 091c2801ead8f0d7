/*
 * Static layout and text helpers: aligning a widget inside its parent, mapping kinds to slot
 * indices, upper-casing ASCII letters, shortening text to a width with trailing dots, and starting
 * or stopping a timeline.
 */
package unnamed;

public final class TextHelper {
	public static DisplayNode identity(DisplayNode group) {
		return group;
	}

	/**
	 * Kinds 7..16 map to 0..9 and all others to -1; for example, 9 gives 2.
	 */
	public static int slotIndexOf(int kind) {
		int base = 7;
		int count = 10;
		return kind >= base && kind <= base + count - 1 ? kind - base : -1;
	}

	/**
	 * Indices 0..2 align to the top, 3..5 to the middle and 6..8 to the bottom, each row going
	 * left, centre, right; any other index leaves the widget where it is.
	 */
	public static void alignByIndex(Widget2 widget, int index) {
		switch (index) {
		case 0:
			alignTo(widget, 0, 3);
			break;
		case 1:
			alignTo(widget, 0, 2);
			break;
		case 2:
			alignTo(widget, 0, 4);
			break;
		case 3:
			alignTo(widget, 2, 3);
			break;
		case 4:
			alignTo(widget, 2, 2);
			break;
		case 5:
			alignTo(widget, 2, 4);
			break;
		case 6:
			alignTo(widget, 1, 3);
			break;
		case 7:
			alignTo(widget, 1, 2);
			break;
		case 8:
			alignTo(widget, 1, 4);
			break;
		default:
			break;
		}
	}

	public static CString createBlankText() {
		return ByteUtil.fromString("");
	}

	/**
	 * The position is relative to the parent: vertical 0 is the top, 1 the bottom and 2 the
	 * centre; horizontal 3 is the left, 2 the centre and 4 the right. Unknown codes give 0.
	 */
	private static void alignTo(Widget2 widget, int vertical, int horizontal) {
		Widget2 parent = widget.parent;
		short width = widget.width;
		short height = widget.height;
		short parentWidth = parent.width;
		short parentHeight = parent.height;
		int offsetY;
		switch (vertical) {
			case 0: {
				offsetY = 0;
				break;
			}
			case 1: {
				offsetY = parentHeight - height;
				break;
			}
			case 2: {
				// Each size is halved separately, so a parent 11 high and a widget 4 high give 5 -
				// 2 = 3.
				offsetY = parentHeight / 2 - height / 2;
				break;
			}
			default: {
				offsetY = 0;
			}
		}
		int offsetX;
		switch (horizontal) {
			case 2: {
				offsetX = parentWidth / 2 - width / 2;
				break;
			}
			case 3: {
				offsetX = 0;
				break;
			}
			case 4: {
				offsetX = parentWidth - width;
				break;
			}
			default: {
				offsetX = 0;
			}
		}
		widget.setPosition((short) offsetX, (short) offsetY);
	}

	public static DisplayNode firstChildOf(DisplayNode node) {
		return (DisplayNode) node.childAt(0);
	}

	public static CString createEmptyText() {
		return ByteUtil.toCString("");
	}

	/**
	 * Only the ASCII bytes a to z change, by subtracting 32; every other byte is kept.
	 */
	public static void toUpperCase(CString text) {
		int length = text.length();
		for (int i = 0; i < length; ++i) {
			byte c = text.charAt(i);

			boolean lower;
			if (c >= 'a' && c <= 'z') {
				lower = true;
			} else {
				lower = false;
			}

			if (lower) {
				text.setCharAt(i, (byte)(c - 32));
			}
		}
	}

	public static void startTimeline(TaskGroup timeline) {
		timeline.register();
		timeline.time = 0;
		timeline.play();
		timeline.onFrameTick(0, 0);
		timeline.invalidateChildren();
	}

	public static void stopTimeline(TaskGroup timeline) {
		timeline.restart();
		timeline.unregister();
	}

	private static void trimTrailingSpaces(CString text) {
		// Byte 32 is the space character.
		for (int b = text.length(); b > 0 && text.charAt(b - 1) == 32; --b) {
			text.removeAt(b - 1);
		}
	}

	// Shortens the text with "..." until it fits into maxWidth.
	public static void truncateToWidth(CString text, int maxWidth, ChunkReader font) {
		if (font.measure(text) > maxWidth) {
			trimTrailingSpaces(text);
			// If the text was only spaces, it becomes a single space instead of dots.
			if (text.isEmpty()) {
				text.append(ByteUtil.fromString(" "));
			} else {
				text.append(ByteUtil.fromString("..."));

				// For example, with maxWidth 50, the character just before the dots of "Hello
				// world..." is removed one at a time until the text measures under 50.
				for (int width = font.measure(text); width >= maxWidth && text.length() > 3; width = font.measure(text)) {
					// Removes the character just before the three dots until the text is narrower
					// than maxWidth, or only the dots are left.
					text.removeAt(text.length() - 4);
				}

				// Drops spaces left just before the three dots.
				while (text.length() > 3 && text.charAt(text.length() - 4) == 32) {
					text.removeAt(text.length() - 4);
				}
			}
		}
	}
}
