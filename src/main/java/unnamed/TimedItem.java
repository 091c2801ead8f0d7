/*
 * Base for subscribers that hold one model-cache handle and by default report no hit, no motion,
 * cursor kind 5 and a cursor point at 0, 0.
 */
package unnamed;

public abstract class TimedItem extends Subscriber {
    public ChunkSlot handle;

    public boolean isHit(short x, short y) {
        return false;
    }

    public boolean isHitSecondary(short x, short y) {
        return false;
    }

    /**
     * Releases the handle taken by acquireResources; the two calls should be paired.
     */
    public void releaseResources() {
        GameApp.getApp().modelCache.release(this.handle);
    }

    public void acquireResources() {
        // Each call stores a new handle taken from the cache in the handle field.
        this.handle = GameApp.getApp().modelCache.get(1078296620);
    }

    public int getCursorKind() {
        return 5;
    }

    public boolean isInMotion() {
        return false;
    }

    public short[] getCursorPoint() {
        return ShortArrays.pairOf((short) 0, (short) 0);
    }
}
