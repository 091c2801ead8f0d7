/*
 * Moves a cursor node toward the cursor point of a TimedItem target in steps, and shows the
 * animation that matches the target's cursor kind. attach switches to a new target and starts a
 * glide from the old target's point. Each frame tick then steps the fixed-point offset toward
 * destination once more than 50 time units have built up, for as long as the shown position
 * differs from the target point. At rest, the camera resyncs every tick to a target that is in
 * motion; otherwise it drives the input task group. loadResources must run before any other call,
 * because it fills the animation, cursor, pulse and input fields.
 */
package unnamed;

public final class FollowCamera extends TimedItem
{
    /**
     * Kind selects which animation is visible. It is replaced by the target's cursor kind on attach.
     */
    public int kind = 5;
    /**
     * Set by attachTarget and null until the first attach; isTargetValid treats null as not in
     * motion.
     */
    public TimedItem target;
    /**
     * currentX/currentY hold the target's cursor point as last read, and hasMoved compares them
     * with targetX/targetY.
     */
    public short currentX;
    public short currentY;
    /**
     * prevX/prevY take the shown position whenever a new target point is read, and equal the
     * current point after a snap or sync.
     */
    public short prevX;
    public short prevY;
    /**
     * targetX/targetY are the shown position in whole units, derived from offset by setTarget;
     * applyOffset draws the cursor there.
     */
    public short targetX;
    public short targetY;
    /**
     * offset is the moving position in fixed point and destination is where it heads; both start
     * from zeroVector(16).
     */
    public FixedVector2 offset;
    /**
     * Time accumulated since the last step; it goes back to zero when a step fires.
     */
    public int frameCounter;
    public FixedVector2 destination;
    public FrameObject runAnim;
    public FrameObject idleAnim;
    public DisplayNode cursor;
    public ShortStateHolder pulse;
    public FrameObject jumpAnim;
    public FrameObject hitAnim;
    public FrameObject fallAnim;
    public TaskGroup input;

    private void beginMove(TimedItem from, TimedItem to)
    {
        short[] toKeys = ShortArrays.copyPair(to.getCursorPoint());
        short[] fromKeys = ShortArrays.copyPair(from.getCursorPoint());
        // The offset restarts from the old target's point only when the target really changes, so
        // re-attaching the same item keeps the offset in flight and only renews destination.
        if (from != to)
        {
            this.offset.assignFrom(new FixedVector2(FixedMath.shiftLeftFixed(ShortArrays.getFirst(fromKeys), 16), FixedMath.shiftLeftFixed(ShortArrays.getSecond(fromKeys), 16)));
        }
        this.destination.assignFrom(new FixedVector2(FixedMath.shiftLeftFixed(ShortArrays.getFirst(toKeys), 16), FixedMath.shiftLeftFixed(ShortArrays.getSecond(toKeys), 16)));
    }

    private void setTarget(FixedVector2 point)
    {
        // Shifting right by 16 converts back from fixed point and drops the fractional part.
        targetX = (short)FixedMath.shiftRight(16, point.componentAt(0));
        targetY = (short)FixedMath.shiftRight(16, point.componentAt(1));
    }

    private void setAnimFlags(boolean z)
    {
        // The cursor node follows z. The five animations change only when showing, and only the
        // one whose number equals kind is activated, so the default kind 5 activates none. Hiding
        // leaves their active states as they were.
        this.cursor.setActive(z);
        if (z)
        {
            this.runAnim.setActive(1 == this.kind);
            this.idleAnim.setActive(this.kind == 0);
            this.jumpAnim.setActive(2 == this.kind);
            this.fallAnim.setActive(3 == this.kind);
            this.hitAnim.setActive(4 == this.kind);
        }
    }

    private void attachTarget(TimedItem newTarget)
    {
        this.target = newTarget;
        // kind must be read after target is set, so that setAnimFlags(true) shows the animation
        // for the new target.
        this.kind = target.getCursorKind();
        setAnimFlags(true);
    }

    private boolean hasMoved()
    {
        // True while the shown position lags the target's point; onFrameTick uses this to decide
        // whether to keep stepping.
        return this.currentX != this.targetX || this.currentY != this.targetY;
    }

    private void updateFromTarget()
    {
        short[] keys = ShortArrays.copyPair(this.target.getCursorPoint());
        // The old shown position goes to prev before current takes the new point, so hasMoved
        // turns true whenever the new point differs.
        this.prevX = this.targetX;
        this.prevY = this.targetY;
        this.currentX = ShortArrays.getFirst(keys);
        this.currentY = ShortArrays.getSecond(keys);
    }

    private void snapToTarget()
    {
        this.prevX = this.currentX = this.targetX;
        this.prevY = this.currentY = this.targetY;
    }

    private void applyOffset()
    {
        // Raises the cursor by its own height above targetY; for example, targetY 40 and height 12
        // put it at y 28.
        short y = (short)(this.targetY - this.cursor.height);
        this.cursor.setPosition(this.targetX, y);
    }

    private void stepFollow()
    {
        FixedVector2 step = new FixedVector2(this.computeOffset());
        // A step equal to the vector created by zeroVector(16) snaps to the target instead of
        // stepping.
        if (step.isEqualTo(FixedVector2.zeroVector(16)))
        {
            this.snapToTarget();
        }
        else
        {
            // currentX/currentY stay fixed while offset moves, so stepping continues on later
            // ticks while the shown position differs from them.
            this.offset.addInPlace(step);
            this.setTarget(this.offset);
        }
    }

    private FixedVector2 computeOffset()
    {
        // half holds 2 in fixed-point form, so candidate is half the remaining distance from
        // offset to destination.
        int half = FixedMath.identityFixed(FixedMath.shiftLeftFixed(2, 16));
        FixedVector2 candidate = new FixedVector2(this.destination.minus(this.offset).divideBy(half, 16));

        // len is the candidate's length. When greaterThan(zeroValue, len) holds, the candidate is
        // multiplied by divideInt(2, len), divided by len and multiplied by half; otherwise a
        // vector of zeroValue components is returned.
        int len = FixedMath.identityFixed(candidate.vectorLength(16));
        return FixedMath.greaterThan(FixedMath.zeroValue(), len)
                ? candidate.scale(FixedMath.identityFixed(FixedMath.divideInt(2, len)), 16).divideBy(len, 16).scale(half, 16)
                : new FixedVector2(FixedMath.zeroValue(), FixedMath.zeroValue());
    }

    private void resetInput()
    {
        // Toggles pulse on then off, plays input and resets its update time to zero.
        this.pulse.setVisibleState(true);
        this.pulse.setVisibleState(false);
        this.input.play();
        this.input.onFrameTick(0, 0);
    }

    public final void deactivate()
    {
        // Restarts input, takes the camera out of registration and hides the cursor;
        // attachAndStart is the call that registers it again.
        this.input.restart();
        this.unregister();
        this.setAnimFlags(false);
    }

    @Override
    public final void onFrameTick(int time, int elapsed)
    {
        // The base tick runs first, then just one branch: step toward the target, follow a moving
        // target directly, reset a paused input, or advance input.
        super.onFrameTick(time, elapsed);

        if (this.hasMoved())
        {
            // Example: with elapsed 20 on each tick the counter goes 20, 40, 60, so the third tick
            // steps; the counter restarts at 0 and the extra 10 is dropped.
            this.frameCounter += elapsed;
            if (this.frameCounter > 50)
            {
                this.frameCounter = 0;
                stepFollow();
                applyOffset();
            }
        }
        else if (this.isTargetValid())
        {
            // At rest with a target in motion, the camera snaps to it on every tick instead of
            // gliding.
            this.input.restart();
            this.syncToTarget();
        }
        else if (this.input.isPaused())
        {
            resetInput();
        }
        else
        {
            this.input.onFrameTick(time, elapsed);
        }
    }

    public final void attach(TimedItem nextTarget)
    {
        // With no previous target, offset and destination keep their current values, yet
        // updateFromTarget still marks the camera as moved when the new point differs from the
        // shown one.
        this.input.restart();
        if (this.target != null)
        {
            beginMove(this.target, nextTarget);
        }
        this.attachTarget(nextTarget);
        this.updateFromTarget();
    }

    public final void attachAndStart(TimedItem nextTarget)
    {
        // Starts with no glide: the camera is placed on the target at once and then registered for
        // ticks.
        this.attachTarget(nextTarget);
        this.syncToTarget();
        this.register();
    }

    public final boolean isTargetValid()
    {
        return this.target != null ? this.target.isInMotion() : false;
    }

    public final void syncToTarget()
    {
        short[] keys = ShortArrays.copyPair(this.target.getCursorPoint());
        this.currentX = ShortArrays.getFirst(keys);
        this.currentY = ShortArrays.getSecond(keys);
        // After this, current, prev and target all hold the same point, so hasMoved stays false
        // until the target's point changes.
        this.prevX = this.targetX = this.currentX;
        this.prevY = this.targetY = this.currentY;
        // setTarget recomputes targetX/targetY from the same values through fixed point; offset
        // itself is not changed here.
        this.setTarget(new FixedVector2(FixedMath.shiftLeftFixed(this.prevX, 16), FixedMath.shiftLeftFixed(this.prevY, 16)));
        this.applyOffset();
    }

    public final void disableAnimations()
    {
        this.setAnimFlags(false);
    }

    public final void loadResources()
    {
        // Slots 52 to 60 of the handle data fill the cursor, animation, pulse and input fields.
        // These fields stay null until this runs, so it must come before attach, ticks and
        // deactivate.
        this.runAnim = FrameObject.castFrom(this.handle.data.getSlot(53));
        this.idleAnim = FrameObject.castFrom(this.handle.data.getSlot(54));
        this.jumpAnim = FrameObject.castFrom(this.handle.data.getSlot(55));
        this.fallAnim = FrameObject.castFrom(this.handle.data.getSlot(56));
        this.hitAnim = FrameObject.castFrom(this.handle.data.getSlot(57));
        this.cursor = DisplayNode.fromObject(this.handle.data.getSlot(52));
        this.pulse = ShortStateHolder.castState(this.handle.data.getSlot(58));
        this.handle.data.getSlot(59);
        this.input = TaskGroup.from(this.handle.data.getSlot(60));
        this.input.restart();
    }

    @Override
    public final void releaseResources()
    {
        // deactivate runs before the base release, so the camera is unregistered and hidden first.
        this.deactivate();
        super.releaseResources();
    }

    public FollowCamera()
    {
        this.currentX = 0;
        this.currentY = 0;
        this.prevX = 0;
        this.prevY = 0;
        this.targetX = 0;
        this.targetY = 0;
        this.offset = new FixedVector2(FixedVector2.zeroVector(16));
        this.destination = new FixedVector2(FixedVector2.zeroVector(16));
    }
}
