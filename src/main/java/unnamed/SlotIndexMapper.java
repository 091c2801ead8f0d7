/*
 * Turns a spec index into an entry position within its sound bank: 0, 1 and 14 give 0, 2 to 13
 * give the index minus 1, 15 to 25 give the index minus 14, and anything else gives -1. The ranges
 * match the click, ambience and bgm ranges in ResourceSlots.
 */
package unnamed;

public final class SlotIndexMapper {
    public static final int mapSlotIndex(int idx) {
        switch (idx) {
            case 0:
            case 1:
            case 14:
                return 0;
            case 2:
            case 15:
                return 1;
            case 3:
            case 16:
                return 2;
            case 4:
            case 17:
                return 3;
            case 5:
            case 18:
                return 4;
            case 6:
            case 19:
                return 5;
            case 7:
            case 20:
                return 6;
            case 8:
            case 21:
                return 7;
            case 9:
            case 22:
                return 8;
            case 10:
            case 23:
                return 9;
            case 11:
            case 24:
                return 10;
            case 12:
            case 25:
                return 11;
            case 13:
                return 12;
            // Covers negative indexes and anything above 25.
            default:
                return -1;
        }
    }
}
