package unnamed;

public final class SyncFlags{
  public int syncFlags = 0;

  /**
   * Runs only while bit 2 is set, releasing the four ids taken in pinMenuChunks and then clearing
   * the bit, so repeated calls do nothing.
   */
  public final void sendFullSync(){
    if (BitUtil.hasBit(syncFlags, 2)){
      GameApp app = GameApp.getApp();
      ModelCache cache = app.modelCache;
      cache.clearSlot(1075871748);
      cache.clearSlot(1835064);
      cache.clearSlot(1075806210);
      SoundMenu gs = app.sounds;
      gs.hide();
      gs.stopAll();
      gs.view.stop();
      cache.clearSlot(196614);
      syncFlags = BitUtil.clearBits(syncFlags, 2);
    }
  }

  /**
   * Bit 1 ensures the two ids are acquired once; no method here clears it.
   */
  public final void sendPartialSync(){
    if (BitUtil.lacksBit(syncFlags, 1)){
      ModelCache cache = GameApp.getApp().modelCache;
      cache.refreshSlot(1802295);
      cache.refreshSlot(1078951990);
      syncFlags = BitUtil.setBits(syncFlags, 1);
    }
  }

  /**
   * The acquired ids match those releaseMenuChunks releases, keeping acquire and release paired.
   */
  public final void sendFinalSync(){
    if (BitUtil.lacksBit(syncFlags, 2)){
      ModelCache cache = GameApp.getApp().modelCache;
      cache.refreshSlot(1075871748);
      cache.refreshSlot(1835064);
      cache.refreshSlot(1075806210);
      cache.refreshSlot(196614);
      syncFlags = BitUtil.setBits(syncFlags, 2);
    }
  }
}
