package unnamed;

public final class SaveBlock {

	public short colourCount;

	public boolean compressed;

	public byte[] payload = null;

	public int length = 0;

	private int bytesPerColour () {
		// Uncompressed blocks use a fixed 3 bytes per colour; compressed ones derive it from the
		// stored length.
		return !compressed ? 3 : BitFields.extractLevel(getPayloadCapacity());
	}

	private int getRecordSize (short colourCount) {
		// With 3 bytes per colour, colourCount 10 gives 3 * 10 + 4 = 34 bytes.
		return bytesPerColour() * colourCount + 4;
	}

	public static SaveBlock cast (Object object) {
		return (SaveBlock) object;
	}

	private int getPayloadSize () {
		return !compressed ? payload.length : colourCount * bytesPerColour();
	}

	private int getPayloadCapacity () {
		return !compressed ? 1536 : length;
	}

	public final SaveBlock read (StateReader reader) {
		// Field order matters: flag, version, then the optional length, payload and trailing int.
		compressed = reader.readBoolChecked();
		colourCount = reader.nextShort();
		if (StateReader.isSupported()) {
			if (!compressed) {
				payload = reader.readBytesChecked(getRecordSize(colourCount));
			}
			else {
				// The mask reads the length as unsigned, so 0..65535.
				length = reader.nextShort() & 0xFFFF;
				payload = reader.readBytesChecked(getPayloadSize());
				// The trailing int is read only to advance the reader; its value is discarded.
				reader.nextInt();
			}
		}
		return this;
	}
}
