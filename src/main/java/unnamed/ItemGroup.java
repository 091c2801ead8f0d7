/*
 * Scrolls a list of Widget2 items inside a layout node and uses two optional arrow sprites to show
 * which directions hold more content. readFrom loads the arrows, layout, flags and items in a
 * fixed order. handles maps direction and arrow events to scrollBy, which calls moveSelection to
 * translate or snap the layout and then refreshes the arrows and sends event -105. The horizontal
 * flag picks the measured axis: when true, the layout's height and y offsets are used, otherwise
 * its width and x offsets. count items sit in an array of length capacity, and most queries assume
 * count is at least 1.
 */
package unnamed;

public class ItemGroup extends DisplayNode
{
    /**
     * Only indexes below count are filled; the array length is capacity, and entries past count
     * may be null.
     */
    public Widget2[] items;
    public int capacity;
    public int count;
    public short gap;
    public UnitSprite firstArrow;
    public UnitSprite secondArrow;
    public boolean horizontal = true;
    /**
     * Set while a direction key holds an arrow down; arrow touch events scroll only while it is
     * false.
     */
    public boolean arrowHeld;
    public boolean centerAlign;
    public DisplayNode layout;

    public static ItemGroup asGroup(Object o)
    {
        return (ItemGroup)o;
    }

    public final void setItem(int i, Widget2 newItem)
    {
        items[i] = newItem;
    }

    public void moveSelection(int i, boolean z)
    {
        // i sets the direction. With 1 the search runs forward for the first active item whose
        // offset from the layout is positive on the measured axis; any other value runs backward
        // for a negative offset. If no item qualifies, nothing moves and no event is sent.
        int found = -1;
        short[] offsetPair = ShortArrays.newPair();
        Widget2[] list = this.items;
        if (i == 1)
        {
            for (int i2 = 0; i2 < count; i2++)
            {
                layout.computeOffset(offsetPair, list[i2], true);
                if ((horizontal && ShortArrays.getSecond(offsetPair) > 0 || !horizontal && ShortArrays.getFirst(offsetPair) > 0) && list[i2].active)
                {
                    found = i2;
                    break;
                }
            }
        }
        else
        {
            for (int i2 = count - 1; i2 >= 0; i2--)
            {
                layout.computeOffset(offsetPair, list[i2], false);
                if ((horizontal && ShortArrays.getSecond(offsetPair) < 0 || !horizontal && ShortArrays.getFirst(offsetPair) < 0) && list[i2].active)
                {
                    found = i2;
                    break;
                }
            }
        }
        if (found >= 0)
        {
            short spacing = this.gap;
            short limit;
            // limit is the room left to scroll: the leading inset when going back, or the content
            // extent minus inset and span when going forward.
            if (i < 0)
            {
                limit = getLeadingInset();
            }
            else
            {
                limit = (short)(getContentExtent() - (getLeadingInset() + getPrimarySpan()));
            }
            if (spacing > 0)
            {
                // Gap steps are capped at limit; for example, gap 10, limit 4 and i -1 give a move
                // of -4.
                short s = (short)((spacing > limit ? limit : spacing) * i);
                if (horizontal)
                {
                    layout.translate((short)0, s);
                }
                else
                {
                    layout.translate(s, (short)0);
                }
            }
            else if (list[found] instanceof TextBlock)
            {
                // With no gap, a text item scrolls by its font height, again capped by limit; this
                // branch moves along y whatever horizontal says.
                short a = ((TextBlock)list[found]).getFontHeight();
                short s = a > limit ? limit : a;
                layout.translate((short)0, (short)(s * i));
            }
            else
            {
                // Other items are snapped to directly, and the flag tells snapTo whether the move
                // is forward.
                layout.snapTo(list[found], i == 1);
            }
            updateArrows();
            // Event -105 with value 0 follows every move that found an item.
            dispatchTo(this, -105, 0);
        }
    }

    @Override
    public void readFrom(StateReader groupReader)
    {
        super.readFrom(groupReader);
        // Fields are read in their stored order: two arrows, layout, the two flags, count,
        // capacity, gap, then count items. items is sized by capacity, so a count above capacity
        // fails while filling.
        this.firstArrow = UnitSprite.cast(groupReader.readObject((byte)97, true, false));
        this.secondArrow = UnitSprite.cast(groupReader.readObject((byte)97, true, false));
        this.layout = DisplayNode.fromObject(groupReader.readObject((byte)68, true, false));
        this.horizontal = groupReader.readBoolChecked();
        this.centerAlign = groupReader.readBoolChecked();
        this.count = groupReader.nextInt();
        this.capacity = groupReader.nextInt();
        this.gap = groupReader.nextShort();
        this.items = newItemArray();
        for (int i = 0; i < count; i++)
        {
            this.items[i] = Widget2.cast(groupReader.readObject((byte)67, true, false));
        }
        if (StateReader.isSupported())
        {
            this.alignToItem();
        }
    }

    public void updateArrows()
    {
        // Both arrows are assumed present when firstArrow is. Only the second offset component is
        // tested: secondArrow shows when the first visible item lies before the view, and
        // firstArrow when the last lies beyond it.
        if (this.firstArrow != null && this.count > 0)
        {
            short[] offsetPair = ShortArrays.newPair();
            this.layout.computeOffset(offsetPair, this.firstVisibleItem(), false);
            this.secondArrow.setVisible(ShortArrays.getSecond(offsetPair) < 0);
            this.layout.computeOffset(offsetPair, this.lastVisibleItem(), true);
            this.firstArrow.setVisible(ShortArrays.getSecond(offsetPair) > 0);
        }
    }

    /**
     * Hook for subclasses, called for direction events that map to no step; returning true
     * consumes the event.
     */
    public boolean onAction(int i, int i1)
    {
        return false;
    }

    public final short getPrimarySpan()
    {
        // Visible length of the layout on the measured axis.
        return this.horizontal ? this.layout.height : this.layout.width;
    }

    @Override
    public boolean handles(Widget2 eventSource, int i, int i1)
    {
        boolean z = false;
        boolean z1;
        // -108 realigns and consumes the event. -128 sets the arrows' enabled state from i1 and
        // reports the event as not handled, without passing it to the base class.
        if (i == -108)
        {
            this.alignToItem();
            z1 = true;
        }
        else if (i == -128)
        {
            this.setArrowsEnabled(i1);
            z1 = false;
        }
        else
        {
            if (i == -125)
            {
                int i2;
                // For -125 the event source is matched against each arrow's subtree.
                if (this.firstArrow != null && this.firstArrow.isAncestorOf(eventSource))
                {
                    i2 = 1;
                }
                else
                {
                    i2 = 0;
                }
                int i3;
                if (this.secondArrow != null && this.secondArrow.isAncestorOf(eventSource))
                {
                    i3 = 1;
                }
                else
                {
                    i3 = 0;
                }
                // i1 of 0 or 3 on an arrow sends -105 with value 1. i1 of 1 or 2 scrolls forward
                // for firstArrow and back for secondArrow, unless a key holds an arrow. In every
                // -125 case the event then goes on to the base handler.
                if (i1 == 0 || 3 == i1)
                {
                    if (i2 != 0 || i3 != 0)
                    {
                        dispatchTo(this, -105, 1);
                    }
                }
                else if ((1 == i1 || 2 == i1) && !this.arrowHeld)
                {
                    if (i2 != 0)
                    {
                        this.scrollBy(1);
                    }
                    else if (i3 != 0)
                    {
                        this.scrollBy(-1);
                    }
                }
            }
            else if (i == -121 || i == -120 || i == -119)
            {
                int i2;
                // Direction keys: when horizontal, i1 1 and 2 map to -1 and +1; otherwise i1 3 and
                // 4 do. Other values give 0, and the event then goes to onAction.
                if (this.horizontal)
                {
                    if (i1 == 1)
                    {
                        i2 = -1;
                    }
                    else if (i1 == 2)
                    {
                        i2 = 1;
                    }
                    else
                    {
                        i2 = 0;
                    }
                }
                else if (i1 == 3)
                {
                    i2 = -1;
                }
                else if (i1 == 4)
                {
                    i2 = 1;
                }
                else
                {
                    i2 = 0;
                }
                if (i2 != 0)
                {
                    // An empty group still consumes a direction key.
                    if (this.count <= 0)
                    {
                        return true;
                    }
                    if (this.firstArrow != null)
                    {
                        // The pressed arrow is firstArrow for +1 and secondArrow for -1. -121
                        // releases the hold (arrowHeld false, arrow disabled), while -120 and -119
                        // hold and enable it; only -119 actually scrolls.
                        UnitSprite pressedArrow = i2 == 1 ? this.firstArrow : this.secondArrow;
                        if (-121 != i)
                        {
                            z = true;
                        }
                        this.arrowHeld = z;
                        pressedArrow.setEnabled(z);
                    }
                    else if (-121 == i)
                    {
                        // Without arrows, -121 sends -105 with value 1 instead.
                        this.dispatchTo(this, -105, 1);
                    }
                    if (i == -119)
                    {
                        this.scrollBy(i2);
                    }
                    return true;
                }
                if (this.onAction(i, i1))
                {
                    return true;
                }
            }
            z1 = super.handles(eventSource, i, i1);
        }
        return z1;
    }

    public final short getContentExtent()
    {
        return this.horizontal ? this.getItemsHeight() : this.getItemsWidth();
    }

    public void scrollBy(int i)
    {
        this.moveSelection(i, true);
    }

    /**
     * Leaves the layout alone when the group is empty, but refreshes the arrows in every case.
     */
    public final void alignToItem()
    {
        if (this.count > 0)
        {
            Widget2 firstShown = this.firstVisibleItem();
            Widget2 lastShown = this.lastVisibleItem();
            DisplayNode lay = this.layout;
            int i;
            if (this.horizontal)
            {
                // i is 1 when the items span more than the layout shows on the measured axis.
                i = this.getItemsHeight() > lay.height ? 1 : 0;
            }
            else
            {
                i = this.getItemsWidth() > lay.width ? 1 : 0;
            }
            short s = lay.offsetX;
            short s1 = lay.offsetY;
            // Without centering, or when items overflow, the scroll offset takes the first visible
            // item's position on the measured axis and keeps the other axis.
            if (!this.centerAlign || i != 0)
            {
                if (this.horizontal)
                {
                    s1 = firstShown.y;
                }
                else
                {
                    s = firstShown.x;
                }
            }
            else if (this.horizontal)
            {
                short s2 = lay.height;
                // Centering splits the spare space; for example, first.y 0, layout height 100 and
                // last bottom 60 give -(0 + 100 - 60) / 2 = -20.
                s1 = (short)(-(firstShown.y + s2 - lastShown.getBottom()) / 2);
            }
            else
            {
                short s2 = lay.width;
                s = (short)(-(firstShown.x + s2 - lastShown.getRight()) / 2);
            }
            lay.setScrollOffset(s, s1);
        }
        this.refreshArrows();
    }

    public final void setCapacity(int newCapacity)
    {
        this.capacity = newCapacity;
        Widget2[] irs = this.newItemArray();
        // Shrinking the capacity drops trailing items, and count is lowered to match.
        int limit = this.capacity < count ? this.capacity : count;
        for (int i1 = 0; i1 < limit; i1++)
        {
            irs[i1] = this.items[i1];
        }
        this.items = irs;
        this.count = limit;
    }

    public final Widget2 getItem(int i)
    {
        return this.items[i];
    }

    public final void refreshArrows()
    {
        this.updateArrowState();
        this.updateArrows();
    }

    public final void updateArrowState()
    {
        if (this.firstArrow != null)
        {
            boolean arrowsActive;
            if (this.count > 0)
            {
                short[] offsetPair = ShortArrays.newPair();
                this.layout.computeOffset(offsetPair, this.firstVisibleItem(), false);
                // The arrows stay active unless the first and last visible items both sit at zero
                // offset on both axes, meaning all content fits; an empty group deactivates them.
                int firstAtLeft = ShortArrays.getFirst(offsetPair) == 0 ? 1 : 0;
                int firstAtTop = ShortArrays.getSecond(offsetPair) == 0 ? 1 : 0;
                this.layout.computeOffset(offsetPair, this.lastVisibleItem(), true);
                int lastAtLeft = ShortArrays.getFirst(offsetPair) == 0 ? 1 : 0;
                int lastAtTop = ShortArrays.getSecond(offsetPair) == 0 ? 1 : 0;
                if (firstAtLeft != 0 && firstAtTop != 0 && lastAtLeft != 0 && lastAtTop != 0)
                {
                    arrowsActive = false;
                }
                else
                {
                    arrowsActive = true;
                }
            }
            else
            {
                arrowsActive = false;
            }
            this.firstArrow.setActive(arrowsActive);
            this.secondArrow.setActive(arrowsActive);
        }
    }

    public final Widget2 firstVisibleItem()
    {
        Widget2[] list = this.items;
        for (int i = 0; i < count; i++)
        {
            // Returns the first active item inside the layout, or else items[0] even if it is
            // inactive; with capacity 0 that index throws.
            if (list[i].active && this.layout.isAncestorOf(list[i].parent))
            {
                return list[i];
            }
        }
        return list[0];
    }

    public final Widget2 lastVisibleItem()
    {
        Widget2[] list = this.items;
        for (int i = count - 1; i >= 0; i--)
        {
            if (list[i].active && this.layout.isAncestorOf(list[i].parent))
            {
                return list[i];
            }
        }
        // Falls back to items[count - 1], which throws when count is 0, so callers check count
        // first.
        return this.items[count - 1];
    }

    public final short getItemsHeight()
    {
        Widget2 last = this.lastVisibleItem();
        short lastTop = last.getAbsY();
        // Span from the first visible top to the last visible bottom; for example, first absY 10,
        // last absY 70 and height 20 give 80.
        return (short)(last.height + lastTop - this.firstVisibleItem().getAbsY());
    }

    public final short getItemsWidth()
    {
        Widget2 last = this.lastVisibleItem();
        short lastLeft = last.getAbsX();
        return (short)(last.width + lastLeft - this.firstVisibleItem().getAbsX());
    }

    public final short getLeadingInset()
    {
        return this.horizontal ? this.layout.offsetY : this.layout.offsetX;
    }

    /**
     * Any nonzero i enables both arrows and zero disables them; nothing happens when there are no
     * arrows.
     */
    public final void setArrowsEnabled(int i)
    {
        if (this.firstArrow != null)
        {
            boolean z;
            if (i != 0)
            {
                z = true;
            }
            else
            {
                z = false;
            }
            this.firstArrow.setEnabled(z);
            this.secondArrow.setEnabled(z);
        }
    }

    public final Widget2[] newItemArray()
    {
        // Fresh array of length capacity with every entry null.
        return new Widget2[this.capacity];
    }
}
