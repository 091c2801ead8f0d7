package unnamed;

/**
 * Each query acquires its archive and releases it before returning.
 */
public final class TileQuery
{
  /**
   * The index is used directly as the slot number in that archive.
   */
  public static Text getTile(int index)
  {
    Flags domain = GameTimer.getDomain().eventManager;
    PageLoader request = domain.get(1900602);
    Text sprite = Text.readFrom(request.data.getSlot(index + 0));
    domain.release(request);
    return sprite;
  }
  
  public static Text getTileAt(int x, int y) {
    Flags domain = GameTimer.getDomain().eventManager;
    PageLoader request = domain.get(1933371);
    Text texture = MapUtil.loadFrameAt(request.data, x, y);
    domain.release(request);
    return texture;
  }
  
  public static int getMapValue(int screenId, int width, int height) {
    Flags domain = GameTimer.getDomain().eventManager;
    PageLoader layer = domain.get(1966140);
    int size = MapReader.readIndex(layer.data, screenId, width, height);
    domain.release(layer);
    return size;
  }
  
  public static Text getSection(int mapCode, int width, int height, int chunk) {
    Flags domain = GameTimer.getDomain().eventManager;
    PageLoader layer = domain.get(1966140);
    Text tile = MapReader.readCode(layer.data, mapCode, width, height, chunk);
    domain.release(layer);
    return tile;
  }
  
  public static int mapIndex(int page, int tile) {
    Flags domain = GameTimer.getDomain().eventManager;
    PageLoader layer = domain.get(1966140);
    int size = MapReader.readPairEntry(layer.data, page, tile);
    domain.release(layer);
    return size;
  }
  
  public static int mapCount(int mapCode, int width, int height) {
    Flags domain = GameTimer.getDomain().eventManager;
    PageLoader layer = domain.get(1966140);
    int r = MapReader.readEntry(layer.data, mapCode, width, height);
    domain.release(layer);
    return r;
  }
  
  /**
   * Map code 7 is passed with page and tile as the width and height arguments.
   */
  public static Text getSectionAt(int page, int tile, int chunk) {
    return getSection(7, page, tile, chunk);
  }
}
