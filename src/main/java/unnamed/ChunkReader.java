/*
 * Pairs a font model with its frame data, both read by load, and forwards size, type, drawing and
 * text measurement to the model. Each drawing or measuring call passes the frame data to the
 * model. load has to run first, since every other method reads model.
 */
package unnamed;

public final class ChunkReader {
    public RenderContext model;
    public AnimationFrame view;

    public ChunkReader() {
    }

    public static ChunkReader cast(Object raw) {
        return (ChunkReader)raw;
    }

    public void load(StateReader reader) {
        this.model = RenderContext.cast(reader.readObject((byte)112, true, false));
        this.view = AnimationFrame.fromObject(reader.readObject((byte)37, true, false));
        // For a glyph table, the frame data is replaced by the table's own glyph records, and the
        // table then indexes those records using the frame size.
        if(this.model instanceof GlyphTable) {
            this.view.frameData = ((GlyphTable)this.model).glyphRecords;
            short[] frameData = this.view.frameData;
            int frameCount = this.view.getSize();
            ((GlyphTable)this.model).buildIndex(frameData, frameCount);
        }

    }

    public int getSize() {
        return this.model.getState();
    }

    public byte getType() {
        return this.model.getFrame();
    }

    public void draw(RegionTracker canvas, CString text, short startX, short startY, int offset, int length, short maxWidth) {
        this.model.drawSprite(this.view, canvas, text, startX, startY, offset, length, maxWidth);
    }

    public int measure(CString text) {
        // Measures the whole text. The call chain ends in measureInternal with spacing on and the
        // last flag true.
        return this.measureRange(text, 0, text.length());
    }

    public int measureRange(CString text, int offset, int length) {
        return this.measureRangeOpt(text, offset, length, true);
    }

    public int measureRangeOpt(CString text, int offset, int length, boolean useSpacing) {
        return this.measureInternal(text, offset, length, useSpacing, true);
    }

    /**
     * Forwards to the model with clamping always on.
     */
    public int glyphWidth(byte glyphCode, boolean atStart, boolean atEnd) {
        return this.computeInternal(glyphCode, atStart, atEnd, true);
    }

    private int computeInternal(byte glyphCode, boolean inclusiveRight, boolean exclusiveLeft, boolean clampToBounds) {
        return this.model.drawByte(this.view, glyphCode, inclusiveRight, exclusiveLeft, clampToBounds);
    }

    private int measureInternal(CString text, int startIndex, int endIndex, boolean inclusiveRight, boolean exclusiveLeft) {
        // A zero third argument returns width 0 without calling the model. measureRange passes the
        // length here, so an empty text measures 0.
        return endIndex == 0?0:this.model.drawString(this.view, text, startIndex, endIndex, inclusiveRight, exclusiveLeft);
    }
}
