package unnamed;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import ca.lanredex.flight.yahtzeeadv.FlAndroidApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.SensorEventBuilder;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the phone that FlAndroidApp runs on, under Robolectric: a surface whose canvas draws
 * into a Bitmap, the surface and window-focus callbacks a phone gives, a clock that moves, media info
 * for MediaPlayer, an accelerometer, and typed input read line by line (`tap X Y`, `key NAME [MS]`,
 * `wait MS`, `shot FILE.png`, `shake`, `pause`, `resume`). The game's own thread runs the frames.
 * Like a phone, it keeps the app's save records between starts when given a folder for them, and it
 * turns when the app asks for an orientation.
 */
public final class Phone {
    /** Phone time advanced per step of `wait`; the game thread runs a frame at each step. */
    private static final int STEP_MS = 16;

    public ActivityController<FlAndroidApp> controller;
    public FlAndroidApp app;
    public Bitmap screen;
    private final SurfaceHolder surface = new BitmapSurface();
    private Sensor accelerometer;
    private boolean stopped;
    /** The phone's storage kept between starts: the app's save records live here while it is off (null: a new phone). */
    public File saves;

    /** Starts FlAndroidApp, gives it a surface and focus; the game thread then runs its frames. */
    public Phone start() {
        keep(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        SensorManager sensors = (SensorManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService("sensor");
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        shadowSensors.addSensor(accelerometer);
        controller = Robolectric.buildActivity(FlAndroidApp.class).create().start().resume().visible();
        app = controller.get();
        idle();
        useSurface();
        app.view.requestFocus();
        shadowOf(app).setCurrentFocus(app.view);
        SurfaceHolder own = app.view.getHolder();
        app.view.surfaceCreated(own);
        app.view.surfaceChanged(own, 1, screen.getWidth(), screen.getHeight());
        return this;
    }

    /** Reads commands line by line until the end of the input. */
    public void run(BufferedReader input) throws IOException {
        for (String line; (line = input.readLine()) != null; ) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#"))
                command(line.split("\\s+"));
        }
    }

    public void command(String[] w) throws IOException {
        switch (w[0]) {
            case "tap": tap(Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
            case "key": key(w[1], w.length > 2 ? Integer.parseInt(w[2]) : STEP_MS); break;
            case "wait": waitMs(Integer.parseInt(w[1])); break;
            case "shot": shot(w[1]); break;
            case "shake": shake(); break;
            case "pause": controller.pause(); idle(); break;
            case "resume": controller.resume(); idle(); app.view.onWindowFocusChanged(true); break;
            default: throw new IllegalArgumentException("unknown command: " + w[0]);
        }
        waitMs(STEP_MS * 4);
    }

    public void tap(int x, int y) {
        long t = SystemClock.uptimeMillis();
        app.view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        waitMs(STEP_MS * 4);
        app.view.onTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Presses the key named as in KeyEvent (UP, DPAD_CENTER, SOFT_LEFT, BACK, 9 ...) for ms. */
    public void key(String name, int ms) {
        int code = KeyEvent.keyCodeFromString(name.startsWith("KEYCODE_") ? name : "KEYCODE_" + name);
        if (code == KeyEvent.KEYCODE_UNKNOWN)
            code = KeyEvent.keyCodeFromString("KEYCODE_DPAD_" + name);
        app.view.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        waitMs(ms);
        app.view.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /** Lets ms of phone time pass in steps, giving the game thread real time to run its frames. */
    public void waitMs(int ms) {
        for (int done = 0; done < ms; done += STEP_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(STEP_MS, ms - done)));
            turn();
            useSurface();
            frame();
            if (app.isFinishing())
                stop();
        }
    }

    /** Closes the app as a phone does once it finishes (or a test ends): pause, stop, destroy, once. */
    public void stop() {
        if (!stopped) {
            stopped = true;
            controller.pause().stop().destroy();
            keep(false);
        }
    }

    /** Copies the two save records (getFilesDir() + "a1", "a2") into the app's data or back to the folder. */
    private void keep(boolean in) {
        if (saves == null)
            return;
        String files = RuntimeEnvironment.getApplication().getFilesDir().getPath();
        try {
            for (int n = 1; n <= 2; n++) {
                Path app = Path.of(files + "a" + n), kept = saves.toPath().resolve("a" + n);
                Path from = in ? kept : app, to = in ? app : kept;
                Files.createDirectories(to.getParent());
                if (Files.exists(from))
                    Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
                else
                    Files.deleteIfExists(to);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Turns as a phone does once the app asks for the other orientation: the configuration changes (the manifest's
     * configChanges keep the activity), the window lays the view out anew (onSizeChanged), the surface takes the size.
     */
    private void turn() {
        int asked = app.getRequestedOrientation();
        boolean land = asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        if (asked != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && !land
                || land == (app.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE))
            return;
        RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
        controller.configurationChange();
        idle();
        newScreen();
        app.view.surfaceChanged(app.view.getHolder(), 1, screen.getWidth(), screen.getHeight());
    }

    /** Waits, a second at most, until the game thread has run a frame at the new time, as a phone's would. */
    private void frame() {
        int now = StopWatch.instance().elapsed();
        long end = System.currentTimeMillis() + 1000;
        do {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (app.running && app.gameThread.isAlive() && !GameScreen4.getInstance().paused
                && app.lastTime < now && System.currentTimeMillis() < end);
    }

    /** A strong shake of the accelerometer (four swings back and forth within a second), then rest. */
    public void shake() {
        ShadowSensorManager shadowSensors = shadowOf((SensorManager) app.getSystemService("sensor"));
        float[][] moves = { {25f, 0f, 9.8f}, {-25f, 0f, 9.8f}, {25f, 5f, 9.8f}, {-25f, 0f, 9.8f}, {25f, 0f, 9.8f},
            {-25f, 5f, 9.8f}, {25f, 0f, 9.8f}, {-25f, 0f, 9.8f}, {0f, 0f, 9.8f} };
        for (float[] m : moves) {
            SensorEvent e = SensorEventBuilder.newBuilder(accelerometer, m).setTimestamp(SystemClock.elapsedRealtimeNanos()).build();
            shadowSensors.sendSensorEventToListeners(e);
            waitMs(STEP_MS * 6);
        }
    }

    public void shot(String file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            synchronized (screen) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /** The colour of one pixel on the screen, 0xAARRGGBB. */
    public int pixel(int x, int y) {
        synchronized (screen) {
            return screen.getPixel(x, y);
        }
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every new SurfaceRenderer (setup, resize) gets the view's holder; this phone's surface draws. */
    private void useSurface() {
        RegionTracker current = LevelHolder.getCurrent();
        if (current instanceof SurfaceRenderer && ((SurfaceRenderer) current).holder != surface)
            ((SurfaceRenderer) current).holder = surface;
    }

    /** The surface's buffer, the size of the display. */
    private void newScreen() {
        android.view.Display d = ((android.view.WindowManager) RuntimeEnvironment.getApplication()
                .getSystemService("window")).getDefaultDisplay();
        screen = Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888);
    }

    /** The surface: each lock hands out a canvas over one Bitmap, which keeps what was drawn. */
    private final class BitmapSurface implements SurfaceHolder {
        BitmapSurface() {
            newScreen();
        }

        @Override public Canvas lockCanvas() { return lockCanvas(null); }
        /**
         * The dirty rectangle is ignored and every lock gets a canvas over the whole Bitmap,
         * unlike Android, where lockCanvas(Rect) limits drawing to that area.
         */
        @Override public Canvas lockCanvas(Rect dirty) { return new Canvas(screen); }
        /**
         * Posting does nothing in this stub, unlike Android, where it shows the canvas; here
         * drawing already lands in the shared Bitmap.
         */
        @Override public void unlockCanvasAndPost(Canvas canvas) { }
        /**
         * Callbacks are ignored here, unlike Android's SurfaceHolder, which calls them as the
         * surface is created, changed or destroyed; start() and turn() call the view themselves.
         */
        @Override public void addCallback(Callback callback) { }
        @Override public void removeCallback(Callback callback) { }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, screen.getWidth(), screen.getHeight()); }
        /**
         * Gives null in this stub, unlike Android, whose holder returns the Surface it manages.
         */
        @Override public Surface getSurface() { return null; }
    }
}
