/*
 * Looks up ints and CString slots in a StateReader by adventure, color, action and cost, using
 * fixed offsets. Several lookups sum counts stored in the int table to skip earlier groups, so a
 * slot sits at its base plus the preceding sizes plus cost. readCode routes by action: 4 goes to
 * the row table, 5 to 7 to the per-adventure table, 8 to 11 to fixed bases, and anything else to
 * the per-color table.
 */
package unnamed;

public final class TableLookup{
  public static int readPairEntry(StateReader arch, int adventure, int color){
    // Ints from 297 and from 302 hold, per adventure counted from 1, an expected color and its
    // value; a color mismatch gives -1.
    int indicator = arch.getInt(adventure - 1 + 297);
    int value = arch.getInt(adventure - 1 + 302);
    return color == indicator ? value : -1;
  }

  public static int readEntry(StateReader arch, int adventure, int color, int action){
    int offset;
    switch (action) {
      case 4:
        offset = arch.getInt(adventure + 231);
        break;
      case 5:
      case 6:
      case 7:
        // Each adventure owns three ints from 237; for adventure 2 and action 6 this reads int
        // 241.
        offset = (adventure - 1) * 3 + 237;
        offset = arch.getInt(offset + action - 5);
        break;
      default:
        offset = arch.getInt(color * 4 + 191 + action);
    }

    return offset;
  }

  public static CString readCode(StateReader arch, int adventure, int color, int action, int cost){
    CString s;
    switch (action) {
      case 5:
      case 6:
      case 7:
        s = readDiagCode(arch, adventure, action, cost);
        break;
      case 4:
        s = readRowCode(arch, adventure, cost);
        break;
      case 8:
      case 9:
      case 10:
      case 11:
        s = readAltCode(arch, action, cost);
        break;
      default:
        s = readSlotCode(arch, color, action, cost);
    }

    return s;
  }

  public static int readIndex(StateReader arch, int adventure, int action, int cost) {
    int index = 0;
    if (action == 4){
      index = 9;
    } else {
      switch (adventure) {
        case 4:
          index = 278;
          break;
        case 3:
          index = 268;
          break;
        case 2:
          index = 259;
          break;
        case 1:
          index = 252;
          break;
      }

      // Adds the sizes of the actions before this one: for action 5 the loop adds nothing, and for
      // action 7 it adds two counts.
      for (int i = 0, limit = action - 5; i < limit; i++) {
        index += arch.getInt((adventure - 1) * 3 + 237 + i);
      }

      index = arch.getInt(index + cost);
    }

    return index;
  }

  private static CString readRowCode(StateReader arch, int adventure, int cost){
    int index = 70;
    for (int i = 0; i < adventure; i++){
      // Adds the counts at 231 up to 230 + adventure, the entries readEntry reports for earlier
      // adventures, on top of a base of 70.
      index += arch.getInt(i + 231);
    }

    return CString.cast(arch.getSlot(index + cost));
  }

  private static CString readAltCode(StateReader arch, int action, int cost){
    int index = 0;
    if(action == 8){
      index = cost + 158;
    } else if(action == 9){
      index = cost + 173;
    } else if(action == 10){
      index = cost + 177;
    } else if(action == 11){
      index = cost + 183;
    }

    return CString.cast(arch.getSlot(index));
  }

  private static CString readSlotCode(StateReader arch, int color, int action, int cost){
    int index;
    switch (color) {
      case 9:
        index = 63;
        break;
      case 8:
        index = 56;
        break;
      case 7:
        index = 49;
        break;
      case 6:
        index = 41;
        break;
      case 5:
        index = 34;
        break;
      case 4:
        index = 27;
        break;
      case 3:
        index = 21;
        break;
      case 2:
        index = 14;
        break;
      case 1:
        index = 7;
        break;
      default:
        index = 0;
    }

    // Skips the earlier action groups among the color's four counts; for color 1 and action 2 it
    // adds ints 195 and 196 to base 7.
    for (int i = 0; i < action; i++){
      index += arch.getInt(191 + color * 4 + i);
    }

    return CString.cast(arch.getSlot(index + cost));
  }

  private static CString readDiagCode(StateReader arch, int adventure, int action, int cost){
    int index;
    switch (adventure) {
      case 4:
        index = 139;
        break;
      case 3:
        index = 129;
        break;
      case 2:
        index = 120;
        break;
      case 1:
        index = 113;
        break;
      default:
        index = 0;
    }

    // Skips earlier actions among the adventure's three counts from 237, as readIndex does, but
    // from slot bases 113 to 139; an adventure outside 1 to 4 starts at 0.
    for (int i = 0, limit = action - 5; i < limit; i++){
      index += arch.getInt(237 + (adventure - 1) * 3 + i);
    }

    return CString.cast(arch.getSlot(index + cost));
  }
}
