/*
 * Creates and controls one AccelerometerReader per GameContext. getInstance builds the manager
 * lazily, the constructor starts reading through init, and release stops it. The initialized flag
 * makes repeated init or release calls do nothing, and init after release starts reading again.
 */
package unnamed;

public final class GraphicsManager {
    public boolean initialized;
    public AccelerometerReader accelerometerReader;

    public GraphicsManager() {
        // The return values of these FixedMath calls, and of zero and fromFloat below, are not
        // kept.
        FixedMath.identityFixed(FixedMath.quarterPi(16));
        FixedMath.identityFixed(FixedMath.scaleFixed(3, FixedMath.quarterPi(16)));
        FixedMath.identityFixed(FixedMath.scaleFixed(5, FixedMath.quarterPi(16)));
        FixedMath.identityFixed(FixedMath.scaleFixed(7, FixedMath.quarterPi(16)));
        FixedMath.zero();
        this.accelerometerReader = new AccelerometerReader();
        FixedMath.fromFloat(10.0f, 16);
        this.init();
    }

    /**
     * One instance per GameContext, created lazily and stored in its accelerometer field.
     */
    public static GraphicsManager getInstance() {
        final GameContext current = GameContext.current();
        if (current.accelerometer == null) {
            current.accelerometer = new GraphicsManager();
        }
        return current.accelerometer;
    }

    public final Vec3 readAcceleration() {
        return this.accelerometerReader.getAcceleration();
    }

    public final void init() {
        if (!this.initialized) {
            this.initialized = true;
            this.accelerometerReader.start();
        }
    }

    public final void release() {
        if (this.initialized) {
            this.initialized = false;
            this.accelerometerReader.stop();
        }
    }
}
