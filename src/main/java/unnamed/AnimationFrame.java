/*
 * Draws one sprite frame, chosen by index from a table of eight shorts per frame, out of a single
 * image through a RegionTracker. read fills the table and the image from a StateReader. draw uses
 * the plain clipped paint unless the frame is mirrored or flipped, and then uses the tiled paint
 * with the frame size and the clip size.
 */
package unnamed;

/**
 * Each frame takes 8 shorts in frameData: source x, y, w, h at 0 to 3, draw offset at 4 and 5, and
 * frame width and height at 6 and 7.
 */
public final class AnimationFrame {

    public short[] frameData;
    public ImageSource image;

    public static AnimationFrame fromObject(Object table) {
        return (AnimationFrame)table;
    }

    public final int getSize() {
        return ShortArrayUtil.entryCount(frameData);
    }

    /**
     * index << 3 is index * 8, so frame 2's width sits at 22.
     */
    public final short getFrameWidth(int index) {
        return frameData[(index << 3) + 6];
    }

    public final short getFrameHeight(int index) {
        return frameData[(index << 3) + 7];
    }

    public final void draw(int index, RegionTracker tracker, short x, short y, short clipW, short clipH, short alpha, boolean mirrored, boolean flipped) {
        final int base = index << 3;
        final short[] data = this.frameData;
        final short px = (short)(data[base + 4] + x);
        final short py = (short)(data[base + 5] + y);
        if (!mirrored && !flipped) {
            tracker.paintClipped(image, px, py, data[base + 0], data[base + 1], data[base + 2], data[base + 3], alpha);
        } else {
            // px - x and py - y recover the frame's own draw offset.
            tracker.paintTiles(image, data[base + 6], data[base + 7], (short)(px - x), (short)(py - y), data[base + 0], data[base + 1], data[base + 2], data[base + 3], x, y, clipW, clipH, alpha);
        }
    }

    public final void read(StateReader stream) {
        frameData = ShortArrayUtil.castShortArray(stream.readObject((byte)52, false, false));
        image = ImageSource.from(stream.readObject((byte)21, true, false));
    }

}
