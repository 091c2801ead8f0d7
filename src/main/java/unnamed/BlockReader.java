package unnamed;

public final class BlockReader extends BitmapImage {
    public ImageSource source;

    /**
     * Copies the image with its palette into the given block.
     */
    private void copyImage(ImageSource image, SaveBlock block) {
        this.copyWithPalette(image, block);
    }

    @Override
    public final void readFrom(StateReader reader) {
        ImageSource image = ImageSource.from(reader.readObject((byte) 21, true, false));
        this.copyFrom(image);
        // When the image is tinted, its tint colour is read in place of a save block; exactly one of
        // the two follows in the stream.
        this.tinted = reader.readBoolChecked();
        if (this.tinted) {
            ShortVec3Util.readFrom(reader, this.tintColor);
        }
        if (!this.tinted) {
            this.copyImage(image, SaveBlock.cast(reader.readObject((byte) 33, false, false)));
        }
        this.source = image;
    }

    @Override
    public final void draw(SaveBlock block) {
        this.copyImage(this.source, block);
    }
}
