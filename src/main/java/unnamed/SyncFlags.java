package unnamed;

public final class SyncFlags{
  public int pinnedBits = 0;

  /**
   * Runs only while bit 2 is set, releasing the four ids taken in pinMenuChunks and then clearing
   * the bit, so repeated calls do nothing.
   */
  public final void releaseMenuChunks(){
    if (BitUtil.hasBit(pinnedBits, 2)){
      GameApp app = GameApp.getApp();
      ModelCache cache = app.modelCache;
      cache.clearSlot(1075871748);
      cache.clearSlot(1835064);
      cache.clearSlot(1075806210);
      SoundMenu gs = app.sounds;
      gs.stopPlayback();
      gs.stopAll();
      gs.view.stop();
      cache.clearSlot(196614);
      pinnedBits = BitUtil.clearBits(pinnedBits, 2);
    }
  }

  /**
   * Bit 1 ensures the two ids are acquired once; no method here clears it.
   */
  public final void pinTextChunks(){
    if (BitUtil.lacksBit(pinnedBits, 1)){
      ModelCache cache = GameApp.getApp().modelCache;
      cache.refreshSlot(1802295);
      cache.refreshSlot(1078951990);
      pinnedBits = BitUtil.setBits(pinnedBits, 1);
    }
  }

  /**
   * The acquired ids match those releaseMenuChunks releases, keeping acquire and release paired.
   */
  public final void pinMenuChunks(){
    if (BitUtil.lacksBit(pinnedBits, 2)){
      ModelCache cache = GameApp.getApp().modelCache;
      cache.refreshSlot(1075871748);
      cache.refreshSlot(1835064);
      cache.refreshSlot(1075806210);
      cache.refreshSlot(196614);
      pinnedBits = BitUtil.setBits(pinnedBits, 2);
    }
  }
}
