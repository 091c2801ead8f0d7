/*
 * A subscriber that forwards frame ticks to a list of child subscribers, optionally scaling the
 * elapsed time by a fixed-point interval and keeping its own running time. Children are removed by
 * nulling their slot and setting pending, and the list is compacted only after a tick, so a
 * removal during notification never shifts the indexes being iterated. A paused group, or one with
 * a zero interval, passes no ticks on but still compacts its list.
 */
package unnamed;

import java.util.Vector;

public final class TaskGroup extends Subscriber {
    public boolean paused;
    public boolean pending;
    public int time;
    /**
     * Fixed-point speed factor: FixedMath.powerOfTwo(16) leaves elapsed time unscaled and zero
     * stops the group.
     */
    public int interval;
    /**
     * Fixed-point remainder of scaled time not yet handed out as whole units.
     */
    public int accumulator;
    public Vector children;

    public TaskGroup() {
        interval = FixedMath.identityFixed(FixedMath.powerOfTwo(16));
        accumulator = FixedMath.identityFixed(FixedMath.zeroValue());
        children = SubscriberList.newList();
    }

    private void notifyChildren(int groupTime, int elapsed) {
        int length = SubscriberList.sizeOf(children);

        for (int i = 0; i < SubscriberList.sizeOf(children); i++) {
            Subscriber child = SubscriberList.get(i, children);

            // Removed children leave null slots until processRemovals runs, and those slots are
            // skipped.
            if (child != null) {
                // Children added while notifying get no elapsed time this round.
                if (i >= length) {
                    elapsed = 0;
                }

                child.onFrameTick(groupTime, elapsed);
            }
        }
    }

    public final boolean isPaused() {
        // Note that the group ticks only when this returns false, so a paused flag or a zero
        // interval stops it.
        return paused || FixedMath.equalsFixed(FixedMath.zeroValue(), interval);
    }

    public final void play() {
        paused = false;
    }

    public final void pause() {
        paused = true;
    }

    public final void restart() {
        // Returns the group to time zero and leaves it paused until play is called.
        time = 0;
        pause();
    }

    public final boolean contains(Subscriber child) {
        return SubscriberList.indexOf(child, children) >= 0;
    }

    @Override
    public final void onFrameTick(int parentTime, int elapsed) {
        if (!isPaused()) {
            // Scales the elapsed time by the interval and carries the fractional rest over.
            if (!FixedMath.equalsFixed(FixedMath.powerOfTwo(16), interval)) {
                int value = FixedMath.shiftLeftFixed(elapsed, 16);
                value = FixedMath.mulDiv(interval, 16, value);
                value = FixedMath.addFixed(accumulator, value);
                value = FixedMath.identityFixed(value);
                elapsed = FixedMath.shiftRight(16, value);
                value = FixedMath.subtractFixed(FixedMath.shiftLeftFixed(elapsed, 16), value);
                accumulator = value;
            }

            // time advances by the scaled elapsed value, which children receive as groupTime.
            time += elapsed;
            notifyChildren(time, elapsed);
        }

        processRemovals();
    }

    public final void invalidateChildren() {
        for (int i = SubscriberList.getZero(); i < SubscriberList.sizeOf(children); i++) {
            Subscriber child = SubscriberList.get(i, children);

            if (child != null) {
                // Nested groups are walked recursively, so every positioned object beneath this
                // group is reset.
                if (child instanceof PositionedObject) {
                    ((PositionedObject) child).reset();
                } else if (child instanceof TaskGroup) {
                    ((TaskGroup) child).invalidateChildren();
                }
            }
        }
    }

    private void processRemovals() {
        if (pending) {
            Vector list = children;

            // Fills each removed slot with the last entry and shrinks the list.
            for (int index = SubscriberList.indexOf(null, list); index != -1; index = SubscriberList.indexOf(null, list)) {
                // The last entry moves into the hole, so children do not keep their order; when
                // the hole is the last slot it is simply removed.
                SubscriberList.setAt(SubscriberList.get(SubscriberList.sizeOf(list) - 1, list), index, list);
                SubscriberList.removeAt(SubscriberList.sizeOf(list) - 1, list);
            }

            pending = false;
        }
    }

    public final void addChild(Subscriber owner) {
        // A child already present is not added twice.
        if (!contains(owner)) {
            SubscriberList.addSubscriber(owner, children);
        }
    }

    public final void removeChild(Subscriber entry) {
        int index = SubscriberList.indexOf(entry, children);

        if (index >= 0) {
            SubscriberList.setAt(null, index, children);
            pending = true;
        }
    }

    public final void load(StateReader source) {
        time = source.nextInt();
        paused = source.readBoolChecked();
        interval = source.readFixed();
        SubscriberList.refill(source, children);
        // Loaded children start with no pending removals.
        pending = false;
    }

    public static TaskGroup from(Object owner) {
        return (TaskGroup) owner;
    }
}
