package unnamed;

/*
 * Node with a pressed state and a timed active state. State changes are
 * dispatched through dispatchTo with the messages -124 to -127.
 */
public final class UnitSprite extends DisplayNode {
    public Widget2 delegate;
    public boolean heldDown;
    public int timer;
    public short mode;
    public boolean pressed;
    public boolean autoRepeat;
    public boolean buttonVisible;
    public byte phase = -1;

    public UnitSprite() {
        visible = false;
    }

    /* cmd -117/-116: press and enable while visible */
    private void refresh() {
        if (buttonVisible) {
            updatePressed(true, true);
            setEnabled(true);
        }
    }

    /**
     * Shorthand for updateState with extra always true; pending decides whether -124 is sent.
     */
    private void updatePressed(boolean pressed, boolean pending) {
        updateState(pressed, pending, true);
    }

    /* cmd -115/-114 */
    private void cancel() {
        stopTimer();
    }

    /* if active, deactivates and dispatches -125 with 3 */
    private void stopTimer() {
        // Only an active sprite dispatches, so repeated calls send -125 with 3 at most once.
        if (heldDown) {
            applyActive(false);
            dispatchTo(this, -125, 3);
        }
    }

    public static UnitSprite cast(Object obj) {
        return (UnitSprite) obj;
    }

    /* cmd -118 */
    private void release() {
        // Clears the active state only if the sprite is both shown and pressed; otherwise -118 is
        // consumed with no effect.
        if (buttonVisible && pressed) {
            setEnabled(false);
        }
    }

    /* sets heldDown; with autoRepeat, restarts the timer and shows, or hides */
    private void applyActive(boolean value) {
        heldDown = value;
        if (autoRepeat) {
            if (value) {
                // The timer restarts below zero, so onFrameTick must add 501 in total before it passes
                // 150 and fires -125 with 2.
                timer = -350;
                register();
            } else {
                unregister();
            }
        }
    }

    @Override
    public final Widget2 self() {
        // While buttonVisible is set and a delegate exists, callers get the delegate instead of this
        // sprite.
        return buttonVisible && delegate != null ? delegate : this;
    }

    @Override
    public final void onFrameTick(int time, int elapsed) {
        // Each value adds to the timer; once the sum exceeds 150 it sends -125 with 2 and restarts
        // from 0, not from the excess.
        timer += elapsed;
        if (timer > 150) {
            dispatchTo(this, -125, 2);
            timer = 0;
        }
    }

    @Override
    public final void readFrom(StateReader reader) {
        // Fields are read in a fixed order after the base fields and must match the order in which
        // they were written.
        super.readFrom(reader);
        delegate = Widget2.cast(reader.readObject((byte) 67, true, false));
        buttonVisible = reader.readBoolChecked();
        phase = reader.nextByte();
        mode = reader.nextShort();
        autoRepeat = reader.readBoolChecked();
    }

    public final void setPressed(boolean value) {
        updatePressed(value, false);
    }

    public final void updateState(boolean pressed, boolean pending, boolean extra) {
        if (buttonVisible) {
            // -127 is sent only on a real change, while -124 below is sent on every pressed call
            // with pending set, even without a change.
            if (pressed != this.pressed) {
                this.pressed = pressed;
                dispatchTo(this, -127, pressed ? 1 : 0);
            }
            if (pressed && pending) {
                dispatchTo(this, -124, extra ? 1 : 0);
            }
        }
    }

    public final void setVisible(boolean newVisible) {
        if (newVisible != buttonVisible) {
            if (!newVisible) {
                // Stopping the timer and releasing the press happen while buttonVisible is still true;
                // both methods return early once it is false, so this must come first.
                stopTimer();
                setPressed(false);
            }
            buttonVisible = newVisible;
            dispatchTo(this, -126, newVisible ? 1 : 0);
            // A focused sprite that becomes hidden is moved to the root.
            if (!buttonVisible && isFocused()) {
                addToRoot();
            }
        }
    }

    @Override
    public final boolean handles(Widget2 candidate, int cmd, int sub) {
        boolean handled;
        // Commands -121 to -119 with sub 5 set the active state: -121 disables it, -120 and -119
        // enable it.
        if (cmd >= -121 && cmd <= -119 && sub == 5) {
            setEnabled(cmd != -121);
            handled = true;
        } else {
            switch (cmd) {
            case -118:
                release();
                handled = true;
                break;
            case -117:
            case -116:
                refresh();
                handled = true;
                break;
            // Unlisted commands go to the base class; the cases after default still match as
            // normal.
            default:
                handled = super.handles(candidate, cmd, sub);
                break;
            case -115:
            case -114:
                cancel();
                handled = true;
                break;
            }
        }
        return handled;
    }

    /* changes the active state while visible and dispatches -125 */
    public final void setEnabled(boolean active) {
        // Ignored while hidden or when the state is unchanged, so -125 is never sent twice in a
        // row with the same value.
        if (buttonVisible && active != heldDown) {
            applyActive(active);
            dispatchTo(this, -125, active ? 1 : 0);
        }
    }
}
