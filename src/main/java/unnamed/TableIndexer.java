/*
 * Shows one frame of an AnimationFrame table, chosen by index. updateIndex wraps the index by the
 * table size and resizes to that frame, keeping the current width or height on a flipped axis. It
 * does nothing while table is null. Event 7 sets the index when init is true and reports it
 * otherwise.
 */
package unnamed;

public final class TableIndexer extends FrameObject{
  public AnimationFrame table;
  public int index;
  public int[] indexBuffer = new int[1];

  public final void updateIndex(int newIndex){
    if(table != null){
      // Example: with 8 frames, 10 becomes 2.
      index = newIndex % table.getSize();
      short ox = table.getFrameWidth(index);
      short oy = table.getFrameHeight(index);
      setSize(flipHorizontal ? width : ox, flipVertical ? height : oy);
    }
  }

  @Override
  public final void onEvent(int evtId, boolean init, PositionedObject evtData){
    if(evtId == 7){
      if(init){
        int[] coords = indexBuffer;
        evtData.readCoords(coords, 1);
        updateIndex(coords[0]);
      } else {
        evtData.setValues(new int[]{index}, 1);
      }
    } else {
      super.onEvent(evtId, init, evtData);
    }
  }

  @Override
  public final void readFrom(StateReader buf){
    sprite = null;
    super.readFrom(buf);
    table = AnimationFrame.fromObject(buf.readObject((byte) 37, true, false));
    index = buf.nextInt();
    // Rerun so the size matches the frame of the table just read.
    updateIndex(index);
  }

  public final void setTable(AnimationFrame value) {
    table = value;
    updateIndex(index);
  }

  @Override
  public final void draw(RegionTracker g){
    if(table != null){
      table.draw(index, g, x, y, width, height, alpha, flipHorizontal, flipVertical);
    }
  }

  public static TableIndexer cast(Object obj){
    return (TableIndexer) obj;
  }
}
