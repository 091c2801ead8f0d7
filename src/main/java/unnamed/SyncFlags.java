package unnamed;

public final class SyncFlags{
  public int syncFlags = 0;

  /**
   * Runs only while bit 2 is set, releasing the four ids taken in sendFinalSync and then clearing
   * the bit, so repeated calls do nothing.
   */
  public final void sendFullSync(){
    if (BitUtil.hasBit(syncFlags, 2)){
      GameApp app = GameApp.getInstance2();
      ModelCache cache = app.eventManager;
      cache.release(1075871748);
      cache.release(1835064);
      cache.release(1075806210);
      GameScreen4 gs = app.stateRecord;
      gs.pause();
      gs.clear();
      gs.timer.stop();
      cache.release(196614);
      syncFlags = BitUtil.clearBits(syncFlags, 2);
    }
  }

  /**
   * Bit 1 ensures the two ids are acquired once; no method here clears it.
   */
  public final void sendPartialSync(){
    if (BitUtil.lacksBit(syncFlags, 1)){
      ModelCache cache = GameApp.getInstance2().eventManager;
      cache.acquire(1802295);
      cache.acquire(1078951990);
      syncFlags = BitUtil.setBits(syncFlags, 1);
    }
  }

  /**
   * The acquired ids match those sendFullSync releases, keeping acquire and release paired.
   */
  public final void sendFinalSync(){
    if (BitUtil.lacksBit(syncFlags, 2)){
      ModelCache cache = GameApp.getInstance2().eventManager;
      cache.acquire(1075871748);
      cache.acquire(1835064);
      cache.acquire(1075806210);
      cache.acquire(196614);
      syncFlags = BitUtil.setBits(syncFlags, 2);
    }
  }
}
