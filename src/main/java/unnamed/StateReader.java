/*
 * Loads a table of objects from a resource stream in stages tracked by state: 0 idle, 1 pending, 3
 * reading the header, 4 filling slots, 6 done. beginRead either queues the reader or calls restore
 * at once, and restore seeks the holder's stream before load reads a header and then one object
 * per slot. A slot entry may be a new object, null, or a back-reference into a child reader's
 * slots or this reader's earlier objects. Once loading is done, getSlot and getInt return the
 * slots in order or by index.
 */
package unnamed;

public final class StateReader {
  public FrameTable holder;
  /**
   * Throws ClassCastException when the slot does not hold an Integer.
   */
  public final int getInt(int slot) {
    return ((Integer)this.getSlot(slot)).intValue();
  }

  public final Object getSlot(int slot) {
    int i;
    // -1 reads the next slot in order and advances readCursor, which load sets back to 0.
    if (slot == -1) {
      i = this.readCursor++;
    }
    else {
      i = slot;
    }

    return this.slots[i];
  }

  public int fillIndex = 0;
  public int readCursor;
  public byte state = 0;
  /**
   * Index into the holder's offsets table; restore uses it to seek.
   */
  public short flags;
  public int childCount;
  public StateReader[] children;
  public int slotCount;
  public Object[] slots;
  public int objectCount;
  public Object[] objects;
  public int nextSlot;
  public LibraryStream stream;
  static {
    FixedMath.zero();
  }

  private byte[] readBytes(int size) {
    LibraryStream rs = this.stream;
    byte[] dest = new byte[size];
    rs.readBytes(dest, 0, size);
    return dest;
  }

  private short[] readShorts(int size) {
    short[] dest = new short[size];

    for(int i = 0; i < size; ++i) {
      dest[i] = this.readCompactShort();
    }

    return dest;
  }

  private int[] readInts(int size) {
    byte[] buf = new byte[size * 4];
    this.stream.readBytes(buf, 0, size * 4);
    int[] dest = new int[size];
    int len = size << 2;

    // big-endian, four bytes per value
    int n = 0;
    // Example: bytes 00 00 01 02 give 258. The first byte keeps its sign, so FF FF FF FE gives -2.
    for(int i = 0; i < len; i += 4) {
      dest[n] = buf[i] << 24 | (buf[i + 1] & 255) << 16 | (buf[i + 2] & 255) << 8 | buf[i + 3] & 255;
      ++n;
    }

    return dest;
  }

  private void load(LibraryStream rs) {
    this.stream = rs;
    if (this.state == 1) {
      // A true flag sets state 2, which no branch below handles, so the call ends with nothing
      // read.
      boolean extVer = this.readBoolChecked();
      this.state = (byte)(extVer ? 2 : 3);
    }

    int size;
    if (this.state == 3) {
      // A count of compact shorts is read and skipped before the slot and object counts.
      int skipCount = this.nextInt();

      for(int i = 0; i < skipCount; ++i) {
        this.nextShort();
      }

      size = this.nextInt();
      this.allocSlots(size);
      this.objectCount = this.nextInt();
      // Holds each newly read object so that later entries can refer back to it; it is dropped
      // once all slots are filled.
      this.objects = new Object[this.objectCount];
      this.nextSlot = 0;
      this.fillIndex = 0;
      this.state = 4;
    }
    else {
      size = 0;
    }

    if (this.state == 4) {
      while(this.fillIndex < size) {
        this.slots[this.fillIndex] = this.readObject((byte)0, true, true);
        ++this.fillIndex;
      }

      this.readCursor = 0;
      this.objects = null;
      this.state = 6;
    }

    this.stream = null;
  }

  private void allocSlots(int n) {
    this.slotCount = n;
    this.slots = new Object[this.slotCount];
  }

  public final void markPending() {
    this.state = 1;
  }

  public final boolean isPending() {
    return this.state != 6 && this.state != 0;
  }

  public final boolean isDone() {
    return this.state == 6;
  }

  public final void setChildCount(int count) {
    this.childCount = count;
    this.children = new StateReader[this.childCount];
  }

  public final void setChild(int idx, StateReader child) {
    this.children[idx] = child;
  }

  public final void beginRead(boolean deferred) {
    if (deferred) {
      VectorStore.queueReader(this, GameContext.current().listeners);
    }
    else {
      this.state = 1;
      this.restore();
    }

  }

  private byte readByte() {
    return this.stream.readByte();
  }

  private int readInt() {
    return this.stream.readInt();
  }

  // variable-length short: low bit of each byte flags a following byte
  private short readCompactShort() {
    // Example: bytes 03 then 04 give 1 from the first byte and 2 << 7 = 256 from the second, so
    // 257. A single FE gives -1 because the shift keeps the sign.
    byte b0 = this.nextByte();
    int result = b0 >> 1;
    if ((b0 & 1) != 0) {
      byte b1 = this.nextByte();
      result = result & 127 | (b1 << 6) & -128;
      if ((b1 & 1) != 0) {
        byte b2 = this.nextByte();
        result = result & 16383 | (b2 << 13) & -16384;
      }
    }

    return (short)result;
  }

  private boolean readBool() {
    CallCounter.increment();
    byte b = this.readByte();
    return b != 0;
  }

  private byte readByteChecked() {
    CallCounter.increment();
    return this.readByte();
  }

  private short readShortChecked() {
    CallCounter.increment();
    return this.readCompactShort();
  }

  private int readIntChecked() {
    CallCounter.increment();
    return this.readInt();
  }

  public final byte nextByte() {
    // Each public reader bumps CallCounter here and again in the private checked reader it calls.
    CallCounter.increment();
    return this.readByteChecked();
  }

  public final short nextShort() {
    CallCounter.increment();
    return this.readShortChecked();
  }

  public final int nextInt() {
    CallCounter.increment();
    return this.readIntChecked();
  }

  public final byte[] readBytesChecked(int size) {
    CallCounter.increment();
    return this.readBytes(size);
  }

  public final short[] readShortsChecked(int size) {
    CallCounter.increment();
    return this.readShorts(size);
  }

  public final boolean readBoolChecked() {
    CallCounter.increment();
    return this.readBool();
  }

  public final int[] readIntsChecked(int size) {
    CallCounter.increment();
    return this.readInts(size);
  }

  private Object readValue(byte tag, boolean flag) {
    // With flag set, the type tag comes from the stream instead of the argument.
    byte resolvedTag = flag ? this.nextByte() : tag;

    // The index is taken before ObjectReader runs, so objects read inside that call get later
    // indices.
    int idx = this.nextSlot++;
    Object obj = ObjectReader.readObject(this, resolvedTag);
    this.objects[idx] = obj;
    return obj;
  }

  private Object readSlot(byte tag, boolean flag, boolean check) {
    short tagVal = this.nextShort();
    Object obj;
    if (tagVal == 0) {
      obj = this.readValue(tag, flag);
    }
    else if (tagVal == 1) {
      obj = null;
    }
    else {
      // Tag minus 2 is looked up across the children's slots in order, then in this reader's
      // objects. Example: children with 5 and 3 slots and tag 9 give index 7, which is slot 2 of
      // the second child. Null children are skipped without using up indices.
      short idx = (short)(tagVal - 2);
      int count = this.childCount;

      for(int i = 0; i < count; ++i) {
        StateReader child = this.children[i];
        if (child != null) {
          if (idx < child.slotCount) {
            obj = child.slots[idx];
            return obj;
          }

          idx -= child.slotCount;
        }
      }

      if (idx < this.objectCount) {
        obj = this.objects[idx];
      }
      else {
        obj = null;
      }
    }

    return obj;
  }

  public final int readInto(byte[] buf, int offset, int length) {
    return this.stream.readBytes(buf, offset, length);
  }

  public final int readFixed() {
    int handle = this.readInt();
    return FixedMath.wrap(handle);
  }

  public final Object readObject(byte tag, boolean flag, boolean check) {
    return this.readSlot(tag, flag, check);
  }

  public final void restore() {
    FrameTable m = this.holder;
    m.load();
    LibraryStream rs = m.reader;
    // Only a pending reader seeks; otherwise load continues from the stream's current position.
    if (this.state == 1) {
      int[] ids = m.offsets;
      rs.seek(ids[this.flags]);
    }

    this.load(rs);
  }

  public static boolean isSupported() {
    return true;
  }

  public final void finish() {
    // A pending reader is still queued, so it is removed from the listener queue; a finished
    // reader drops its slots instead.
    if (this.isPending()) {
      VectorStore.removeFrom(this, GameContext.current().listeners);
      this.state = 0;
    }
    else {
      this.slots = null;
      this.state = 0;
    }

  }
}
