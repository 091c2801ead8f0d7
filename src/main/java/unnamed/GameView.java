/*
 * Turns platform key, touch, trackball, size and focus callbacks into numeric events on the shared
 * EventQueue. Keys go through dispatchKey, which leaves system keys to the platform and swallows
 * repeats. Touches and trackball moves are posted with coordinates or step codes, and the calling
 * thread then sleeps briefly to throttle input. scale, guarded by lock, multiplies trackball
 * movement.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;

public class GameView
  extends SurfaceView
{
  private float trackX = 0.0F;
  private float trackY = 0.0F;
  
  private float scale = 1.0F;
  
  private Object lock = new Object();
  
  private GameView self = this;
  

  public GameView(Context context)
  {
    super(context);
    self.setFocusable(true);
    self.setFocusableInTouchMode(true);
  }
  
  /**
   * These key codes are left to the platform.
   */
  public static boolean isSystemKey(int keyCode)
  {
    switch (keyCode) {
    case KeyEvent.KEYCODE_HOME: 
    case KeyEvent.KEYCODE_CALL: 
    case KeyEvent.KEYCODE_ENDCALL: 
    case KeyEvent.KEYCODE_VOLUME_UP: 
    case KeyEvent.KEYCODE_VOLUME_DOWN: 
    case KeyEvent.KEYCODE_POWER: 
      return true;
    }
    return false;
  }
  
  // System keys are left to the platform; repeated presses only throttle
  public static boolean dispatchKey(int type, int keyCode, int repeat) {
    if (isSystemKey(keyCode)) {
      return false;
    }
    // A repeat is reported as handled but never queued, so a held key yields one down event.
    if (repeat > 0) {
      try {
        Thread.sleep(GameLimits.getInputSleepMs());
      }
      catch (Exception ignored) {}
      return true;
    }
    
    EventQueue.getInstance().enqueue(type, keyCode);
    
    return true;
  }
  
  /**
   * The lock makes a scale written on one thread visible to the input thread that reads it.
   */
  public final void setScale(float scale) { synchronized (lock) {
      this.scale = scale;
    } }
  
  public final float getScale() {
    synchronized (lock) {
      return scale;
    } }
  

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent msg) { return dispatchKey(1, keyCode, 
      msg.getRepeatCount());
  }
  
  @Override
  public boolean onKeyUp(int keyCode, KeyEvent msg) {
    return dispatchKey(2, keyCode, msg.getRepeatCount());
  }
  
  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    // Width and height are cast to short, so sizes above 32767 wrap.
    EventQueue.getInstance().postWithArgs(12, (short)w, (short)h);
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    short x = (short)(int)event.getX();
    short y = (short)(int)event.getY();
    // Other actions post nothing but still get the sleep below.
    switch (event.getAction()) {
    case MotionEvent.ACTION_MOVE: 
      EventQueue.getInstance().postWithArgs(8, x, y);
      break;
    case MotionEvent.ACTION_DOWN: 
      EventQueue.getInstance().postWithArgs(9, x, y);
      break;
    case MotionEvent.ACTION_UP: 
      EventQueue.getInstance().postWithArgs(10, x, y);
    }
    
    try
    {
      Thread.sleep(GameLimits.getInputSleepMs());
    } catch (Exception ignored) {}
    return true;
  }
  
  @Override
  public boolean onTrackballEvent(MotionEvent event) {
    EventQueue queue = EventQueue.getInstance();
    
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN: 
      queue.enqueue(3, 151);
      break;
    case MotionEvent.ACTION_UP: 
      queue.enqueue(4, 151);
      break;
    case MotionEvent.ACTION_MOVE: 
      // Accumulate movement and emit one step per whole unit
      trackX += event.getX() * getScale();
      trackY += event.getY() * getScale();
      
      // With trackX at 0.4 and a move of 2.0 at scale 1, the sum 2.4 emits two right steps and
      // carries 0.4 to the next event.
      while (trackX <= -1.0F) {
        queue.enqueue(11, 149);
        trackX += 1.0F;
      }
      while (trackX >= 1.0F) {
        queue.enqueue(11, 150);
        trackX -= 1.0F;
      }
      while (trackY <= -1.0F) {
        queue.enqueue(11, 147);
        trackY += 1.0F;
      }
      while (trackY >= 1.0F) {
        queue.enqueue(11, 148);
        trackY -= 1.0F;
      }
      try {
        Thread.sleep(4L);
      }
      catch (Exception ignored) {}
    }
    
    return true;
  }
  
  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus) {
    super.onWindowFocusChanged(hasWindowFocus);
    if (hasWindowFocus) {
      // Only a gain of focus is posted; a loss sends nothing.
      EventQueue.getInstance().post(6);
    }
  }
}
