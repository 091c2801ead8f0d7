/*
 * Tracks a single pointer slot per GameContext and turns press, move and release coordinates into
 * notifications. Each event hit-tests the root screen and stores the hit widget in slots and its
 * coordinates in coords. It then sends a code plus an encodeKey-packed position to that widget,
 * bubbling through its parents, and to every registered listener. Nothing is sent while disabled,
 * and disable releases the tracked widget.
 */
package unnamed;

public final class SelectionManager
{
    public boolean enabled;
    public boolean _active = true;
    public IrList listeners = new IrList();
    public Widget2[] slots = new Widget2[1];
    public short[] coords = new short[2];

    public SelectionManager()
    {
        for (int i = 0; i < 1; i++)
            slots[i] = null;
    }

    public static SelectionManager getInstance()
    {
        // Created lazily and stored on the current GameContext, so each context has its own
        // manager.
        GameContext context = GameContext.current();
        if (context.selectionManager == null)
            context.selectionManager = new SelectionManager();
        return context.selectionManager;
    }

    /**
     * Reads back the y field packed by encodeKey (bits 4 to 17); decodeX reads the x field from bit
     * 18 up.
     */
    public static short decodeY(int key)
    {
        return (short)(key >> 4 & 0x3fff);
    }

    public static short decodeX(int key)
    {
        return (short)(key >> 18 & 0x3fff);
    }

    private void updateAll(byte kind)
    {
        for (int i = 0; i < 1; i++)
        {
            // Coordinates of -1 encode with all upper bits set, so decodeX and decodeY both read
            // 16383 and only the slot index is kept.
            notifyAll(slots[i], (byte)-114, encodeKey((short)-1, (short)-1, (byte)i), kind);
            if (kind == 0 || kind == 2)
                slots[i] = null;
        }

    }

    private void notifyAll(Widget2 target, byte code, int data)
    {
        notifyAll(target, code, data, (byte)0);
    }

    // kind 0 notifies the target and the listeners, 1 only the listeners, 2 only the target
    private void notifyAll(Widget2 target, byte code, int data, byte kind)
    {
        // Dispatch to the target is also skipped when _active is false, but listeners are still
        // notified.
        if ((kind == 0 || kind == 2) && target != null && _active)
            target.dispatchTo(target, code, data);
        if (kind == 0 || kind == 1)
        {
            for (int i = IrList.zero(); i < listeners.size(); i++)
                listeners.get(i).dispatchTo(target, code, data);

        }
    }

    private void setSlot(short x, short y, byte id)
    {
        if (enabled)
        {
            coords[id] = x;
            coords[id + 1] = y;
            slots[id] = GameScreen4.getInstance().hitTest(x, y);
            notifyAll(slots[id], (byte)-117, encodeKey(x, y, id));
        }
    }

    private void clearSlot(short x, short y, byte id)
    {
        if (enabled)
        {
            notifyAll(slots[id], (byte)-118, encodeKey(x, y, id));
            slots[id] = null;
        }
    }

    private void refreshSlot(short x, short y, byte id)
    {
        if (!enabled)
            return;
        int i = id + 1;
        // Only a changed position produces events; repeating the last coordinates does nothing.
        if (coords[id] != x || coords[i] != y)
        {
            Widget2 hit = GameScreen4.getInstance().hitTest(x, y);
            coords[id] = x;
            coords[i] = y;
            Widget2 previous = slots[id];
            int data = encodeKey(x, y, id);
            // When the pointer moves onto a different widget, only the previous one is told, with
            // kind 2 so listeners don't hear it, before the slot switches.
            if (hit != previous)
            {
                notifyAll(previous, (byte)-115, data, (byte)2);
                slots[id] = hit;
            }
            notifyAll(hit, (byte)-116, data);
        }
    }

    // packs x, y and the slot index into one int
    private static int encodeKey(short x, short y, byte id)
    {
        // Fourteen bits each for x and y and four for the index; for example x 10, y 20, slot 0
        // give 10<<18 | 20<<4 = 2621760, from which decodeY returns 20.
        return x << 18 | y << 4 | id << 0;
    }

    public final void activate(short x, short y)
    {
        setSlot(x, y, (byte)0);
    }

    public final void reset()
    {
        // Cycling off and on releases the current widget; a manager that is already disabled stays
        // disabled.
        if (enabled)
        {
            disable();
            enable();
        }
    }

    public final void deactivate(short x, short y)
    {
        clearSlot(x, y, (byte)0);
    }

    public final void disable()
    {
        enabled = false;
        updateAll((byte)0);
    }

    public final void update(short x, short y)
    {
        refreshSlot(x, y, (byte)0);
    }

    public final void enable()
    {
        enabled = true;
    }
}
