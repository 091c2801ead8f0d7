/*
 * Android activity that hosts the game. onCreate builds the shared game context, the level data
 * sized to the screen, the surface view and the engine, and keeps the activity in the static
 * instance field. The game runs on its own thread through run, which loops while running is true,
 * draining the event queue and advancing timers and the view on each pass. onPause and onDestroy
 * reach that thread only through the event queue and the running flag.
 */
package ca.lanredex.flight.yahtzeeadv;

import android.app.Activity;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Display;

import java.util.Vector;

import unnamed.EventQueue;
import unnamed.GameContext;
import unnamed.GameLimits;
import unnamed.GameScreen4;
import unnamed.GameSurfaceView;
import unnamed.IntTriple;
import unnamed.LayoutMetrics;
import unnamed.LevelHolder;
import unnamed.ObjectFactory2;
import unnamed.StopWatch;
import unnamed.VectorStore;

public class FlAndroidApp extends Activity implements Runnable {
   
    public static GameContext game;
    public static GameScreen4 engine;
    /**
     * Set in onCreate, and other classes such as the options screen reach the activity through it,
     * so it is null before the first onCreate.
     */
    public static FlAndroidApp instance;

    public GameSurfaceView view;
    public Thread gameThread;
    /**
     * Read by the game thread on each pass and cleared on the UI thread in onDestroy; it is
     * volatile so the loop sees the change.
     */
    public volatile boolean running;
    /**
     * Stop watch time of the last pass that advanced the game; it starts at 0.
     */
    public int lastTime;

    // --- Static methods ---

    public static void initEngine() {
        engine = ObjectFactory2.create();
    }

    // --- Public methods ---

    public final int getResourceId(String type, String name) {
        // The name must contain a dot, because everything from the first dot on is cut off, so
        // "board.png" looks up "board"; with no dot, indexOf gives -1 and substring throws.
        String stripped = name.substring(0, name.indexOf("."));
        Resources resources = getResources();
        return resources.getIdentifier(stripped, type, getPackageName());
    }

    public final void exitGame() {
        engine.onReset();
        super.finish();
    }

    public final void setupGame(short width, short height) {
        game = new GameContext();
        int headerHeight = LayoutMetrics.getHeaderHeight();
        LevelHolder.load(IntTriple.create(width, height, headerHeight));
        // The thread is created here but not started, so startThread only works after setupGame
        // has run.
        gameThread = new Thread(this);
    }

    public final void startThread() {
        gameThread.start();
    }

    public final GameSurfaceView getView() {
        return view;
    }

    // --- Overridden methods ---

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        instance = this;

        Display display = getWindowManager().getDefaultDisplay();
        short width = (short) display.getWidth();
        short height = (short) display.getHeight();

        // setupGame runs first, so the context, the level data and the game thread exist before
        // the view and engine are made.
        setupGame(width, height);
        view = new GameSurfaceView(this, width, height);
        setContentView(view);
        initEngine();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;

        // Blocks until the game thread ends; an interrupt only retries the join, so this returns
        // only after run has left its loop.
        for (boolean waiting = true; waiting; ) {
            try {
                gameThread.join();
                waiting = false;
            } catch (InterruptedException e) { }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Posts event code 5 instead of acting directly; the game thread handles it in its next
        // dispatchAll.
        EventQueue.getInstance().post(5);
    }

    @Override
    public void run() {
        GameScreen4 screen = GameScreen4.getInstance();
        GameSurfaceView surface = view;
        EventQueue queue = EventQueue.getInstance();
        StopWatch timer = StopWatch.instance();
        // Fetched once, so the loop keeps using the listener vector of the context that was
        // current when the thread started.
        Vector listeners = GameContext.current().listeners;

        while (running) {
            // Events are drained before the pause check, so events posted while paused, such as
            // the one from onPause, are still handled.
            queue.dispatchAll();

            if (screen.paused) {
                try {
                    Thread.sleep(GameLimits.getPauseSleepMs());
                } catch (Exception e) { }
                // While paused, the timer is not advanced and lastTime stays put, so the first
                // delta after resuming spans the pause: with lastTime 1000 and a resume at 3050,
                // the delta is 2050.
                continue;
            }

            int now = timer.elapsed();
            // Passes both the absolute time and the time since the last advanced pass.
            screen.updateTimer(now, now - lastTime);
            surface.update();
            VectorStore.loadAll(listeners);
            lastTime = now;
        }
    }
}
