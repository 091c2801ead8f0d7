/*
 * Checks two engine paths below the screens: a move touch sent straight to the app's view with a y
 * above the screen, and an asset library read started two bytes before the end of its segment. The
 * touch test reads the coordinates the selection manager stored. The read runs on a daemon thread
 * joined for at most five seconds, so a read that never returned fails the assertion instead of
 * hanging the run.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The engine under the screens: touch events reach the game whole, and the asset library ends a read at its end. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
public class EngineTest {
    @Test
    public void aDragAboveTheScreenKeepsItsX() {
        Phone phone = new Phone().start();
        phone.waitMs(1000);                                          // the first splash takes touches
        long t = SystemClock.uptimeMillis();
        phone.app.view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 160, -5, 0));
        phone.waitMs(100);
        short[] at = SelectionManager.getInstance().coords;
        assertEquals(160, at[0]);
        // The stored y stays at -5, not clamped to the screen's top edge.
        assertEquals(-5, at[1]);
        phone.stop();
    }

    @Test
    public void aReadPastTheLibraryEndReturns() throws InterruptedException {
        Phone phone = new Phone().start();
        LibraryStream library = new LibraryStream(ByteUtil.fromString("gamelib"));
        library.seek(library.segmentSize - 2);
        Thread read = new Thread(library::readInt);
        read.setDaemon(true);
        read.start();
        read.join(5000);
        assertFalse("the read returns", read.isAlive());
        phone.stop();
    }
}
