/*
 * Base of the widget tree: holds a rectangle relative to a parent DisplayNode, active and visible
 * flags and a next link, and routes events up the parent chain. Geometry changes call invalidate
 * before and after, so the region tracker sees both the old and the new area. setContainer moves a
 * widget between parents and notifies it through setFocus once it sits under the GameScreen4 root.
 * onEvent exposes position, size, bounds and the active flag to PositionedObject reads and writes,
 * and dispatchTo lets each ancestor in turn accept or handle a message.
 */
package unnamed;

public abstract class Widget2 extends Subscriber
{
    public short width;
    public Widget2 next;
    public DisplayNode parent;
    public short x;
    public short y;
    public short height;
    public boolean active;
    public boolean visible;

    public Widget2()
    {
        active = true;
        visible = true;
    }

    public static void restoreDefaults()
    {
        GameContext.current().screen = GameContext.current().ui;
    }

    public static Widget2 cast(Object obj)
    {
        return (Widget2)obj;
    }

    public final short[] getSize()
    {
        return ShortArrays.pairOf(width, height);
    }

    public final short[] getPosition()
    {
        return ShortArrays.pairOf(x, y);
    }

    public final void addToRoot()
    {
        GameScreen4.getInstance().enterScreenVector(this);
    }

    public Widget2 self()
    {
        return this;
    }

    public final boolean isFocused()
    {
        return isAncestorOf(GameScreen4.getInstance().currentScreen);
    }

    public final int depth()
    {
        // Counts the widget itself: a root gives 1 and a child of the root gives 2.
        int level = 0;
        Widget2 node = this;
        do
        {
            node = node.parent;
            level++;
        } while (node != null);
        return level;
    }

    public final short getAbsX()
    {
        DisplayNode container = parent;
        if (container == null)
            return x;
        // Adds the parent's absolute position minus its scroll offset; for example x 5 in a parent
        // at absolute 100 scrolled by 30 gives 75.
        return (short)(x + container.getAbsX() - container.offsetX);
    }

    public final short getAbsY()
    {
        DisplayNode container = parent;
        if (container == null)
            return y;
        return (short)(y + container.getAbsY() - container.offsetY);
    }

    public final short getBottom()
    {
        // Inclusive edge: y 10 with height 5 gives 14.
        return (short)(y + height - 1);
    }

    public final short getRight()
    {
        return (short)(x + width - 1);
    }

    public final void sendToBack()
    {
        // Requires a parent; moveToFirst places this widget first among its siblings.
        parent.moveToFirst(this);
        invalidate();
    }

    public final boolean isAttached()
    {
        Widget2 root;
        for (root = this; root.parent != null; root = root.parent);
        // Attached means the topmost ancestor is the GameScreen4 instance.
        return root == GameScreen4.getInstance();
    }

    public final void invalidate()
    {
        if (active)
        {
            LevelHolder.getCurrent().trackActor(this);
        }
    }

    public final boolean isVisible()
    {
        return visible;
    }

    public void onActiveChanged()
    {
    }

    public void onResized()
    {
    }

    public final short[] getBounds()
    {
        return RectUtil.makeRect(x, y, width, height);
    }

    public Widget2 hitTest(short screenX, short screenY)
    {
        if (!isVisible() && active && contains(screenX, screenY))
            return this;
        return null;
    }

    @Override
    public void onEvent(int code, boolean write, PositionedObject obj)
    {
        short sizeX;
        short sizeY;
        // With write true, values are copied from obj into this widget; with false, this widget's
        // values are copied into obj. Codes outside 1 to 5 fall through to the superclass.
        if (write)
        {
            if (code == 1 || code == 2 || code == 3)
            {
                sizeX = obj.getX();
                sizeY = obj.getY();
            } else
            {
                sizeX = sizeY = 0;
            }
            switch (code)
            {
                // Example: x 0 and width 100 with a new width of 40 give a new x of 0 + 50 - 20 =
                // 30.
                case 3:
                    // keeps the centre in place while resizing
                    setBounds((short)(x + (width >> 1) - (sizeX >> 1)), (short)(y + (height >> 1) - (sizeY >> 1)), sizeX, sizeY);
                    return;

                case 2:
                    setSize(sizeX, sizeY);
                    return;

                case 1:
                    setPosition(sizeX, sizeY);
                    return;

                case 4:
                    short quad[] = obj.getQuad();
                    setBounds(RectUtil.getX(quad), RectUtil.getY(quad), RectUtil.getWidth(quad), RectUtil.getHeight(quad));
                    return;

                case 5:
                    setActive(obj.isMarked());
                    return;
            }
        } else
        {
            switch (code)
            {
                case 3:
                case 2:
                    // Codes 2 and 3 both report width and height.
                    obj.setOffset(width, height);
                    return;

                case 1:
                    obj.setOffset(x, y);
                    return;

                case 4:
                    obj.setBounds(x, y, width, height);
                    return;

                case 5:
                    obj.setEnabled(active);
                    return;
            }
        }
        super.onEvent(code, write, obj);
    }

    public void readFrom(StateReader reader)
    {
        x = reader.nextShort();
        y = reader.nextShort();
        width = reader.nextShort();
        height = reader.nextShort();
        byte flags = reader.nextByte();
        // Bit 0 of the flag byte sets active and bit 1 sets visible.
        active = (flags & 1) != 0;
        visible = (flags & 2) != 0;
    }

    public final void setContainer(DisplayNode node)
    {
        DisplayNode previous = parent;
        if (previous != null)
        {
            // setFocus(false) runs while the widget is still under the old parent and
            // setFocus(true) after it joins the new one, because setFocus only acts while the
            // widget is attached to the screen root.
            setFocus(false);
            previous.removeChild(this);
        }
        parent = node;
        if (node != null)
        {
            node.appendChild(this);
            setFocus(true);
        }
    }

    public abstract void draw(RegionTracker tracker);

    public final void setBounds(short nx, short ny, short nw, short nh)
    {
        // Invalidating both before and after marks the old and the new rectangle.
        invalidate();
        x = nx;
        y = ny;
        width = nw;
        height = nh;
        onResized();
        invalidate();
    }

    public final void setBoundsFrom(short src[])
    {
        setBounds(RectUtil.getX(src), RectUtil.getY(src), RectUtil.getWidth(src), RectUtil.getHeight(src));
    }

    public boolean accepts(Widget2 source, int code, int value)
    {
        return false;
    }

    public final void dispatchTo(Widget2 source, int code, int value)
    {
        Widget2 current = this;
        do
        {
            // accepts is tried before handles on each widget; the first true at any level stops
            // the bubbling, and reaching the root without one drops the message.
            if (current.accepts(source, code, value))
                return;
            if (current.handles(source, code, value))
                return;
            current = current.parent;
        } while (current != null);
    }

    public void onVisibility(boolean visibility)
    {
        if (!visibility)
        {
            GameScreen4 screen = GameScreen4.getInstance();
            // A widget that stops being visible while it is the current screen hands that role
            // back through the screen's addToRoot.
            if (screen.currentScreen == this)
                screen.addToRoot();
        }
    }

    public boolean handles(Widget2 source, int code, int value)
    {
        return false;
    }

    public final void setPosition(short nx, short ny)
    {
        invalidate();
        x = nx;
        y = ny;
        onResized();
        invalidate();
    }

    public final void sendVisibility(boolean visibility)
    {
        // Sent as code -128 with value 1 or 0, bubbling up from this widget.
        dispatchTo(this, -128, visibility ? 1 : 0);
    }

    public final void setSize(short nw, short nh)
    {
        invalidate();
        width = nw;
        height = nh;
        onResized();
        invalidate();
    }

    public final void setActive(boolean flag)
    {
        // Skips invalidation and onActiveChanged when the flag does not change.
        if (active != flag)
        {
            invalidate();
            active = flag;
            onActiveChanged();
            invalidate();
        }
    }

    public final void setFocus(boolean focused)
    {
        if (isAttached())
        {
            invalidate();
            onVisibility(focused);
        }
    }

    public final boolean isAncestorOf(Widget2 widget)
    {
        Widget2 current = widget;
        do
        {
            if (current == null)
                break;
            // A widget counts as its own ancestor, so isFocused is also true when this widget is
            // itself the current screen.
            if (current == this)
                return true;
            current = current.parent;
        } while (true);
        return false;
    }

    public final boolean contains(short px, short py)
    {
        return RectUtil.containsPoint(x, y, width, height, px, py);
    }
}
