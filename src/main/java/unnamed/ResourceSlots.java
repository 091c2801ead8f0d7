/*
 * Holds three sound banks, each fetched lazily from the app's modelCache under a fixed id, and
 * resolves a spec index from 0 to 25 into a SaveData entry from one of them. Each bank has a load,
 * a release and a ready check that share one handle field.
 */
package unnamed;

public final class ResourceSlots {
    public ChunkSlot bgmHandle;
    public ChunkSlot ambienceHandle;
    public ChunkSlot clickHandle;

    private static boolean isClickIndex(int idx) {
        return idx >= 0 && idx < 1;
    }

    private static boolean isAmbienceIndex(int idx) {
        return idx >= 1 && idx < 14;
    }

    private static boolean isBgmIndex(int idx) {
        return idx >= 14 && idx < 26;
    }

    /**
     * Index 0 uses the click bank, 1 to 13 the ambience bank and 14 to 25 the bgm bank, and
     * SlotIndexMapper picks the entry; e.g. 15 reads bgm entry 1 and 1 reads ambience entry 0. For
     * an index outside 0 to 25, or a bank not yet loaded, there is no data to read and a
     * NullPointerException is thrown.
     */
    public final SaveData getSoundFile(int specIndex) {
        StateReader src = null;
        int mapped = SlotIndexMapper.mapSlotIndex(specIndex);
        if (isClickIndex(specIndex)) {
            src = this.clickHandle.data;
        } else if (isAmbienceIndex(specIndex)) {
            src = this.ambienceHandle.data;
        } else if (isBgmIndex(specIndex)) {
            src = this.bgmHandle.data;
        }
        return SaveData.cast(src.getSlot(mapped));
    }

    public final void loadClick() {
        if (this.clickHandle == null) {
            // Repeated calls keep the existing handle rather than fetching again.
            this.clickHandle = GameApp.getApp().modelCache.get(163845);
        }
    }

    public final void releaseClick() {
        if (this.clickHandle != null) {
            GameApp.getApp().modelCache.release(this.clickHandle);
            // Clearing the field lets a later load fetch a new handle and makes the ready check
            // false.
            this.clickHandle = null;
        }
    }

    public final boolean isClickLoaded() {
        // A non-null handle is not enough; it must also report isReady.
        return this.clickHandle != null && this.clickHandle.isReady();
    }

    public final void loadAmbience() {
        if (this.ambienceHandle == null) {
            this.ambienceHandle = GameApp.getApp().modelCache.get(196614);
        }
    }

    public final void releaseAmbience() {
        if (this.ambienceHandle != null) {
            GameApp.getApp().modelCache.release(this.ambienceHandle);
            this.ambienceHandle = null;
        }
    }

    public final boolean isAmbienceLoaded() {
        return this.ambienceHandle != null && this.ambienceHandle.isReady();
    }

    public final void loadBgm() {
        if (this.bgmHandle == null) {
            this.bgmHandle = GameApp.getApp().modelCache.get(229383);
        }
    }

    public final void releaseBgm() {
        if (this.bgmHandle != null) {
            GameApp.getApp().modelCache.release(this.bgmHandle);
            this.bgmHandle = null;
        }
    }

    public final boolean isBgmLoaded() {
        return this.bgmHandle != null && this.bgmHandle.isReady();
    }
}
