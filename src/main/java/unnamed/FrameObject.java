/*
 * A widget that shows one ImageSource sprite with optional horizontal and vertical flip flags and
 * a 0-255 alpha. readFrom fills these after the base fields. draw paints the sprite clipped when
 * it is not flipped, and otherwise hands the full image size to paintTiles. Event 6 either sets
 * alpha from the target's layer or writes alpha into the target's x offset.
 */
package unnamed;

public class FrameObject extends Widget2 {
	public ImageSource sprite;
	public boolean flipVertical;
	public boolean flipHorizontal;
	public short alpha;

	public static FrameObject castFrom(Object obj) {
		return (FrameObject) obj;
	}

	public FrameObject() {
		alpha = 255;
	}

	public void onEvent(int i, boolean flag, PositionedObject target) {
		if (i == 6) {
			if (flag) {
				setAlpha((short) target.getLayer());
			} else {
				target.setOffsetX(alpha);
			}
		} else {
			super.onEvent(i, flag, target);
		}
	}

	public void readFrom(StateReader reader) {
		super.readFrom(reader);
		sprite = ImageSource.from(reader.readObject((byte) 21, true, false));
		// Bit 0 selects the horizontal flip and bit 1 the vertical flip.
		byte flipFlags = reader.nextByte();
		flipHorizontal = (flipFlags & 0x1) != 0;
		flipVertical = (flipFlags & 0x2) != 0;
		alpha = (short) ByteUtils.toUnsigned(reader.nextByte());
	}

	public final void setSprite(ImageSource newSprite) {
		sprite = newSprite;
		// Only an unflipped sprite resizes the object; a flipped object keeps its current size.
		if (sprite != null && !flipHorizontal && !flipVertical)
			setSize(sprite.imageWidth, sprite.imageHeight);
	}

	public void draw(RegionTracker painter) {
		// An alpha of 0 skips drawing entirely.
		if (sprite != null && alpha != 0) {
			if (!flipHorizontal && !flipVertical) {
				painter.paintClipped(sprite, x, y, (short) 0, (short) 0,
						width, height, alpha);
			} else {
				short sourceWidth = sprite.imageWidth;
				short sourceHeight = sprite.imageHeight;
				painter.paintTiles(sprite, sprite.imageWidth,
						sprite.imageHeight, (short) 0, (short) 0, (short) 0,
						(short) 0, sourceWidth, sourceHeight, x, y, width, height, alpha);
			}
		}
	}

	public final void setAlpha(short value) {
		if (alpha != value) {
			// Invalidates only on a real change, so setting the same value triggers no repaint.
			alpha = value;
			invalidate();
		}
	}
}
