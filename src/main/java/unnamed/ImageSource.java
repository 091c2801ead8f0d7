/*
 * Abstract image whose flags int packs a 16-bit id in its low half and two palette bits above it;
 * subclasses supply the bitmap and the drawing.
 */
package unnamed;

import android.graphics.Bitmap;

public abstract class ImageSource {
    private static final int ID_MASK = 65535;
    private static final int PALETTE_FLIP_MASK = 131072;
    private static final int PALETTE_MIRROR_MASK = 262144;
    private static final int ID_CLEAR_MASK = -65536;

    public byte[] pixels = null;
    public int[] paletteColors = null;
    public short[] colorKey = ShortVec3Util.create();
    public short[] tintColor = ShortVec3Util.create();
    public int flags;
    public boolean loaded;
    public short imageHeight;
    public short imageWidth;
    public boolean tinted;

    public abstract Bitmap getBitmap();

    public final void setId(int id) {
        flags &= ID_CLEAR_MASK;
        // Only the low 16 bits are cleared, so the palette bits survive an id change.
        flags |= id;
    }

    public final int getId() {
        return flags & ID_MASK;
    }

    public final boolean isFlipped() {
        return (flags & PALETTE_FLIP_MASK) != 0;
    }

    public final boolean isMirrored() {
        return (flags & PALETTE_MIRROR_MASK) != 0;
    }

    public final int getSize() {
        // When not loaded, assumes 4 bytes per unit of imageWidth.
        return !loaded ? imageWidth * 4 : imageWidth * BitFields.extractLevel(getId());
    }

    public static ImageSource from(Object slot) {
        return (ImageSource) slot;
    }

    public abstract void draw(SaveBlock drawer);
}
