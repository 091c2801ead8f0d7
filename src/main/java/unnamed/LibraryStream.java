/*
 * Reads one logical asset that is stored as numbered segment files. The path is "/" + name + "."
 * with the segment number added, so "data" opens "data.0", "data.1" and so on. Segment 0 begins
 * with two big-endian ints, the segment length and the total size. readByte and readBytes move on
 * to the next segment when position reaches segmentEnd. seek maps an absolute offset to a segment
 * and a skip count.
 */
package unnamed;

import android.util.Log;

import ca.lanredex.flight.yahtzeeadv.FlAndroidApp;

import java.io.IOException;
import java.io.InputStream;

public final class LibraryStream extends Stream
{
    public InputStream stream;
    public CString path;
    /**
     * Bytes consumed from the current segment stream; reset to 0 whenever a segment is opened.
     */
    public int position;
    public int segmentIndex;
    /**
     * Size of each full segment; 0 until the header has been read.
     */
    public int segmentLength;
    /**
     * Byte count of the current segment: segmentLength, or the remainder for the last segment.
     */
    public int segmentEnd;
    /**
     * Total size from the header; 4096 only while the header is being read.
     */
    public int segmentSize;
    /**
     * Four-byte scratch space shared by readByte and readInt.
     */
    public byte[] buffer;
    
    public LibraryStream(final CString assetName) {
        super();
        this.buffer = new byte[4];
        this.path = new CString();
        this.initPath(assetName);
    }
    
    /**
     * Opens through the Android AssetManager. A leading '/' is removed because asset names are
     * relative. Any failure is logged and gives null.
     */
    private static InputStream openAsset(final String s) {
        InputStream open = null;
        try {
            open = FlAndroidApp.instance.getAssets().open((s.charAt(0) == '/') ? s.substring(1) : s);
        }
        catch (Exception ex) {
            Log.e("Flight library error", "LibraryStream.GetInputStreamOnSegment: " + ex);
        }
        return open;
    }
    
    private void initPath(final CString assetName) {
        // segmentLength is still 0 here, so openSegment leaves segmentEnd alone. The temporary
        // 4096 end lets the two header readInts run without moving to another segment.
        this.path.assign(CString.fromChar((byte)47).concatCString(assetName).concatCString(CString.fromChar((byte)46)));
        this.openSegment(0);
        if (this.isOpen()) {
            this.segmentSize = 4096;
            this.segmentEnd = this.segmentSize;
            int n = this.readInt();
            final int totalSize = this.readInt();
            this.position += 8;
            // A zero segment length, or one larger than the total, means a single segment covering
            // everything.
            if (n == 0 || totalSize < n) {
                n = totalSize;
            }
            this.segmentEnd = n;
            this.segmentSize = totalSize;
            this.segmentLength = n;
            // Because position is past 0 here, seek(0) reopens segment 0 and rewinds to its start.
            this.seek(0);
        }
    }
    
    private void openSegment(final int segmentIndex) {
        if (this.segmentLength > 0) {
            // Index of the last segment. Example: length 4096 and total 10000 give last index 2,
            // whose segmentEnd is 10000 - 8192 = 1808.
            final int n = (this.segmentSize - 1) / this.segmentLength;
            if (segmentIndex >= n) {
                this.segmentEnd = this.segmentSize - this.segmentLength * n;
            }
            else {
                this.segmentEnd = this.segmentLength;
            }
        }
        this.position = 0;
        final InputStream segmentStream = this.getSegmentStream(segmentIndex);
        if (segmentStream == null) {
            this.stream = null;
            return;
        }
        this.stream = segmentStream;
    }
    
    private InputStream getSegmentStream(final int n) {
        return openAsset(ByteUtil.toStringValue(this.path.concatCString(new CString(n))));
    }
    
    private boolean isOpen() {
        return this.stream != null;
    }
    
    private void closeStream() {
        try {
            this.stream.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        this.stream = null;
    }
    
    public final byte readByte() {
        if (this.position >= this.segmentEnd) {
            this.closeStream();
            ++this.segmentIndex;
            this.openSegment(this.segmentIndex);
        }
        try {
            while (true) {
                // A read of 0 bytes is retried; end of stream throws and falls through to the
                // catch.
                final int read = this.stream.read(this.buffer, 0, 1);
                if (read >= 1) {
                    break;
                }
                if (read < 0) {
                    throw new IOException();
                }
            }
        }
        catch (Exception ex) {
            // read errors are ignored; the position still advances
        }
        ++this.position;
        return this.buffer[0];
    }
    
    public final int readBytes(final byte[] array, final int i, final int n) {
        final int end = i + n;
        int remaining = n;
        do {
            // Each pass reads no more than what is left in the current segment, and moves to the
            // next segment when this one is used up.
            int segmentEnd = this.segmentEnd - this.position;
            if (segmentEnd <= 0) {
                this.closeStream();
                ++this.segmentIndex;
                this.openSegment(this.segmentIndex);
                segmentEnd = this.segmentEnd;
            }
            final int min = RandomUtil.min(remaining, segmentEnd);
            int readCount = 0;
            try {
                while (true) {
                    // end - remaining is where this chunk starts in the caller's array; readCount
                    // moves it on through partial reads.
                    readCount += this.stream.read(array, end - remaining + readCount, min - readCount);
                    if (readCount == min) {
                        break;
                    }
                    if (readCount < 0) {
                        throw new IOException();
                    }
                }
            }
            catch (Exception ex) {
                // read errors are ignored; the position still advances
            }
            this.position += min;
            remaining -= min;
        } while (remaining > 0);
        // Returns the requested count even when a read failed.
        return n;
    }
    
    public final void seek(final int i) {
        int segment;
        int skipBytes;
        // Offsets at or past the total go to the end of the last segment. Example: length 4096 and
        // seek(5000) gives segment 1 with 904 bytes to skip.
        if (i >= this.segmentSize) {
            segment = (this.segmentSize - 1) / this.segmentLength;
            skipBytes = this.segmentSize - this.segmentLength * segment;
        }
        else {
            segment = i / this.segmentLength;
            skipBytes = i % this.segmentLength;
        }
        // A forward seek in the current segment skips only the gap. Anything else reopens the
        // target segment and skips from its start.
        if (segment == this.segmentIndex && skipBytes >= this.position) {
            skipBytes -= this.position;
        }
        else {
            this.segmentIndex = segment;
            this.closeStream();
            this.openSegment(this.segmentIndex);
        }
        int skipped = 0;
        int lastSkip = -1;
        // Stops when skip returns 0 so a stalled stream cannot loop forever.
        while (skipped < skipBytes && lastSkip != 0) {
            try {
                lastSkip = (int)this.stream.skip(skipBytes - skipped);
                skipped += lastSkip;
            }
            catch (Exception ex) {
                ex.printStackTrace();
                break;
            }
        }
        this.position += skipped;
    }
    
    public final int readInt() {
        final byte[] buffer = this.buffer;
        this.readBytes(buffer, 0, 4);
        // Big-endian: the first byte is the most significant.
        return (buffer[0] & 0xFF) << 24 | (buffer[1] & 0xFF) << 16 | (buffer[2] & 0xFF) << 8 | (buffer[3] & 0xFF);
    }
}
