/*
 * A widget drawn as a filled quad at its own bounds, using a three-part palette and a color value;
 * outlining adds 256 to the color passed to the drawer. Setting color or palette redraws only when
 * the value differs, and onEvent applies incoming values on capture and reports the current ones
 * otherwise.
 */
package unnamed;

public final class ColoredShape extends Widget2 {
    public short[] palette = ShortVec3Util.create();
    public short color;
    public boolean outlined;

    public ColoredShape() {
        color = 255;
    }

    @Override
    public final void draw(RegionTracker drawer) {
        drawQuad(drawer, x, y, width, height);
    }

    private void drawQuad(RegionTracker drawer, short startX, short startY, short quadWidth, short quadHeight) {
        if (outlined) {
            // The color is read as an unsigned byte, 0 to 255, so the 256 bit carries only the
            // outline flag.
            drawer.layout(startX, startY, quadWidth, quadHeight, true, ShortVec3Util.getX(palette), ShortVec3Util.getY(palette), ShortVec3Util.getZ(palette), (short) (color | 256));
        } else {
            drawer.layout(startX, startY, quadWidth, quadHeight, true, ShortVec3Util.getX(palette), ShortVec3Util.getY(palette), ShortVec3Util.getZ(palette), color);
        }
    }

    private void setColor(short value) {
        if (color != value) {
            color = value;
            invalidate();
        }
    }

    @Override
    public final void onEvent(int eventType, boolean wasCapture, PositionedObject source) {
        // Events 6 and 8 carry color and palette: with wasCapture the source's value is applied
        // here, otherwise this shape's value is copied into the source.
        switch (eventType) {
            case 6:
                if (wasCapture) {
                    setColor((short) source.getLayer());
                } else {
                    source.setOffsetX(color);
                }
                break;
            case 8:
                if (wasCapture) {
                    setPalette(source.getVertices());
                } else {
                    source.setFromPoints(palette);
                }
                break;
            default:
                super.onEvent(eventType, wasCapture, source);
                break;
        }
    }

    @Override
    public final void readFrom(StateReader reader) {
        super.readFrom(reader);
        color = (short) ByteUtils.toUnsigned(reader.nextByte());
        outlined = reader.readBoolChecked();
        ShortVec3Util.readFrom(reader, palette);
    }

    public final void setPalette(short[] value) {
        if (!ShortVec3Util.equalTo(value, palette)) {
            ShortVec3Util.copy(value, palette);
            invalidate();
        }
    }
}
