/*
 * Android surface view that hosts the game. Its constructor gives the current renderer its
 * SurfaceHolder and bounds, the surface callbacks start the app thread and queue redraw events,
 * and update forces a couple of full redraws after setup or resume.
 */
package unnamed;

import android.content.Context;
import android.view.SurfaceHolder;

import ca.lanredex.flight.yahtzeeadv.FlAndroidApp;

public final class GameSurfaceView extends GameView implements SurfaceHolder.Callback {
    private final SurfaceHolder holder;
    private int pendingDraws;

    public GameSurfaceView(Context context, short width, short height) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        holder = getHolder();
        holder.addCallback(this);
        setupScreen(width, height);
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        // The running flag lets only the first creation start the thread.
        if (this.holder == holder && !FlAndroidApp.instance.running) {
            FlAndroidApp.instance.running = true;
            FlAndroidApp.instance.startThread();
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (this.holder == holder) {
            // Event 7 makes the queue invalidate the root screen on the thread that drains it.
            EventQueue.getInstance().post(7);
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
    }

    public final void update() {
        if (FlAndroidApp.instance.getCurrentFocus() == this) {
            // resetPending sets this to 2, so the next two updates that have focus invalidate the
            // whole screen.
            if (pendingDraws > 0) {
                GameScreen4.getInstance().invalidate();
                --pendingDraws;
            }
            LevelHolder.updateCurrent();
        }
    }

    public final void setupScreen(short width, short height) {
        SurfaceRenderer surfaceRenderer = (SurfaceRenderer) LevelHolder.getCurrent();
        surfaceRenderer.holder = holder;
        surfaceRenderer.setBounds((short) 0, (short) 0, width, height);
        resetPending();
    }

    public final void resetPending() {
        pendingDraws = 2;
    }
}
