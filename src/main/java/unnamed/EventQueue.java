/*
 * Fixed ring buffer of eight packed events, shared between threads under one lock. enqueue and
 * post store an event type with a payload, and dispatchAll drains the buffer on the calling
 * thread, routing each type to the game screen, selection manager, stopwatch or effect manager.
 * Type 5 pauses the game and blocks the queue until a type 6 resumes it.
 */
package unnamed;

import android.view.KeyCharacterMap;

import ca.lanredex.flight.yahtzeeadv.FlAndroidApp;

public final class EventQueue {
    private static final int MAX_EVENTS = 8;
    public static Object lock;
    /**
     * Each entry holds the type in the upper 32 bits and the payload in the lower 32. head is the
     * oldest entry and size the count, so new entries go at (head + size) mod 8.
     */
    public long[] events = new long[MAX_EVENTS];
    public int head;
    public short size;
    public boolean blocked;

    public EventQueue() {
        lock = new Object();
        for (int i = 0; i < MAX_EVENTS; i++)
            events[i] = 0;
        KeyCharacterMap.load(KeyCharacterMap.BUILT_IN_KEYBOARD);
    }

    /**
     * One queue per GameContext, created on first use.
     */
    public static EventQueue getInstance() {
        GameContext context = GameContext.current();
        if (context.eventQueue == null) {
            context.eventQueue = new EventQueue();
        }
        return context.eventQueue;
    }

    private static int resolveId(int i) {
        return SoundSettings.getInstance().getActionCode(i);
    }

    private void clearQueue() {
        synchronized (lock) {
            size = 0;
        }
    }

    private boolean isEmpty() {
        boolean z;
        synchronized (lock) {
            z = size <= 0;
        }
        return z;
    }

    public final void post(int eventType) {
        enqueue(eventType, 0);
    }

    /**
     * Type 5 empties the queue and is stored before blocking. Until a type 6 clears blocked, every
     * later event is dropped, and another 5 only empties the queue again. A full queue drops
     * events silently.
     */
    public final void enqueue(int eventType, int payload) {
        synchronized (lock) {
            if (eventType == 5) {
                clearQueue();
            }
            // Types 1, 8 and 9 are refused once seven entries are queued, leaving the last place
            // for other types: at size 7 a type 1 is dropped but a type 3 is stored.
            boolean droppable = eventType == 1 || eventType == 9 || eventType == 8;
            if (eventType == 6) {
                blocked = false;
            }

            boolean bufferFull = false;
            if (size >= MAX_EVENTS || (droppable && size >= MAX_EVENTS - 1)) {
                bufferFull = true;
            }
            if (!this.blocked && !bufferFull) {
                // event type in the upper 32 bits, payload in the lower 32 bits
                events[(head + size) % MAX_EVENTS] = ((long) eventType << 32) | (payload & 0xFFFFFFFFL);
                ++size;
            }
            if (eventType == 5) {
                blocked = true;
            }
        }
    }

    /**
     * dispatchAll splits the payload back into high and low shorts for types 8, 9, 10 and 12.
     */
    public final void postWithArgs(int eventType, short high, short low) {
        // low is masked so a negative one leaves high intact; high 1, low -1 packs to 0x0001FFFF.
        int payload = (high << 16) | (low & 0xFFFF);
        enqueue(eventType, payload);
    }

    public final void dispatchAll() {
        short low = 0;
        short high = 0;
        int payload = 0;
        int type = 0;

        // Each event is taken under the lock but handled outside it, so handlers may enqueue. The
        // inner isEmpty check covers a queue emptied by another thread, which leaves type 0 and
        // falls to the default case.
        while (!isEmpty()) {
            type = 0;
            synchronized (lock) {
                if (!isEmpty()) {
                    type = (int) (events[head] >>> 32);
                    payload = (int) (events[head] & 0xFFFFFFFFL);
                    --size;
                    head = (head + 1) % MAX_EVENTS;
                    low = (short) (payload & 0xFFFF);
                    high = (short) ((payload >>> 16) & 0xFFFF);
                }
            }
            switch (type) {
                case 1:
                case 2:
                    // Types 1 and 2 first map the payload through the SoundSettings action code,
                    // while types 3 and 4 use it as is; the even type of each pair passes true.
                    GameScreen4.getInstance().selectSlot(resolveId(payload), type == 2);
                    continue;
                case 3:
                case 4:
                    GameScreen4.getInstance().selectSlot(payload, type == 4);
                    continue;
                case 5:
                    StopWatch.instance().start();
                    GameScreen4.getInstance().pauseGame();
                    EffectManager.getInstance().updateLayers();
                    continue;
                case 6:
                    StopWatch.instance().stop();
                    GameScreen4.getInstance().resumeGame();
                    EffectManager.getInstance().drawLayers();
                    FlAndroidApp.instance.view.resetPending();
                    continue;
                case 7:
                    Widget2 root = GameScreen4.getInstance();
                    if (root != null) {
                        root.invalidate();
                    }
                    continue;
                case 8:
                    SelectionManager.getInstance().update(high, low);
                    continue;
                case 9:
                    SelectionManager.getInstance().activate(high, low);
                    continue;
                case 10:
                    SelectionManager.getInstance().deactivate(high, low);
                    continue;
                case 11:
                    // Type 11 selects the slot with false and then with true.
                    GameScreen4.getInstance().selectSlot(payload, false);
                    GameScreen4.getInstance().selectSlot(payload, true);
                    continue;
                case 12:
                    GameScreen4.getInstance().resizeScreen(high, low);
                    continue;
                default:
                    continue;
            }
        }
    }
}
