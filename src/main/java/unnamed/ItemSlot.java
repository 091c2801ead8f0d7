/*
 * Holds a slot's state code and value, plus a character triple set by init. It has state checks
 * and transitions for codes 0 to 4, and it saves and loads the state and value. The triple feeds
 * the list items built by the getFrame methods and the two-entry stream built by startStream, so
 * init must come before either.
 */
package unnamed;

public final class ItemSlot {
    public int state;
    public int value;
    public IntTriple2 buffer;
    public ObjectList stream;

    public ItemSlot() {
        state = 0;
    }

    /**
     * Fills every element, so the returned array has no null entries.
     */
    public static ItemSlot[] createArray(int length) {
        ItemSlot[] items = new ItemSlot[length];
        for(int i = 0; i < length; ++i) {
            items[i] = new ItemSlot();
        }

        return items;
    }

    /**
     * Maps control ids 14 to 23 onto slots 0 to 9 in order, so 17 gives 3. Any other id gives 13.
     */
    public static int toSlot(int controlId) {
        int index;
        if(controlId == 14) {
            index = 0;
        } else if(controlId == 15) {
            index = 1;
        } else if(controlId == 16) {
            index = 2;
        } else if(controlId == 17) {
            index = 3;
        } else if(controlId == 18) {
            index = 4;
        } else if(controlId == 19) {
            index = 5;
        } else if(controlId == 20) {
            index = 6;
        } else if(controlId == 21) {
            index = 7;
        } else if(controlId == 22) {
            index = 8;
        } else if(controlId == 23) {
            index = 9;
        } else {
            index = 13;
        }

        return index;
    }

    public ListNode getFrame(int lineIndex, int textKind) {
        // All three getFrame methods make this same call, using only the triple's X value.
        return PanelHelper.createItemWithData(this.buffer.getX(), textKind, lineIndex);
    }

    public ListNode getFrameAt(int lineIndex, int textKind) {
        return PanelHelper.createItemWithData(this.buffer.getX(), textKind, lineIndex);
    }

    public ListNode getFrameOffset(int lineIndex, int textKind) {
        return PanelHelper.createItemWithData(this.buffer.getX(), textKind, lineIndex);
    }

    public void init(int characterId, int skillLevel, int playStyle) {
        this.buffer = new IntTriple2(characterId, skillLevel, playStyle);
    }

    public boolean isIdle() {
        return this.state == 0;
    }

    public boolean isActive() {
        // State 1 and its paused form, 2, both count as active.
        return this.state == 1 || this.state == 2;
    }

    public boolean isPaused() {
        return this.state == 2;
    }

    public boolean isDone() {
        return this.state == 4;
    }

    public boolean isFailed() {
        return this.state == 3;
    }

    public void finish() {
        // Only an active or paused slot moves to 3; other states are left as they are.
        if(this.state == 1 || this.state == 2) {
            this.state = 3;
        }

    }

    public void cancel() {
        // Sets 4 from any state, including 3.
        this.state = 4;
    }

    public void pause() {
        // Only state 1 can pause. Pausing in any other state, including an already paused one,
        // does nothing.
        if(this.state == 1) {
            this.state = 2;
        }

    }

    public void reset() {
        this.state = 0;
    }

    public void startStream(IntTriple2 tile, int flag) {
        // The stream holds the tile first, then this slot's own triple.
        this.stream = new ObjectList(flag, 2);
        this.stream.add(tile);
        this.stream.add(this.buffer);
    }

    public void save(ByteBuffer buffer) {
        // Writes the state as one byte, then the value as an int; load reads them back in the same
        // order.
        buffer.writeByte((byte)this.state);
        buffer.writeInt(this.value);
    }

    public void load(ByteBuffer buffer) {
        this.state = buffer.readByte();
        this.value = buffer.readInt();
    }
}
