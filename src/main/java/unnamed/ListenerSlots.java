package unnamed;

/**
 * Tracks acceleration changes between frames and, when the change on
 * any axis passes a threshold, notifies all registered Updatable listeners.
 * Up to 4 listener slots.
 */
public final class ListenerSlots extends Subscriber {

    // 4 registered listeners
    public Updatable[] slots = null;

    // Last observed acceleration
    public Vec3 buffer;

    public ListenerSlots() {
        // The last acceleration starts at zero (Vec3.fromRandom returns zeros) until addListener
        // stores the real one.
        this.buffer = new Vec3(Vec3.zeroVector(16));
        this.slots = new Updatable[4];
        for (int i = 3; i >= 0; --i) {
            this.slots[i] = null;
        }
    }

    /**
     * @return true if any slot is occupied
     */
    private boolean hasListeners() {
        for (int i = 3; i >= 0; --i) {
            if (this.slots[i] != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares the acceleration with the last one seen.
     * When the change on any axis passes the threshold,
     * notifies all listeners with that change.
     */
    @Override
    public final void onFrameTick(int time, int elapsed) {
        Vec3 acceleration = GraphicsManager.getInstance().readAcceleration();
        Vec3 newAcceleration = new Vec3(acceleration);
        // The delta is the new acceleration minus the stored one.
        Vec3 delta = new Vec3(newAcceleration.minus(this.buffer));
        // The stored position is updated on every call, even when no listener gets notified.
        this.buffer.assign(newAcceleration);
        int threshold = FixedMath.identityFixed(FixedMath.scaleFixed(10, FixedMath.hundredth(16)));
        // This is true when the absolute change on any one of the three axes is greater than the
        // threshold (greaterThan(a, b) is b > a).
        boolean exceeded = FixedMath.greaterThan(threshold, FixedMath.absFixed(delta.x)) || FixedMath.greaterThan(threshold, FixedMath.absFixed(delta.y))
                || FixedMath.greaterThan(threshold, FixedMath.absFixed(delta.z));
        if (exceeded) {
            for (int i = 0; i < 4; ++i) {
                if (this.slots[i] != null) {
                    this.slots[i].update(delta, GameScreen4.getElapsedMillis());
                }
            }
        }
    }

    /**
     * Add an updatable to the first empty slot and register this subscriber.
     */
    public final void addListener(Updatable updatable) {
        int firstEmpty = -1;
        // Walking down from 3 leaves the lowest empty index in firstEmpty. When all four slots are
        // full, the listener is silently dropped, yet the subscriber is still registered.
        for (int i = 3; i >= 0; --i) {
            if (this.slots[i] == null) {
                firstEmpty = i;
            }
        }
        if (firstEmpty != -1) {
            this.slots[firstEmpty] = updatable;
        }
        // The position is reset here so the first delta does not come from a stale or random
        // baseline.
        this.buffer.assign(GraphicsManager.getInstance().readAcceleration());
        this.register();
    }

    /**
     * Remove an updatable. Unregisters this subscriber if no listeners remain.
     */
    public final void removeListener(Updatable updatable) {
        for (int i = 0; i < 4; ++i) {
            // Only the first matching slot is cleared, so a listener added twice stays in the
            // other slot.
            if (this.slots[i] == updatable) {
                this.slots[i] = null;
                break;
            }
        }
        if (!this.hasListeners()) {
            this.unregister();
        }
    }

    /**
     * Check if a specific updatable is in any slot.
     */
    public final boolean containsListener(Updatable updatable) {
        for (int i = 3; i >= 0; --i) {
            if (this.slots[i] == updatable) {
                return true;
            }
        }
        return false;
    }
}
