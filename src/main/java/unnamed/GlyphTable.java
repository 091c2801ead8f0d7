/*
 * Measures and draws text from a bitmap font. load reads the glyph records, allocates indexTable
 * and reads three metric bytes. buildIndex then fills indexTable, which maps a byte code to a
 * glyph index: slot 0 holds the lowest code, slot 1 the range length, and 255 means no glyph.
 * drawByte and drawString add up glyph advances from the frame data, while drawSprite draws each
 * mapped glyph through drawGlyph, which returns the next pen x.
 */
package unnamed;

public final class GlyphTable extends RenderContext {
    public short[] glyphRecords;
    public short[] indexTable = null;
    public byte[] metrics = null;

    @Override
    public final byte getState() {
        return this.metrics[1];
    }

    @Override
    public final byte getFrame() {
        return this.metrics[2];
    }

    // control bytes map to 0, 160 and 30 to a space, a soft hyphen to '-' only as the final char
    private byte mapChar(byte ch, boolean finalChar) {
        int value = ch & 255;
        return value != 10 && value != 13 && value != 31 && value != 29 && value != 255
                ? (value != 160 && value != 30 ? (value == 173
                        ? (finalChar ? (byte) 45 : (byte) 0)
                        : ch) : (byte) 32) : (byte) 0;
    }

    /**
     * With slot 0 at 32 and slot 1 at 10, byte 35 gives offset 3 and reads slot 5. Codes outside
     * the range, and gaps that buildIndex filled with -1, come out as 255.
     */
    private int lookupGlyph(byte ch) {
        int offset = (short) ((ch & 255) - (this.indexTable[0] & 255));
        return offset >= 0 && offset < (this.indexTable[1] & 255)
                ? this.indexTable[offset + 2] & 255 : 255;
    }

    /**
     * Runs only while slot 1 is still 0, so the table is built once. The header's first entry must
     * hold the lowest code and its last entry the highest, and the table needs max - min + 3
     * shorts.
     */
    public final void buildIndex(short[] header, int glyphCount) {
        if (this.indexTable[1] == 0) {
            int min = 255 & header[7];
            // The header has 8 shorts per entry with the char code in slot 7. The last entry is
            // taken as the highest code, so glyphCount 3 reads header[23].
            int max = 255 & header[(glyphCount - 1 << 3) + 7];
            short[] table = this.indexTable;

            int i;
            for (i = min; i <= max; ++i) {
                table[i + 2 - min] = -1;
            }

            for (i = 0; i < glyphCount; ++i) {
                table[(255 & header[(i << 3) + 7]) + 2 - min] = (short) i;
            }

            table[0] = (short) min;
            table[1] = (short) (max - min + 1);
        }
    }

    @Override
    public final int drawByte(AnimationFrame frame, byte ch, boolean skipOffset, boolean finalGlyph, boolean trimFinal) {
        short[] frameData = frame.frameData; // 8 shorts per glyph
        int glyph = this.lookupGlyph(this.mapChar(ch, finalGlyph));
        int advance;
        if (glyph == 255) {
            advance = 0;
        } else {
            int offset = glyph << 3;
            // For the final char with trimFinal set, slot 2 replaces the usual width in slot 6. Slot 4 is
            // added unless skipOffset is set.
            advance = (short) (finalGlyph && trimFinal ? frameData[2 + offset] : frameData[6 + offset]);
            if (!skipOffset) {
                advance += frameData[4 + offset];
            }
        }

        return advance;
    }

    /**
     * At the start of a run the glyph is pulled left by its inset: x 10, inset 2 and width 6 draw
     * at 8 and return 16, whereas a later glyph would draw at 10 and return 18.
     */
    private short drawGlyph(AnimationFrame buffer, RegionTracker bounds, int glyphIndex, short x, short y, boolean atStart,  short tint) {
        short[] frameData = buffer.frameData;
        int offset = glyphIndex << 3;
        short width = frameData[offset + 6];
        short inset = frameData[offset + 4];
        short drawX = x;
        if (atStart) {
            drawX = (short) (x - inset);
        }

        buffer.draw(glyphIndex, bounds, drawX, y, width, frameData[offset + 7], tint, false, false);
        return (short) (drawX + width + inset);
    }

    @Override
    public final int drawString(AnimationFrame frame, CString text, int offset, int length, boolean trailing, boolean leading) {
        int advance = 0;
        // A negative length means the string runs to the end of text.
        if (length < 0) {
            length = text.length() - offset;
        }

        // If no byte has a glyph, the trimming loop brings remaining to 0 and nothing is added.
        if (length > 0) {
            int remaining = length;
            byte ch;
            // skip trailing bytes that have no glyph
            do {
                ch = text.charAt(offset + remaining - 1);
            } while ((ch == -1 || ch == 10 || this.lookupGlyph(ch) == 255) && --remaining > 0);

            // Only the first byte receives leading as skipOffset. The last kept byte is flagged as
            // final, so trailing can swap in its trim width.
            while (remaining-- > 0) {
                advance += this.drawByte(frame, text.charAt(offset++), leading, remaining <= 0, trailing);
                leading = false;
            }

        }
        return advance;
    }

    public final RenderContext load(StateReader template) {
        this.glyphRecords = ShortArrayUtil.castShortArray(template.readObject((byte) 52, false, false));
        this.indexTable = new short[template.nextInt()];
        this.metrics = template.readBytesChecked(3);
        return this;
    }

    @Override
    public final void drawSprite(AnimationFrame buffer, RegionTracker bounds, CString text, short x, short y, int start, int count, short fill) {
        if (count != 0) {
            // A negative count means the string runs to the end of text. The last byte is mapped
            // as final, so a soft hyphen there becomes '-'.
            int remaining = count < 0 ? text.length() - start : count;
            boolean first = true;
            do {
                byte ch = this.mapChar(text.charAt(start++), remaining == 1);
                if (ch != 0) {
                    int glyphIndex = this.lookupGlyph(ch);
                    if (glyphIndex != 255) { // 255 means no glyph for this byte
                        x = this.drawGlyph(buffer, bounds, glyphIndex, x, y, first, fill);
                        first = false;
                    }
                }
                remaining--;
            } while (remaining > 0);

        }
    }
}
