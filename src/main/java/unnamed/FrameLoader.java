/*
 * Fetches text strings from numbered reader slots, in blocks of six per content type.
 */
package unnamed;

public final class FrameLoader {
    public static CString loadFrame(StateReader reader, int contentType) {
        return CString.cast(reader.getSlot(contentType));
    }

    public static CString loadFrameAt(StateReader reader, int contentType, int index) {
        // Index 0 picks a variant at random from randomShort(0, 3), and any other index is shifted
        // up by 3. For example, contentType 2 with index 1 reads slot 4 + 12 = 16.
        if(index == 0) {
            index = RandomUtil.randomShort((short)0, (short)3);
        } else {
            index += 3;
        }

        return CString.cast(reader.getSlot(index + (contentType * 6 + 0)));
    }
}
