/*
 * Wraps a stream opened on a copied CString and reads its offset table once on construction;
 * openStream hands out readers that point back at this table with the offset cast to short.
 */
package unnamed;

public final class FrameTable {
    public LibraryStream reader;
    public int[] offsets = null;
    public CString source;

    public FrameTable(CString cs) {
        source = new CString(cs);
        load();
    }

    /**
     * Skips two leading ints, then reads a short count and that many int offsets; the array keeps
     * one extra slot left at 0.
     */
    private void readOffsets() {
        StateReader sr = new StateReader();
        sr.stream = reader;
        sr.nextInt();
        sr.nextInt();

        short rawCount = sr.nextShort();
        int count = rawCount;
        offsets = new int[count + 1];

        for (int i = 0; i < count; i++) {
            int offset = sr.nextInt();
            offsets[i] = offset;
        }
    }

    private static byte defaultFlag() {
        return 0;
    }

    private void ensureLoaded() {
        byte flag = defaultFlag();
        if (flag != 0) {
            return;
        }
        readOffsets();
    }

    public final StateReader openStream(int offset) {
        StateReader sr = new StateReader();
        sr.holder = this;
        sr.flags = (short) offset;
        return sr;
    }

    public final void load() {
        if (reader == null) {
            reader = new LibraryStream(source);
            ensureLoaded();
        }
    }
}
