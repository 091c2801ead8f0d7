/*
 * Loads entries from the gamelib FrameTable into 62 ChunkSlot positions and tracks them with two
 * counters: a per-entry count changed through ChunkSlot.setCount, and the usage field of
 * slotFlags. get goes through obtain, which expands a key with fillSubKeys, loads the children
 * depth-first and attaches them to the parent's reader. release walks the same expansion to drop
 * counts. refreshSlot and clearSlot raise and lower the slotFlags usage along the same tree, and
 * release, clearSlot and flushDirty decide when an entry's buffer is cleared. Both arrays are
 * indexed by the low 15 bits of a key, so those bits must stay below 62.
 */
package unnamed;

/*
 * Reference-counted cache of entries loaded from the "gamelib" table.
 * Composite keys expand into child keys whose entries are loaded,
 * counted and released together with the parent.
 *
 * Each slotFlags value packs a usage count (bits 0-15), a mode
 * (bits 16-23) and a device type (bits 24-31).
 */
public final class ModelCache {
    public ChunkSlot[] slots = null;
    public int[] slotFlags = null;
    /**
     * When obtain starts a read, this value is passed inverted to StateReader.beginRead.
     */
    public boolean flag;
    /**
     * Chooses one of four alternative child keys in fillSubKeys; any value outside 0 to 3,
     * including the initial 4, gives the same key as 0.
     */
    public int depth = 4;
    public FrameTable atlas = new FrameTable(GameScreen4.newPersistentRecord().concatCString(ByteUtil.fromString("gamelib")));

    /* Table key of a slot; flagged slots add the device mode. */
    private int makeKey(int slot, int deviceMode) {
        // The mask keeps the table-key bits of the slot. A flagged slot then adds deviceMode, so
        // the same slot reads a different table entry for each device mode.
        return BitUtil.extractBits(slot, 1073709056, 15) + (hasFlag(slot) ? deviceMode : 0);
    }

    /* Bit 30 marks slots whose key depends on the device mode. */
    public static boolean hasFlag(int slot) {
        return BitUtil.hasBit(slot, 1073741824);
    }

    /* Key of the shared base entry. */
    private static int defaultCode() { return 1075937288; }

    /* Writes the child keys of a composite slot into keys and returns their count. */
    private int fillSubKeys(int slot, int[] keys, short deviceType) {
        // Children are listed in load order, and no case writes more than 16 keys, which matches
        // the arrays callers pass. A key that matches no case returns 0 and is a leaf; this is
        // where recursion stops, for instance at the base entry that 1078951990 expands to. Some
        // children, such as 1078362157 and 1078427694, are composite themselves, so their own
        // children are visited again under each parent.
        int n;
        switch (slot) {
            case 1077379102:
            case 1077444639:
            case 1077510176:
            case 1077575713:
            case 1077641250:
            case 1077706787:
            case 1077772324:
            case 1077903398:
            case 1078100009:
            case 1078231083:
            case 1078689842:
                keys[0] = 1078951990;
                keys[1] = 1802295;
                keys[2] = 1835064;
                keys[3] = 1867833;
                keys[4] = 1075871748;
                keys[5] = 1078362157;
                n = 7;
                keys[6] = 1078427694;
                break;
            case 1077837861:
                keys[0] = 1078951990;
                keys[1] = 1802295;
                keys[2] = 1835064;
                keys[3] = 1867833;
                keys[4] = 1075871748;
                keys[5] = 1078362157;
                keys[6] = 1078427694;
                n = 8;
                keys[7] = 1078493231;
                break;
            case 1077968935:
                keys[0] = 1078951990;
                keys[1] = 1802295;
                keys[2] = 1835064;
                keys[3] = 1867833;
                keys[4] = 1075871748;
                keys[5] = 1078362157;
                keys[6] = 1078427694;
                keys[7] = 1900602;
                n = 9;
                keys[8] = 1078558768;
                break;
            case 1078034472:
                keys[0] = 1078951990;
                keys[1] = 1802295;
                keys[2] = 1835064;
                keys[3] = 1867833;
                keys[4] = 1075871748;
                keys[5] = 1078362157;
                keys[6] = 1078427694;
                n = 8;
                keys[7] = 1900602;
                break;
            case 1078165546:
                keys[0] = 1078951990;
                keys[1] = 1802295;
                keys[2] = 1835064;
                keys[3] = 1867833;
                keys[4] = 1075871748;
                keys[5] = 1078362157;
                keys[6] = 1078427694;
                n = 8;
                keys[7] = 1076723732;
                break;
            case 1078296620:
                keys[0] = 1078951990;
                keys[1] = 1078362157;
                keys[2] = 1078427694;
                keys[3] = 1078558768;
                keys[4] = 1802295;
                keys[5] = 1867833;
                keys[6] = 1900602;
                keys[7] = 1933371;
                keys[8] = 1966140;
                keys[9] = 1076789269;
                keys[10] = 1998909;
                // With depth 2 this picks 1076985880; with depth 4 it falls through to 1076854806,
                // the same key as depth 0.
                keys[11] = depth == 0 ? 1076854806
                        : depth == 1 ? 1076920343 : depth == 2 ? 1076985880 : depth == 3 ? 1077051417 : 1076854806;
                keys[12] = 1077116954;
                keys[13] = 1077182491;
                keys[14] = 1077248028;
                n = 16;
                keys[15] = 1077313565;
                break;
            case 1078362157:
                keys[0] = 1078951990;
                keys[1] = 1802295;
                keys[2] = 1077116954;
                n = 3;
                break;
            case 1078427694:
                keys[0] = 1078951990;
                keys[1] = 1802295;
                keys[2] = 1867833;
                n = 3;
                break;
            case 1078624305:
                keys[0] = 1078951990;
                keys[1] = 1802295;
                keys[2] = 1835064;
                keys[3] = 1867833;
                keys[4] = 1075871748;
                keys[5] = 1078362157;
                keys[6] = 1078427694;
                keys[7] = 1076723732;
                keys[8] = 1076068362;
                keys[9] = 1076199436;
                keys[10] = 1076330510;
                n = 12;
                keys[11] = 1076658195;
                break;
            case 1078755379:
                keys[0] = 1078951990;
                keys[1] = 1802295;
                keys[2] = 1835064;
                keys[3] = 1867833;
                keys[4] = 1075871748;
                keys[5] = 1078362157;
                keys[6] = 1078427694;
                n = 8;
                keys[7] = 1998909;
                break;
            case 1078820916:
                keys[0] = 1078951990;
                keys[1] = 1802295;
                keys[2] = 1835064;
                n = 4;
                keys[3] = 1075871748;
                break;
            case 1078886453:
                keys[0] = 1078951990;
                keys[1] = 1802295;
                keys[2] = 1835064;
                keys[3] = 1867833;
                keys[4] = 1075871748;
                keys[5] = 1078362157;
                keys[6] = 1078427694;
                keys[7] = 1900602;
                keys[8] = 1933371;
                keys[9] = 1966140;
                keys[10] = 1078493231;
                keys[11] = 1076789269;
                n = 13;
                keys[12] = 1076658195;
                break;
            case 1078951990:
                keys[0] = defaultCode();
                n = 1;
                break;
            default:
                n = 0;
                break;
        }
        return n;
    }

    /* Loads a slot and, recursively, its children, counting one more use of each. */
    private ChunkSlot obtain(int slot, short deviceType, int deviceMode) {
        // Sized for the largest expansion, which has 16 keys.
        int[] keys = new int[16];
        int n = fillSubKeys(slot, keys, deviceType);
        ChunkSlot entry = slotAt(slot);
        // An entry that already has a buffer reuses its reader; only a newly opened reader gets
        // the child count and the child references.
        boolean hasBuf = entry != null && entry.hasBuffer();
        StateReader reader;
        if (!hasBuf) {
            reader = atlas.openStream(makeKey(slot, deviceMode));
            reader.setChildCount(n);
        } else {
            reader = entry.data;
        }
        int contaminatedChildren = 0;
        // Children are obtained before the parent is stored, so each child is loaded and counted
        // first. A child listed under several parents is counted once for each parent.
        for (int i = 0; i < n; i++) {
            ChunkSlot child = obtain(keys[i], deviceType, deviceMode);
            if (!hasBuf) {
                reader.setChild(i, child.data);
            }
            if (child.isMarked()) contaminatedChildren++;
        }
        // Reading starts only once: a reader that is already done or pending is left alone, so a
        // reused entry does not read again.
        if (!reader.isDone() && !reader.isPending()) {
            reader.beginRead(!flag);
        }
        if (!hasBuf) {
            entry = store(reader, slot, deviceType, deviceMode);
        }
        // Runs for new and reused entries alike; release makes the same call with -1.
        entry.setCount(1);
        if (contaminatedChildren > 0) {
            entry.mark();
        }
        return entry;
    }

    private ChunkSlot store(StateReader reader, int slot, short deviceType, int deviceMode) {
        // Reuses the ChunkSlot object at that index if one exists, and overwrites it with the new
        // reader, slot and mode.
        int index = slotIndex(slot);
        ChunkSlot entry = slots[index];
        if (entry == null) {
            entry = new ChunkSlot();
            slots[index] = entry;
        }
        entry.set(reader, slot, deviceMode);
        return entry;
    }

    private ChunkSlot slotAt(int slot) {
        return slots[slotIndex(slot)];
    }

    public final ChunkSlot get(int slot) {
        // Passes 11 as the device type, the same value that release, refreshSlot and clearSlot
        // pass to fillSubKeys, and passes the current device type as the mode for makeKey.
        return obtain(slot, (short) 11, GameApp.getDeviceType());
    }

    public final void releaseAll() {
        // Walks every index between the two keys' indices, inclusive, and calls clearSlot on the
        // app's cache with the bare index. An index under 32768 matches no fillSubKeys case, so
        // only that one position's usage count is lowered, and no children are touched.
        for (int index = slotIndex(1076002825); index <= slotIndex(1076592658); index++) {
            if (isOccupied(index)) {
                GameApp.getApp().modelCache.clearSlot(index);
            }
        }
    }

    /* Drops one use of the entry and its children; unused entries are cleared. */
    public final void release(ChunkSlot entry) {
        // getKind is compared with the device type below, while the kind field is the key used for
        // isOccupied and for expanding the children.
        int owner = entry.getKind();
        entry.setCount(-1);
        int count = entry.getCount();
        int kind = entry.kind;
        // With no uses left, the entry is cleared if the slotFlags usage is also zero. If usage
        // remains, it is cleared only when it is marked and owned by another device type. Example:
        // count 0, usage 2, marked, getKind 3 and device type 5 give stale true.
        if (count == 0 && !isOccupied(kind)) {
            entry.clear();
        }
        if (count == 0 && isOccupied(kind)) {
            boolean stale = entry.isMarked() && owner != GameApp.getDeviceType();
            if (stale) {
                entry.clear();
            }
        }
        // Children are released whatever the count, so each release undoes one obtain across the
        // whole tree; slotAt must find an entry for every child key, as obtain stores them.
        int[] keys = new int[16];
        int n = fillSubKeys(kind, keys, (short) 11);
        for (int i = 0; i < n; i++) {
            release(slotAt(keys[i]));
        }
    }

    /**
     * Returns the previous value so a caller can set flag for a stretch of work and restore it
     * afterwards.
     */
    public final boolean swapFlag(boolean value) {
        boolean old = flag;
        flag = value;
        return old;
    }

    /* Clears marked entries that belong to another device type. */
    public final void flushDirty() {
        // 62 is the size of both arrays set in the constructor.
        for (int i = 0; i < 62; i++) {
            ChunkSlot entry = slots[i];
            // Touches only entries that are loaded, ready and marked and whose getKind differs
            // from the current device type.
            if (entry != null && entry.hasBuffer() && entry.isReady()
                    && entry.isMarked() && entry.getKind() != GameApp.getDeviceType()) {
                entry.clear();
            }
        }
    }

    public final void refreshSlot(int slot) {
        int baseIdx = baseIndex(slot);
        int flagsValue = slotFlags[baseIdx];
        int device = GameApp.getDeviceType();
        // The expected high half puts mode 11 in bits 16 to 23 and the device type in bits 24 to
        // 31. A slot already in use whose stored high half differs counts as changed; an unused
        // slot never does.
        boolean modeChanged = isOccupied(slot)
                && BitUtil.insertBits(BitUtil.insertBits(0, 11, 0xFF0000, 16), device, 0xFF000000, 24) != (flagsValue & 0xFFFF0000);
        int[] keys = new int[16];
        int n = fillSubKeys(slot, keys, (short) 11);
        // Children are refreshed first, so the whole tree gains one use before the parent's flags
        // are rewritten.
        for (int i = 0; i < n; i++) {
            refreshSlot(keys[i]);
        }
        if (modeChanged) {
            // The child list is rebuilt with the mode read from the old flags, and each child
            // loses one use, balancing the use it gained above.
            int n2 = fillSubKeys(slot, keys, (short) BitUtil.extractBits(flagsValue, 0xFF0000, 16));
            for (int i = 0; i < n2; i++) {
                clearSlot(keys[i]);
            }
        }
        // Adds one use and stamps mode 11 and the current device type. Example: flags 0x030B0002
        // (device 3, mode 11, two uses) with device type 5 now give modeChanged true and store
        // 0x050B0003.
        int newFlagsValue = BitUtil.updateBits(flagsValue, 1, 0xFFFF, 0);
        newFlagsValue = BitUtil.insertBits(newFlagsValue, 11, 0xFF0000, 16);
        newFlagsValue = BitUtil.insertBits(newFlagsValue, device, 0xFF000000, 24);
        slotFlags[baseIdx] = newFlagsValue;
    }

    public final void clearSlot(int slot) {
        int baseIdx = baseIndex(slot);
        int flagsValue = slotFlags[baseIdx];
        // Takes one use off the count; the new value is written back only after the children are
        // handled.
        flagsValue = BitUtil.updateBits(flagsValue, -1, 0xFFFF, 0);
        boolean emptyNow = BitUtil.extractBits(flagsValue, 0xFFFF, 0) == 0;
        // The buffer is cleared only when both the usage field and the entry's own count are zero.
        if (emptyNow) {
            ChunkSlot entry = slots[slotIndex(slot)];
            if (entry != null && entry.hasBuffer() && entry.getCount() == 0) {
                entry.clear();
            }
        }
        int[] keys = new int[16];
        // Each child also loses one use, mirroring the recursion in refreshSlot.
        int n = fillSubKeys(slot, keys, (short) 11);
        for (int i = 0; i < n; i++) {
            clearSlot(keys[i]);
        }
        slotFlags[baseIdx] = flagsValue;
    }

    public final boolean isOccupied(int slot) {
        return countOf(slot) > 0;
    }

    private int countOf(int slot) {
        return BitUtil.extractBits(slotFlags[baseIndex(slot)], 0xFFFF, 0);
    }

    /**
     * baseIndex and slotIndex both keep the low 15 bits, so slots and slotFlags share one index
     * per key; a key whose low 15 bits are 5 uses slots[5] and slotFlags[5].
     */
    private static int baseIndex(int slot) {
        return BitUtil.extractBits(slot, 32767, 0);
    }

    private static int slotIndex(int slot) {
        return BitUtil.extractBits(slot, 32767, 0);
    }

    public ModelCache() {
        // Every index derived from a key must be below 62.
        slots = new ChunkSlot[62];
        slotFlags = new int[62];
    }
}
