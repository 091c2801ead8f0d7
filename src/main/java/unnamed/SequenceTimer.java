/*
 * Feeds the current screen a random sequence of 128 die faces, with two messages per face at
 * random intervals. start records the channel, refills the table, resets the countdown and
 * registers through the delegate. Each tick while running subtracts elapsed; once the countdown
 * drops below 0 it dispatches -119, then on the next expiry -121 with the same face before moving
 * on. After 128 faces channel 0 refills and repeats, while any other channel stops.
 */
package unnamed;

import java.lang.reflect.Array;

/**
 * Rolls n times a dice.
 */
public final class SequenceTimer extends EventListener {

    public SequenceTimer() {
        // A 1 x 128 array; only row 0 is used.
        table = (int[][])Array.newInstance(int.class, new int[] {1, 128});
        values = (new int[] { 1, 2, 3, 4, 5, 6});  // A 6-sided die
        delegate = new DelegateWrapper();
        delegate.delegate = this;
    }

    private void fillTable() {
        GameApp.generateSeed();
        for (int i = 0; i < 128; i++) {
            int face = values[RandomUtil.randomShort((short)1, (short)6) - 1];
            table[0][i] = face;
        }
    }

    private void resetCountdown() {
        countdown = RandomUtil.randomShort((short)0, (short)100);
    }

    private void restart() {
        index = 0;
        resetCountdown();
        fillTable();
    }

    @Override
    public final void onFrameTick(int time, int elapsed) {
        if (running) {
            countdown -= elapsed;
            if (countdown < 0) {
                final Widget2 screen = GameApp.getApp().currentScreen;
                int value = table[0][index];
                if (toggled) {
                    screen.dispatchTo(screen, -121, value);
                    toggled = false;
                    index++;
                } else {
                    screen.dispatchTo(screen, -119, value);
                    toggled = true;
                }
                resetCountdown();
                // Checked only after a -121 dispatch advances index, so the last face sends both
                // messages before the refill or the stop.
                if (index >= 128) {
                    if (channel == 0) {
                        restart();
                    } else {
                        stop();
                    }
                }
            }
        }
    }

    public final void stop() {
        running = false;
        channel = -1;
        delegate.unregister();
    }

    public final void start(int channel) {
        running = true;
        this.channel = channel;
        restart();
        delegate.register();
    }

    public int index;
    public int countdown;
    public int[][] table = null;
    public boolean toggled;
    public int[] values = null;
    public int channel = -1;
    public DelegateWrapper delegate;
    public boolean running;

}
