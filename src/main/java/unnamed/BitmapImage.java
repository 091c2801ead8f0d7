package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayInputStream;

public class BitmapImage extends ImageSource {
	public Bitmap bitmap;

	public BitmapImage() {
		setId(35072);
	}

	public static int writeBytes(StateReader reader, int i, byte buffer[], int j) {
		reader.readInto(buffer, j, i);
		return j + i;
	}

	public final Bitmap getBitmap() {
		return bitmap;
	}

	public void readFrom(StateReader reader) {
		loaded = reader.readBoolChecked();
		tinted = reader.readBoolChecked();
		if (tinted)
			ShortVec3Util.readFrom(reader, tintColor);
		if (loaded) {
			imageWidth = reader.nextShort();
			imageHeight = reader.nextShort();
			flags = reader.nextInt();
			if (isFlipped())
				ShortVec3Util.readFrom(reader, colorKey);
			if (getId() == 51456)
				paletteColors = reader
						.readIntsChecked((imageHeight * getSize()) / 4);
			else
				pixels = reader.readBytesChecked(imageHeight * getSize());
			SaveBlock block = SaveBlock.cast(reader.readObject((byte) 33, false,
					false));
			if (block != null) {
				if (loaded)
					decodeFrame(imageWidth, imageHeight, pixels,
							block.payload);
			} else if (loaded) {
				buildBitmap(imageWidth, imageHeight);
			}
			if (!isMirrored())
				pixels = null;
		}
		if (!loaded) {
			int dataLength = reader.nextInt();
			short paletteSize = reader.nextShort();
			int extraLength = reader.nextShort();
			boolean keepBytes = reader.readBoolChecked();
			// room left free for the palette, filled in by loadEncoded
			int paletteBytes = paletteSize * 3;
			int headerLength;
			if (paletteSize > 0) {
				paletteBytes += 12;
				headerLength = paletteBytes + 33;
			} else {
				headerLength = 33;
			}
			if (extraLength > 0) {
				headerLength += extraLength + 12;
				dataLength -= extraLength + 4;
			}
			// Two bytes per char: PNG signature, then IHDR length 13 and type; IEND is 12 bytes.
			byte buffer[] = new byte[headerLength + (dataLength + 4 - 21 + 12 + 4)];
			int offset = paletteBytes
					+ writeBytes(reader, 17, buffer, ByteUtil.writeString("\u8950\u4E47\u0D0A\u1A0A\u0000\r\u4948\u4452", buffer, 0));
			if (extraLength > 0) {
				buffer[offset++] = 0;
				buffer[offset++] = 0;
				buffer[offset++] = (byte) (extraLength >>> 8);
				buffer[offset++] = (byte) (extraLength & 0xff);
				extraLength += 4;
				offset = writeBytes(reader, extraLength, buffer,
						ByteUtil.writeString("\u7452\u4E53", buffer, offset));
			}
			ByteUtil.writeString("\u0000\u0000\u4945\u4E44\uAE42\u6082", buffer,
					writeBytes(reader, dataLength - 21, buffer,
							ByteUtil.writeString("\u4944\u4154", buffer,
									writeBytes(reader, 4, buffer, offset))));
			loadEncoded(buffer, SaveBlock.cast(reader.readObject((byte) 33,
					false, false)).payload);
			pixels = !keepBytes ? null : buffer;
		}
	}

	public final void copyFrom(ImageSource source) {
		loaded = source.loaded;
		imageWidth = source.imageWidth;
		imageHeight = source.imageHeight;
		flags = source.flags;
		short target[] = colorKey;
		ShortVec3Util.copy(source.colorKey, target);
	}

	public void draw(SaveBlock block) {
	}

	public final void copyWithPalette(ImageSource source, SaveBlock block) {
		loadEncoded(source.pixels, block.payload);
		pixels = null;
	}

	public final void buildBitmap(short width, short height) {
		int i = getId();
		if (paletteColors == null && pixels != null) {
			boolean flag = BitFields.isFlagged(i);
			if (!flag) {
				int bytesPerPixel = BitFields.extractLevel(i);
				int pixelCount = pixels.length / bytesPerPixel;
				paletteColors = new int[pixelCount];
				if (i == 49920) {
					int tint = 0xffffff;
					if (tinted) {
						short color[] = tintColor;
						int red = ShortVec3Util.getX(color);
						int green = ShortVec3Util.getY(color);
						int blue = ShortVec3Util.getZ(color);
						tint = red << 16 | green << 8 | blue;
					}
					int dst = 0;
					for (int j = 0; j < pixels.length; j++) {
						paletteColors[dst] = (pixels[j] & 0xff) << 24 | tint;
						dst++;
					}
				} else if (i == 50304) {
					int dst = 0;
					for (int j = 0; j < pixels.length;) {
						int low = pixels[j++] & 0xff;
						short packed = (short) ((pixels[j++] & 0xff) << 8 | low);
						int argb = (packed & 0xf000) << 16;
						argb += (packed & 0xf00) << 12;
						argb += (packed & 0xf0) << 8;
						argb += (packed & 0xf) << 4;
						paletteColors[dst++] = argb;
					}

				}
			}
		}
		if (i == 50304)
			bitmap = Bitmap.createBitmap(paletteColors, width, height,
					android.graphics.Bitmap.Config.ARGB_4444);
		else {
			bitmap = Bitmap.createBitmap(paletteColors, width, height,
					android.graphics.Bitmap.Config.ARGB_8888);
		}
	}

	public final void decodeFrame(short width, short height, byte data[],
			byte palette[]) {
		if (isFlipped())
			writeFrameWithKey(data, palette, width, height, colorKey);
		else
			writeFrame(data, palette, width, height);
	}

	public final void loadFromBytes(byte data[], int i, int j) {
		bitmap = new BitmapDrawable(new ByteArrayInputStream(
				data, i, j)).getBitmap();
		imageWidth = (short) bitmap.getWidth();
		imageHeight = (short) bitmap.getHeight();
	}

	public final void loadEncoded(byte data[], byte palette[]) {
		int i = palette.length - 4;
		data[33] = 0;
		data[34] = 0;
		data[35] = (byte) (i >>> 8);
		data[36] = (byte) (i & 0xff);
		ByteUtil.writeString("\u504C\u5445", data, 37);
		System.arraycopy(palette, 0, data, 41, palette.length);
		bitmap = new BitmapDrawable(new ByteArrayInputStream(
				data, 0, data.length)).getBitmap();
		imageWidth = (short) bitmap.getWidth();
		imageHeight = (short) bitmap.getHeight();
	}

	public final void writeFrame(byte data[], byte palette[], short width,
			short height) {
		writeFrameWithIndex(data, palette, width, height, -1);
	}

	public final void writeFrameWithIndex(byte data[], byte palette[],
			short width, short height, int i) {
		byte encoded[] = encodeImage(data, palette, width, height, i);
		loadFromBytes(encoded, 0, encoded.length);
		imageWidth = width;
		imageHeight = height;
	}

	public final void writeFrameWithKey(byte data[], byte palette[],
			short width, short height, short key[]) {
		int paletteCount = palette.length / 3;
		int keyIndex = -1;
		for (int k = 0; k < paletteCount; k++) {
			int red = palette[k * 3] & 0xff;
			int green = palette[k * 3 + 1] & 0xff;
			int blue = palette[k * 3 + 2] & 0xff;
			int keyRed = ShortVec3Util.getX(key);
			int keyGreen = ShortVec3Util.getY(key);
			int keyBlue = ShortVec3Util.getZ(key);
			if (red != keyRed || green != keyGreen || blue != keyBlue)
				continue;
			keyIndex = k;
			break;
		}

		writeFrameWithIndex(data, palette, width, height, keyIndex);
	}

	public final byte[] encodeImage(byte data[], byte palette[], short width,
			short height, int transparentIndex) {
		int blockCount = (width * height + height + 251) / 252;
		int length = palette.length + 75 + width * height + height + blockCount * 5;
		int paletteCount = palette.length / 3;
		byte out[] = new byte[transparentIndex != -1 ? length + (paletteCount + 12) : length];
		int offset = ByteUtil.writeString("\u8950\u4E47\u0D0A\u1A0A\u0000\r\u4948\u4452", out, 0);
		out[11] = 13;
		offset = ByteUtils.writeInt(height, out, ByteUtils.writeInt(width, out, offset));
		out[offset++] = 8;
		out[offset] = 3;
		offset += 1 + 3;
		int chunkStart = ByteUtils.writeInt(palette.length, out,
				ByteUtils.writeInt((int) ByteUtils.crc32(out, 12, offset - 12), out, offset));
		offset = ByteUtil.writeString("\u504C\u5445", out, chunkStart);
		System.arraycopy(palette, 0, out, offset, palette.length);
		offset += palette.length;
		offset = ByteUtils.writeInt(
				(int) ByteUtils.crc32(out, chunkStart, offset - chunkStart), out, offset);
		if (transparentIndex != -1) {
			chunkStart = ByteUtils.writeInt(paletteCount, out, offset);
			int alphaStart = ByteUtil.writeString("\u7452\u4E53", out, chunkStart);
			for (int k = 0; k < paletteCount; k++)
				out[alphaStart + k] = -1;
			out[alphaStart + transparentIndex] = 0;
			offset = paletteCount + alphaStart;
			offset = ByteUtils.writeInt(
					(int) ByteUtils.crc32(out, chunkStart, offset - chunkStart), out, offset);
		}
		chunkStart = ByteUtils.writeInt(
				blockCount * 5 + (width * height + 2 + 4 + height), out, offset);
		offset = ByteUtil.writeString("\u4944\u4154", out, chunkStart);
		out[offset++] = 24;
		out[offset++] = 25;
		// every row starts with a zero filter byte
		int rawLength = 0;
		byte raw[] = new byte[(width + 1) * height];
		for (int row = 0; row < height; row++) {
			raw[rawLength++] = 0;
			System.arraycopy(data, row * width, raw, rawLength, width);
			rawLength += width;
		}

		// uncompressed deflate blocks of at most 252 bytes
		int last = 0;
		int blockSize = 252;
		for (int pos = 0; rawLength - pos > 0; pos += blockSize) {
			if (rawLength - pos <= 252) {
				last = 1;
				blockSize = rawLength - pos;
			}
			out[offset++] = (byte) last;
			out[offset++] = (byte) blockSize;
			out[offset++] = 0;
			out[offset++] = (byte) (255 - blockSize);
			out[offset++] = -1;
			System.arraycopy(raw, pos, out, offset, blockSize);
			offset += blockSize;
		}

		// Adler-32 checksum of the raw data
		int sumA = 1;
		int sumB = 0;
		for (int k = 0; k < raw.length; k++) {
			sumA = (sumA + (raw[k] & 0xff)) % 65521;
			sumB = (sumB + sumA) % 65521;
		}

		out[offset++] = (byte) ((sumB & 0xff00) >> 8);
		out[offset++] = (byte) (sumB & 0xff);
		out[offset++] = (byte) ((sumA & 0xff00) >> 8);
		out[offset++] = (byte) (sumA & 0xff);
		// IEND: the two bytes skipped and the string's first char make its zero length.
		ByteUtil.writeString("\u0000\u4945\u4E44\uAE42\u6082", out, ByteUtils.writeInt(
				(int) ByteUtils.crc32(out, chunkStart, offset - chunkStart),
				out, offset) + 2);
		return out;
	}
}
