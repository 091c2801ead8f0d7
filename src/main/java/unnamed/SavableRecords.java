/*
 * Saves and loads a fixed set of child buffers as one compressed record under name; saveOrLoad
 * chooses load for 0 and save for any other value. The record holds STREAM_ID, then a version
 * raised by each save, then each child in array order. Loading first clears every dirty flag and
 * the version, and keeps that cleared state when the stream is not finished or its id does not
 * match.
 */
package unnamed;

public final class SavableRecords {

    public int version;

    public final ByteBuffer getChildRead(int index) {
        final ByteBuffer child = children[index];
        // Read access resets the child's length to 16777216, half the limit that getChildWrite
        // sets.
        child.setLength(16777216);
        return child;
    }

    public final ByteBuffer getChildWrite(int index) {
        final ByteBuffer child = children[index];
        child.setLength(33554432);
        return child;
    }

    public SavableRecords(CString filename, ByteBuffer[] children, int count) {
        this.name = new CString(filename);
        this.count = count;
        this.children = children;
    }

    private void resetChildren() {
        for (int i = 0; i < count; i++) {
            final ByteBuffer child = children[i];
            child.setDirty(false);
        }
        version = 0;
    }

    private void readState(CompressedStream stream) {
        resetChildren();
        if (stream.finished && stream.readInt() == STREAM_ID) {
            version = stream.readInt();
            for (int i = 0; i < count; i++) {
                final ByteBuffer child = children[i];
                child.loadFrom(stream);
            }
        }
    }

    private void writeState(CompressedStream stream) {
        stream.writeInt(STREAM_ID);
        stream.writeInt(++version);
        for (int i = 0; i < count; i++) {
            final ByteBuffer child = children[i];
            child.saveTo(stream);
        }
    }

    private boolean anyDirty() {
        for (int i = 0; i < count; i++) {
            final ByteBuffer child = children[i];
            if (child.hasDirty()) {
                return true;
            }
        }
        return false;
    }

    private boolean load() {
        if (CompressedStream.isValidSource(name)) {
            final CompressedStream stream = new CompressedStream(name, (byte)0, computeSize());
            readState(stream);
            stream.close();
        }
        // True is returned whether or not a source existed or matched.
        return true;
    }

    private boolean save() {
        // Nothing is written unless a child is dirty, so the version rises only on saves that
        // write.
        if (anyDirty()) {
            final CompressedStream stream = new CompressedStream(name, (byte)1, computeSize());
            writeState(stream);
            stream.close();
        }
        return true;
    }

    private int computeSize() {
        // The 8 covers the id and version ints; children ending at 10 and 20 give 38.
        int size = 8;
        for (int i = 0; i < count; i++) {
            final ByteBuffer child = children[i];
            size += child.getEnd();
        }
        return size;
    }

    public final void setName(CString text) {
        name.assign(text);
    }

    public final boolean saveOrLoad(int saveOrLoad) {
        return saveOrLoad == 0 ? load() : save();
    }

    public ByteBuffer[] children = null;
    public CString name;
    public int count;

    private final static int STREAM_ID = 0x1003C000;
}
