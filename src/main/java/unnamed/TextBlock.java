/*
 * A text widget that lays its string out either as one measured line or, when multiline, as
 * wrapped lines fitted to its width. For multiline text, rebuildLayout runs computeBreaks to get a
 * start, end and width per line, packs starts and ends into offsets and widths into breaks, and
 * sizes the widget to the line count; single-line text is instead trimmed and measured by
 * recompute. draw hands offsets and widths to the drawer starting at startIndex, and changes of
 * text, font or width rebuild the layout.
 */
package unnamed;

public final class TextBlock extends Widget2 {
    /**
     * Per-line pixel widths when multiline; otherwise a single measured width in element 0.
     */
    public short[] breaks;
    /**
     * One int per line: the line start in the low 16 bits and the line end in the high 16 bits.
     */
    public int[] offsets;
    /**
     * First visible line passed to drawRows, kept in range by setFirstLine.
     */
    public short startIndex;
    /**
     * Width the wrapped layout was last built for; onResized compares the current width against
     * it.
     */
    public short lastWidth;
    public short lineCount = 1;
    public byte alignment = 0;
    public CString text = new CString();
    public ChunkReader font;
    public int length;
    public boolean multiline;
    public short textAlpha = 255;
    public boolean wrapped;

    // Fills breaks with a (start, end, width) triple per line and returns the number of lines.
    private int computeBreaks(ChunkReader metrics, int maxWidth, IntVector breaks) {
        CString text = this.text;
        ensureCapacity(breaks, 2);
        setValueA(breaks, 0, 0);
        byte ch = text.charAt(0);
        int category = CharClass.charCategory(ch);
        byte next;
        int nextCategory;
        int lastMark = -1;
        int lineWidth = 0;
        int markWidth = 0;
        boolean lastWasCarriageReturn = false;
        short spaceRunLength = 0;
        // endReason ranks the best break candidate on the current line: 4 none, 3 a hasBit32
        // character, 2 a hasBit4 character before a hasBit2 one, 1 a hasBit8 character, 0 a forced
        // break from a hasBit16 character; a new candidate replaces the old one only if it ranks
        // the same or lower.
        int endReason = 4;
        short breakIndex = 1;
        int endOfLinePos = 0;

        if (ch == 0) {
            setValueB(breaks, 0, 0);
            setValueA(breaks, 1, 1);
            breakIndex = 2;
        }

        // The text ends at the first position for which charAt reports 0.
        while (ch != 0) {
            next = text.charAt(endOfLinePos + 1);
            nextCategory = CharClass.charCategory(next);
            boolean fits = true;
            // The width with the last-glyph flag set decides whether the character fits; reaching
            // maxWidth exactly fits only when the following character has the hasBit8 category.
            int nextWidth = lineWidth + metrics.glyphWidth(ch, lineWidth == 0, true);

            if (nextWidth > maxWidth) {
                fits = false;
            } else if (nextWidth == maxWidth) {
                fits = CharClass.hasBit8(nextCategory);
            }

            lineWidth += metrics.glyphWidth(ch, lineWidth == 0, false);

            // A 13 followed by 10 is consumed as one pair; lastWasCarriageReturn makes the forced
            // break step back over both characters.
            if (ch == 13 && next == 10) {
                lastWasCarriageReturn = true;
                ch = next;
                category = nextCategory;
            } else {
                boolean shouldBreak = false;
                int nextReason = endReason;

                if (CharClass.hasBit16(category)) {
                    shouldBreak = true;
                    nextReason = 0;
                    short stepBack = (short)(lastWasCarriageReturn ? 2 : 1);

                    // A forced break right after a hasBit8 candidate also drops the characters
                    // counted for that candidate.
                    if (endReason == 1 && lastMark == endOfLinePos - stepBack) {
                        stepBack += spaceRunLength;
                    }

                    spaceRunLength = stepBack;
                } else if (endReason >= 1 && CharClass.hasBit8(category)) {
                    // Character -83 is a candidate only while it fits, and then it stays on the
                    // line (step back 0) instead of being dropped like other hasBit8 characters.
                    if (ch == -83 && !fits) {
                        shouldBreak = false;
                    } else {
                        shouldBreak = true;
                        nextReason = 1;
                        int stepBack = ch == -83 ? 0 : 1;

                        if (endReason == 1 && lastMark == endOfLinePos - 1) {
                            stepBack += spaceRunLength;
                        }

                        spaceRunLength = (short) stepBack;
                    }
                } else if (endReason >= 3 && CharClass.hasBit32(category)) {
                    spaceRunLength = 1;
                    nextReason = 3;
                    shouldBreak = true;
                }

                if (fits) {
                    if (nextReason >= 2 && CharClass.hasBit4(category) && CharClass.hasBit2(nextCategory)) {
                        spaceRunLength = 0;
                        nextReason = 2;
                        shouldBreak = true;
                    }

                    // When the last character fits, the line closes after it as a forced break.
                    if (nextReason != 0 && next == 0) {
                        if (!shouldBreak) {
                            spaceRunLength = 0;
                        }

                        shouldBreak = true;
                        nextReason = 0;
                    }
                } else if (nextReason == 4) {
                    // With no candidate yet, an overflowing character falls back to a break just
                    // before itself, keeping the width without it.
                    lastMark = (short)(endOfLinePos - 1);
                    markWidth = lineWidth - metrics.glyphWidth(ch, lineWidth == 0, false);
                }

                int breakPos;

                if (shouldBreak) {
                    markWidth = lineWidth;
                    breakPos = endOfLinePos;
                } else {
                    breakPos = lastMark;
                }

                // A candidate that fits is only remembered and scanning continues; a forced break
                // or an overflow commits a line at the best position found.
                if (nextReason != 0 && fits) {
                    endReason = nextReason;
                    category = nextCategory;
                    lastMark = breakPos;
                    ch = next;
                } else {
                    byte word = text.charAt(breakPos);
                    int currentPos = breakPos;

                    // Steps back over spaceRunLength trailing characters and removes their widths,
                    // so they end the line without counting: a break at index 9 with a run of 1
                    // ends the line at index 8.
                    while (breakPos - spaceRunLength < currentPos) {
                        markWidth -= metrics.glyphWidth(word, markWidth == 0, false);
                        currentPos = (short)(currentPos - 1);
                        if (currentPos >= 0) {
                            word = text.charAt(currentPos);
                        }
                    }

                    // When the line keeps at least one character, the last glyph's width is
                    // measured again with the last-glyph flag, matching how fits was tested.
                    if (currentPos > getValueA(breaks, breakIndex - 1)) {
                        int trimmedWidth = markWidth - metrics.glyphWidth(word, markWidth == 0, false);
                        markWidth = metrics.glyphWidth(word, trimmedWidth == 0, true) + trimmedWidth;
                    }

                    ensureCapacity(breaks, breakIndex + 1);
                    setValueC(breaks, breakIndex - 1, markWidth);
                    setValueB(breaks, breakIndex - 1, currentPos);
                    // The next line begins right after the break position, and scanning resumes
                    // there.
                    setValueA(breaks, breakIndex, breakPos + 1);
                    endReason = 4;
                    lineWidth = 0;
                    spaceRunLength = 0;
                    breakIndex++;
                    lastWasCarriageReturn = false;
                    lastMark = -1;
                    endOfLinePos = breakPos;
                    ch = text.charAt(breakPos + 1);
                    category = CharClass.charCategory(ch);
                }
            }

            endOfLinePos = (short)(endOfLinePos + 1);
        }

        ensureCapacity(breaks, breakIndex + 1);
        // A sentinel entry after the last line holds the end position and -1; the returned count
        // excludes it.
        setValueA(breaks, breakIndex, endOfLinePos);
        setValueB(breaks, breakIndex, -1);
        return breakIndex - 1;
    }

    public static TextBlock from(Object owner) {
        return (TextBlock) owner;
    }

    private static int stateIndex(int stateIndex, byte valueType) {
        return stateIndex * 3 + valueType;
    }

    private static void ensureCapacity(IntVector vector, int size) {
        int currentSize = vector.size();
        // The vector only grows, to three entries per line index up to size.
        currentSize = (currentSize <= size * 3) ? (size * 3) : currentSize;
        vector.setSize(currentSize);
    }

    private static void setValueA(IntVector vector, int stateIndex, int value) {
        vector.set(value, stateIndex(stateIndex, (byte) 0));
    }

    private static int getValueA(IntVector vector, int stateIndex) {
        return vector.get(stateIndex(stateIndex, (byte) 0));
    }

    private static void setValueB(IntVector vector, int stateIndex, int value) {
        vector.set(value, stateIndex(stateIndex, (byte) 1));
    }

    private static int getValueB(IntVector vector, int stateIndex) {
        return vector.get(stateIndex(stateIndex, (byte) 1));
    }

    private static void setValueC(IntVector vector, int stateIndex, int value) {
        vector.set(value, stateIndex(stateIndex, (byte) 2));
    }

    private static int getValueC(IntVector vector, int stateIndex) {
        return vector.get(stateIndex(stateIndex, (byte) 2));
    }

    private void recompute(boolean fixedBlanks) {
        CString text = this.text;
        int end = length;

        if (text != null && font != null) {
            if (!wrapped) {
                // Unwrapped text drops trailing characters with codes 32 and 29 from its length
                // before measuring.
                while (end > 0 && (text.charAt(end - 1) == 32 || text.charAt(end - 1) == 29)) {
                    end--;
                }

                length = end;
            }

            short max = (short)font.measureRangeOpt(text, 0, end, fixedBlanks);
            breaks = new short[] { max };
        } else if (text == null) {
            length = 0;
        }
    }

    private void updateLayout() {
        recompute(true);
    }

    private void setFirstLine(int value) {
        // Clamps to the valid lines: with 3 lines, 5 becomes 2 and -1 becomes 0.
        startIndex = (value < 0) ? (short)0 : ((value >= lineCount && lineCount > 0) ? (short)(lineCount - 1) : (short) value);
        invalidate();
    }

    private void setText(CString text) {
        this.text = text;
        // The first visible line goes back to 0 after the layout is rebuilt for the new text.
        length = this.text.length();
        rebuildLayout();
        setFirstLine(0);
    }

    private int getLineEnd(int index) {
        // Wrapped lines end one before the next line's start; otherwise the end stored in the high
        // half is used.
        return wrapped ? (offsets[index + 1] & 65535) - 1 : offsets[index] >> 16;
    }

    private int getOffset(int index) {
        return offsets[index] & 65535;
    }

    private byte getSpaceWidth() {
        return font.getType();
    }

    private void rebuildLayout() {
        if (!multiline) {
            lineCount = 1;
            updateLayout();
        } else {
            short w = width;
            ChunkReader font = this.font;

            // Without a width or a font the previous layout is kept.
            if (w != 0 && font != null) {
                IntVector breaks = new IntVector(192, 192);
                int breakCount = computeBreaks(font, w, breaks);
                // One extra entry holds the sentinel line from computeBreaks.
                int[] offsets = new int[breakCount + 1];

                // Low half holds the line start, high half the line end.
                for (int i = 0; i <= breakCount; i++) {
                    offsets[i] = offsets[i] & -65536 | (short) getValueA(breaks, i);
                    offsets[i] = offsets[i] & 65535 | getValueB(breaks, i) << 16;
                }

                short[] widths = new short[breakCount];

                for (int i = 0; i < breakCount; i++) {
                    widths[i] = (short) getValueC(breaks, i);
                }

                this.offsets = offsets;
                this.breaks = widths;
                lastWidth = w;
                lineCount = (short) breakCount;
                // Height is the line count times the font height minus the font's getType value: 3
                // lines at height 10 with 2 gives 28.
                setSize(w, (short) (breakCount * getFontHeight() - getSpaceWidth()));
            }
        }
    }

    public final short getFontHeight() {
        return (short) font.getSize();
    }

    public final void setTextAlpha(short value) {
        if (textAlpha != value) {
            textAlpha = value;
            invalidate();
        }
    }

    @Override
    public final void onActiveChanged() {
        if (active && multiline) {
            invalidate();
        }

        super.onActiveChanged();
    }

    @Override
    public final void onResized() {
        // Only multiline text depends on width, and only a changed width needs new breaks.
        if (multiline && lastWidth != width) {
            rebuildLayout();
        }
    }

    @Override
    public final void onEvent(int eventType, boolean wasCapture, PositionedObject source) {
        if (eventType == 6) {
            if (wasCapture) {
                setTextAlpha((short) source.getLayer());
            } else {
                source.setOffsetX(textAlpha);
            }
        } else {
            super.onEvent(eventType, wasCapture, source);
        }
    }

    @Override
    public final void readFrom(StateReader reader) {
        super.readFrom(reader);
        text = null;
        // Text, font, alignment, alpha and the multiline flag are read in this fixed order, and
        // the layout is rebuilt once all are set.
        text = CString.cast(reader.readObject((byte) 35, false, false));
        length = text.length();
        font = ChunkReader.cast(reader.readObject((byte) 36, false, false));
        alignment = reader.nextByte();
        textAlpha = reader.nextShort();
        multiline = reader.readBoolChecked();
        rebuildLayout();
    }

    @Override
    public final void draw(RegionTracker drawer) {
        CString text = this.text;
        ChunkReader font = this.font;

        if (!text.isEmpty() && font != null) {
            // Wrapped text with several lines is drawn row by row from offsets; anything else is
            // drawn as one cell of length characters with breaks[0] as its width.
            if (multiline && lineCount > 1) {
                drawer.drawRows(text, offsets, lineCount, x, y, width, height, startIndex, font, alignment, breaks, textAlpha);
            } else {
                drawer.drawCell(text, x, y, width, height, font, alignment, 0, length, breaks[0], textAlpha);
            }
        }
    }

    public final void setTextFrom(CString value) {
        setText(value);
    }

    public final void setFont(ChunkReader font) {
        // The same font triggers no relayout; a null font is stored but the layout is not rebuilt.
        if (this.font != font) {
            this.font = font;

            if (font != null) {
                rebuildLayout();
                invalidate();
            }
        }
    }

    public final CString getLine(int line) {
        CString text = this.text;
        // Lines are cut from the start to the inclusive end: start 4 and end 9 give 6 characters.
        return !multiline ? text : new CString(text, getOffset(line), getLineEnd(line) - getOffset(line) + 1);
    }
}
