/*
 * Static lookups into the model cache: each method takes a chunk by id, reads one value through
 * CString, FrameLoader or TableLookup, releases the chunk and returns the value. Four methods read
 * the same table chunk with different TableLookup readers. getSectionAt is getSection with the map
 * code fixed at 7. The value is read before the release, so callers never hold the chunk.
 */
package unnamed;

public final class TileQuery
{
  public static CString getTile(int index)
  {
    ModelCache domain = GameApp.getApp().modelCache;
    ChunkSlot request = domain.get(1900602);
    CString sprite = CString.cast(request.data.getSlot(index + 0));
    domain.release(request);
    return sprite;
  }
  
  public static CString getTileAt(int x, int y) {
    ModelCache domain = GameApp.getApp().modelCache;
    ChunkSlot request = domain.get(1933371);
    CString texture = FrameLoader.loadFrameAt(request.data, x, y);
    domain.release(request);
    return texture;
  }
  
  public static int getMapValue(int screenId, int width, int height) {
    ModelCache domain = GameApp.getApp().modelCache;
    ChunkSlot layer = domain.get(1966140);
    int size = TableLookup.readIndex(layer.data, screenId, width, height);
    domain.release(layer);
    return size;
  }
  
  public static CString getSection(int mapCode, int width, int height, int chunk) {
    ModelCache domain = GameApp.getApp().modelCache;
    ChunkSlot layer = domain.get(1966140);
    CString tile = TableLookup.readCode(layer.data, mapCode, width, height, chunk);
    domain.release(layer);
    return tile;
  }
  
  public static int mapIndex(int page, int tile) {
    ModelCache domain = GameApp.getApp().modelCache;
    ChunkSlot layer = domain.get(1966140);
    int size = TableLookup.readPairEntry(layer.data, page, tile);
    domain.release(layer);
    return size;
  }
  
  public static int mapCount(int mapCode, int width, int height) {
    ModelCache domain = GameApp.getApp().modelCache;
    ChunkSlot layer = domain.get(1966140);
    int r = TableLookup.readEntry(layer.data, mapCode, width, height);
    domain.release(layer);
    return r;
  }
  
  public static CString getSectionAt(int page, int tile, int chunk) {
    return getSection(7, page, tile, chunk);
  }
}
