/*
 * Container widget that keeps its children in a singly linked list running from firstChild through
 * each next link to lastChild, and gives them a scrollable content space. offsetX and offsetY are
 * subtracted when drawing and added back when hit-testing. Children are drawn first to last and
 * hit-tested last to first, so the one drawn on top answers first. readFrom builds the list from a
 * stream, computeOffset and snapTo scroll a descendant into view, and translate and
 * setScrollOffset change the offset and invalidate the node.
 */
package unnamed;

public class DisplayNode extends Widget2 {
    public Widget2 firstChild;
    public Widget2 lastChild;
    public short offsetX;
    public short offsetY;
    public boolean clipEnabled;
    public byte alignment = -1;

    /**
     * Unchecked cast; any object that is not a DisplayNode throws ClassCastException.
     */
    public static DisplayNode fromObject(Object object) {
        return (DisplayNode) object;
    }

    public final short countChildren() {
        short count = 0;
        for (Widget2 widget = firstChild; widget != null; widget = widget.next) {
            ++count;
        }
        return count;
    }

    @Override
    public Widget2 hitTest(short x, short y) {
        Widget2 result;
        // Inactive nodes and points outside the bounds return null without asking any child.
        if (active && contains(x, y)) {
            // Converts the point into content coordinates: with x at 10 and offsetX at 5, a point
            // at 30 becomes 25.
            x = (short) (x - this.x + offsetX);
            y = (short) (y - this.y + offsetY);
            Widget2 widget = lastChild;
            // Children are tried from lastChild backwards, which matches the draw order so the
            // topmost child wins; previousSibling rescans from firstChild at each step.
            while (true) {
                if (widget == null) {
                    // When no child is hit, the point goes back to the caller's coordinates so the
                    // base class can test the node itself.
                    result = super.hitTest((short) (x + this.x - offsetX), (short) (y + this.y - offsetY));
                    break;
                }
                result = widget.hitTest(x, y);
                if (result != null) {
                    break;
                }
                widget = previousSibling(widget);
            }
        } else {
            result = null;
        }
        return result;
    }

    @Override
    public final void onEvent(int event, boolean pre, PositionedObject positionedObject) {
        switch (event) {
            // Event 13 is consumed here and never reaches the base class.
            case 13:
                if (pre) {
                    short[] bounds = positionedObject.getQuad();
                    short x = RectUtil.getX(bounds);
                    short y = RectUtil.getY(bounds);
                    short w = RectUtil.getWidth(bounds);
                    short h = RectUtil.getHeight(bounds);
                    int oldX = this.x;
                    int oldY = this.y;
                    // Taking the new bounds and moving the offset by the same amount keeps x minus
                    // offsetX unchanged, so children stay where they were on screen; moving x from
                    // 10 to 40 raises offsetX by 30.
                    setBounds(x, y, w, h);
                    translate((short) (x - oldX), (short) (y - oldY));
                } else {
                    // After the event, the node's current bounds are written back to the object.
                    positionedObject.setBounds(x, y, width, height);
                }
                return;
        }
        super.onEvent(event, pre, positionedObject);
    }

    @Override
    public void readFrom(StateReader stateReader) {
        // Fields must be read in exactly this order to stay aligned with the stream; the child
        // count comes last, and each child read is attached to this node through setContainer.
        super.readFrom(stateReader);
        offsetX = stateReader.nextShort();
        offsetY = stateReader.nextShort();
        clipEnabled = stateReader.readBoolChecked();
        alignment = stateReader.nextByte();
        short count = stateReader.nextShort();
        for (int i = 0; i < count; ++i) {
            Widget2.cast(stateReader.readObject((byte) 67, true, false)).setContainer(this);
        }
    }

    @Override
    public final void draw(RegionTracker regionTracker) {
        // The tracker origin moves by position minus scroll offset so children draw in content
        // coordinates; it is moved back at the end in both branches.
        short dx = (short) (x - offsetX);
        short dy = (short) (y - offsetY);
        regionTracker.moveBy(dx, dy);
        if (clipEnabled) {
            int oldX = regionTracker.getClipX();
            int oldY = regionTracker.getClipY();
            int oldW = regionTracker.getWidth();
            int oldH = regionTracker.getHeight();
            int newX = offsetX;
            int newY = offsetY;
            int newW = width;
            int newH = height;
            // The visible window at the scroll position is intersected with the current clip: a
            // clip of 0,0,100,100 and a window of 50,20,80,40 give 50,20,50,40.
            short intersectX = (short) Math.max(oldX, newX);
            short intersectY = (short) Math.max(oldY, newY);
            short intersectW = (short) (Math.min(oldX + oldW, newX + newW) - intersectX);
            short intersectH = (short) (Math.min(oldY + oldH, newY + newH) - intersectY);
            // An empty intersection skips the children entirely; otherwise the old clip is
            // restored after drawing.
            if (intersectW > 0 && intersectH > 0) {
                regionTracker.setBoundsRel(intersectX, intersectY, intersectW, intersectH);
                drawChildren(regionTracker);
                regionTracker.setBoundsRel((short) oldX, (short) oldY, (short) oldW, (short) oldH);
            }
        } else {
            drawChildren(regionTracker);
        }

        regionTracker.moveBy((short) -dx, (short) -dy);
    }

    /**
     * Scrolls by the amount computeOffset works out, so the given widget ends up inside this
     * node's window.
     */
    public final void snapTo(Widget2 widget2, boolean pinBottom) {
        short[] offsetData = ShortArrays.newPair();
        computeOffset(offsetData, widget2, pinBottom);
        translate(ShortArrays.getFirst(offsetData), ShortArrays.getSecond(offsetData));
    }

    /**
     * Writes the scroll change into dest as x, then y. The walk from target.parent adds each
     * ancestor's position minus its offset until it reaches this node; if this node is not an
     * ancestor, dest becomes 0,0.
     */
    public final void computeOffset(short[] dest, Widget2 target, boolean pinBottom) {
        int accumX = 0;
        int accumY = 0;
        DisplayNode cursor = target.parent;
        while (cursor != null) {
            if (cursor == this) {
                break;
            }

            accumX += cursor.x - cursor.offsetX;
            accumY += cursor.y - cursor.offsetY;
            cursor = cursor.parent;
        }
        if (cursor == null) {
            ShortArrays.setFirst((short) 0, dest);
            ShortArrays.setSecond((short) 0, dest);

        } else {
            // The target's position relative to this node's visible window; deltaX and deltaY are
            // how far its far edges stick out past the window.
            int adjX = accumX + target.x - offsetX;
            int adjY = target.y + accumY - offsetY;
            int deltaX = adjX + target.width - width;
            int deltaY = adjY + target.height - height;
            boolean widerTarget = target.width > width;
            boolean taller = target.height > height;

            // A target that fits gives 0 when already inside, deltaX when past the far edge, and
            // its negative position when before the near edge: with width 100, a target 20 wide at
            // 90 gives 10 and one at -15 gives -15. A wider target aligns its far edge when
            // pinBottom is set, otherwise its near edge.
            if (!widerTarget) {
                if (adjX >= 0)
                    adjX = 0;
                if (deltaX > 0) {
                    adjX = deltaX;
                }
            } else if (pinBottom) {
                adjX = deltaX;
            }
            if (!taller) {
                if (adjY >= 0)
                    adjY = 0;
                if (deltaY > 0) {
                    adjY = deltaY;
                }
            } else if (pinBottom) {
                adjY = deltaY;
            }
            ShortArrays.setFirst((short) adjX, dest);
            ShortArrays.setSecond((short) adjY, dest);
        }
    }

    /**
     * Follows next index times from firstChild; an index equal to the count returns null, and a
     * larger one fails on a null node.
     */
    public final Widget2 childAt(int index) {
        Widget2 node = firstChild;
        for (int i = 0; i < index; ++i) {
            node = node.next;
        }
        return node;
    }

    /**
     * Inactive children are skipped; the rest draw first to last, so later children appear on top.
     */
    public final void drawChildren(RegionTracker regionTracker) {
        for (Widget2 widget = firstChild; widget != null; widget = widget.next) {
            if (widget.active) {
                widget.draw(regionTracker);
            }
        }
    }

    /**
     * Does nothing when the list holds at most one child; otherwise it unlinks the widget, which
     * also fixes lastChild, and puts it at the head.
     */
    public final void moveToFirst(Widget2 widget2) {
        if (lastChild != firstChild) {
            removeChild(widget2);
            widget2.next = firstChild;
            firstChild = widget2;
        }
    }

    public final void setScrollOffset(short x, short y) {
        offsetX = x;
        offsetY = y;
        super.invalidate();
    }

    @Override
    public void onVisibility(boolean visible) {
        // Children are told first, then the node itself, and finally command -122 is dispatched
        // with 1 for visible and 0 for hidden.
        for (Widget2 widget = firstChild; widget != null; widget = widget.next) {
            widget.onVisibility(visible);
        }
        super.onVisibility(visible);
        dispatchTo(this, -122, visible ? 1 : 0);
    }

    /**
     * Clears the widget's next link so it ends the list; the widget is invalidated, but its
     * container is not set here.
     */
    public final void appendChild(Widget2 widget2) {
        Widget2 tail = lastChild;
        widget2.next = null;
        if (tail != null) {
            tail.next = widget2;
        } else {
            firstChild = widget2;
        }
        lastChild = widget2;
        widget2.invalidate();
    }

    public final void translate(short dx, short dy) {
        offsetX += dx;
        offsetY += dy;
        super.invalidate();
    }

    /**
     * The widget must be in this list. Its predecessor is relinked past it, firstChild or
     * lastChild move when it sat at either end, and its own next link is cleared.
     */
    public final void removeChild(Widget2 widget2) {
        Widget2 next = widget2.next;
        Widget2 prev = previousSibling(widget2);
        if (next == null) {
            lastChild = prev;
        }

        if (prev != null) {
            prev.next = next;
        } else {
            firstChild = next;
        }

        widget2.next = null;
        widget2.invalidate();
    }

    /**
     * Linear scan from firstChild; returns null for the first child.
     */
    public final Widget2 previousSibling(Widget2 widget2) {
        Widget2 prev = null;
        Widget2 cur = firstChild;
        while (cur != null && widget2 != cur) {
            prev = cur;
            cur = cur.next;
        }
        return prev;
    }
}
