/*
 * Holds a position record in one 12-int array and reports changes to a parent subscriber. When
 * useOffset is set, the getters add the offset half to the base half and cut the sum to short or
 * byte as each needs. refresh sends the parent one first event after each attach, then a change
 * event whenever the base differs from the copy saved at the last report. attachAt and
 * setVisibleState reset the flags that drive this.
 */
package unnamed;

/**
 * Object with a base position in values[0..3], an optional offset in
 * values[4..7] and a saved copy of the base in values[8..11].
 */
public abstract class PositionedObject extends Subscriber {

    /**
     * Nonzero means the getters add values[4..7] to the base; setVisibleState(true) clears it.
     */
    public byte useOffset;
    /**
     * Passed as the first argument of every parent event; setLayer also sets it.
     */
    public int deferTick;
    /**
     * Set after the first event reaches the parent, and cleared on attach and on a visibility
     * change so the next refresh sends it again.
     */
    public byte notified;
    /**
     * Set once saveState has stored a copy; while it is clear, hasChanged always reports true.
     */
    public byte saved;
    public Subscriber parent;
    public int[] values = new int[12];

    public final short getX()
    {
        int position;
        int[] values;

        values = this.values;

        if (this.useOffset != 0)
        {
            // The sum is cut to short, so 32767 + 1 gives -32768.
            position = values[0] + values[4];
        }
        else
        {
            position = values[0];
        }
        return (short)position;
    }

    public final void setOffsetX(int x)
    {
        values[4] = x;
    }

    @Override
    public abstract void onFrameTick(int time, int elapsed);

    public void readFrom(StateReader reader)
    {
        // Reads the parent, then the defer tick, then the visibility flag. The flag goes through
        // setVisibleState, so a change also clears notified.
        this.parent = Subscriber.cast(reader.readObject((byte) 0, true, false));
        this.deferTick = reader.nextInt();
        setVisibleState(reader.readBoolChecked());
    }

    public final void attachTo(Subscriber parent)
    {
        attachAt(parent, this.deferTick);
    }

    public final void attachAt(Subscriber parent, int deferTick)
    {
        // Clearing both flags makes the next refresh send the first event and a change event even
        // if the position is unchanged.
        this.parent = parent;
        this.deferTick = deferTick;
        this.notified = 0;
        this.saved = 0;
    }

    public final void setOffset(short x, short y)
    {
        this.values[4] = x;
        this.values[5] = y;
    }

    public final void setBounds(short x, short y, short width, short height)
    {
        int[] values = this.values;
        values[4] = x;
        values[5] = y;
        values[6] = width;
        values[7] = height;
    }

    public final void setEnabled(boolean flag)
    {
        int yield;
        if (flag)
        {
            yield = 1;
        }
        else
        {
            yield = 0;
        }
        // Writes 1 or 0 into the x offset slot.
        this.values[4] = yield;
    }

    public final void readCoords(int[] current_chunk, int length)
    {
        int i = 0;
        while (i < length)
        {
            // Entry i is base i, plus offset i when useOffset is set; for example, base 10 with
            // offset 2 gives 12.
            current_chunk[i] = values[i];
            if (this.useOffset != 0)
            {
                current_chunk[i] += values[i + 4];
            }
            i = i + 1;
        }
    }

    public final void setFromPoints(short[] params)
    {
        int[] values = this.values;
        // Fills the x, y and z offsets, and values[7] keeps its value.
        values[4] = ShortVec3Util.getX(params);
        values[5] = ShortVec3Util.getY(params);
        values[6] = ShortVec3Util.getZ(params);
    }

    public final short getY()
    {
        int mod0;
        int[] mod;
        mod = this.values;
        if (this.useOffset != 0)
        {
            mod0 = mod[1] + mod[5];
        }
        else
        {
            mod0 = mod[1];
        }
        return (short)mod0;
    }

    public final void setLayer(int layer)
    {
        // Keeps the parent but goes through attachAt, so it also clears notified and saved.
        attachAt(this.parent, layer);
    }

    public final void copyState(int dst, int src)
    {
        for(int i = 0; i < 4; i++) {
            // Copies four ints; saveState uses it with dst 8 and src 0.
            this.values[dst + i] = this.values[src + i];
        }
    }

    public final void setVisibleState(boolean state)
    {
        // Changes only when the requested state differs. True means no offset, so useOffset
        // becomes 0.
        if (state != (this.useOffset == 0))
        {
            this.useOffset = state ? (byte) 0 : (byte) 1;
            this.notified = 0;
        }
    }

    public final void setValues(int[] source, int size)
    {
        int index = 0;
        while (index < size)
        {
            // index + 4 must stay below 12, so size is at most 8.
            this.values[index + 4] = source[index];
            index++;
        }
    }

    public final int getLayer()
    {
        // Same sum as getX, but without the cut to short.
        int lid;
        int[] mod;

        mod = this.values;
        if ((this.useOffset != 0))
        {
            lid = mod[0] + mod[4];
        }
        else
        {
            lid = mod[0];
        }
        return lid;
    }

    public final boolean isMarked()
    {
        int lid;
        int mod;

        lid = getLayer();
        // Odd layers count as marked: -3 & 1 is 1, so -3 gives true, while 4 gives false.
        mod = lid & 1;
        if (mod == 0)
        {
            lid = 0;
        }
        else
        {
            lid = 1;
        }
        return (lid != 0);
    }

    public final void reset()
    {
        // Clearing the saved flag makes the next hasChanged report true.
        this.saved = 0;
    }

    public final void refresh()
    {
        Subscriber subobj;

        subobj = this.parent;
        if (subobj != null)
        {
            // The first event, sent with false, goes out once per attach, before any change event.
            if (this.notified == 0)
            {
                notifyParent();
                this.notified = 1;
            }

            if (hasChanged())
            {
                subobj.onEvent(this.deferTick, true, this);
                // Saving right after the event means an object that has not moved does not report
                // again.
                saveState();
            }
        }
    }

    public final void notifyParent()
    {
        this.parent.onEvent(this.deferTick, false, this);
    }

    //compares the base position with the saved copy.
    public final boolean hasChanged()
    {
        boolean changed = true;

        if (this.saved != 0)
        {
            int i = 0;
            while(i < 4)
            {
                // Stops at the first differing entry. Base {5,6,7,8} against saved {5,6,9,8} gives
                // true at index 2, while a full match leaves false.
                changed = (this.values[i+8] != this.values[i]);
                i = i + 1;
                if(changed){
                    break;
                }
            }
        }
        return changed;
    }

    public final void saveState()
    {
        copyState(8, 0);
        this.saved = 1;
    }

    public final short[] getVertices()
    {
        short[] vtx;
        int[] mod;

        mod = this.values;
        vtx = ShortVec3Util.create();
        if (this.useOffset != 0)
        {
            // Each coordinate is cut to its low byte and read as unsigned, so 300 becomes 44. The y sum
            // goes to the second slot and the z sum to the third.
            ShortVec3Util.setX(ByteUtils.toUnsigned((byte)(mod[0] + mod[4])), vtx);
            ShortVec3Util.setY(ByteUtils.toUnsigned((byte)(mod[1] + mod[5])), vtx);
            int z = mod[2];
            ShortVec3Util.setZ(ByteUtils.toUnsigned((byte)(mod[6] + z)), vtx);
        }
        else
        {
            ShortVec3Util.setX(ByteUtils.toUnsigned((byte)mod[0]), vtx);
            ShortVec3Util.setY(ByteUtils.toUnsigned((byte)mod[1]), vtx);
            ShortVec3Util.setZ(ByteUtils.toUnsigned((byte)mod[2]), vtx);
        }
        return vtx;
    }

    public final short[] getQuad()
    {
        short[] quad;
        int[] mod;
        short x;
        short y;
        short width;
        short height;

        mod = this.values;
        if (this.useOffset != 0)
        {
            // The sums are cut to short; width and height come from slots 2 and 3 plus offsets 6
            // and 7.
            x = (short)(mod[0] + mod[4]);
            y = (short)(mod[1] + mod[5]);
            width = (short)(mod[2] + mod[6]);
            height = (short)(mod[3] + mod[7]);
            quad = RectUtil.makeRect(x, y, width, height);
        }
        else
        {
            quad = RectUtil.makeRect((short)mod[0], (short)mod[1], (short)mod[2], (short)mod[3]);
        }
        return quad;
    }
}
