/*
 * Keeps a linked stack of views on the GameScreen4 singleton and moves through it by messages. In
 * handles, -110 walks stateBelow from the sending entry down to this one, cutting links and
 * sending -112 to detach each entry. -111 runs removeSelf, which applies the pending
 * viewStackMode, joins the root and resets the mode to 0. pop re-fronts the entry below with mode
 * 1, or clears topView when none is left.
 */
package unnamed;

/**
 * Entry in a linked stack of views. stateBelow points to the one below, and the screen's topView is
 * the top.
 */
public final class StackedState extends DisplayNode {

    private void removeSelf() {
        final GameScreen4 screen = GameScreen4.getInstance();
        final byte flags = screen.viewStackMode;
        Widget2 container;
        // flags 1 replaces the top view with this one, unwinding views above it. flags 2 detaches
        // stateBelow.
        if (flags == 1) {
            container = screen.topView;
        } else {
            container = stateBelow;
        }
        // With no container the relink is skipped, but focus is still cleared and the view still
        // joins the root.
        if (container != null) {
            DisplayNode oldParent = null;
            // The container's parent is read before the -110 dispatch or the detach, and only for
            // a view without a parent.
            if (parent == null) {
                oldParent = container.parent;
            }
            if (flags == 1) {
                dispatchTo(container, -110, -1);
                screen.topView = this;
            } else if (flags == 2) {
                container.setContainer((DisplayNode) null);
            }
            if (oldParent != null) {
                setContainer(oldParent);
            }
        }
        screen.clearFocus();
        addToRoot();
        SelectionManager.getInstance().enable();
        screen.viewStackMode = 0;
    }

    private static void pushFront(byte flags, StackedState node, int data) {
        final GameScreen4 screen = GameScreen4.getInstance();
        // Only data -2 links node above the current top; other values, such as those from pop,
        // leave the links alone.
        if (data == -2) {
            node.stateBelow = screen.topView;
            screen.topView = node;
        }
        screen.viewStackMode = flags;
        screen.refreshScreen();
        SelectionManager.getInstance().disable();
        node.dispatchTo(screen.topView, -111, data);
    }

    private static void pop(int data) {
        GameScreen4 screen = GameScreen4.getInstance();
        StackedState prev = screen.topView;
        StackedState next = prev.stateBelow;
        if (next != null) {
            pushFront((byte)1, next, data);
        } else {
            screen.refreshScreen();
            SelectionManager.getInstance().disable();
            screen.topView = null;
            prev.setContainer((DisplayNode) null);
        }
    }

    private void forwardMessage(Widget2 sender, int message, int data) {
        setContainer((DisplayNode) null);
        stateBelow.dispatchTo(sender, message, data);
    }

    @Override
    public final boolean handles(Widget2 sender, int message, int data) {
        boolean handled = false;
        switch (message) {
        case -110:
            StackedState state = (StackedState)sender;
            // This entry must lie below the sender in the stateBelow chain, since the loop stops
            // only on reaching it.
            while (state != this) {
                StackedState next = state.stateBelow;
                state.stateBelow = null;
                next.dispatchTo(state, -112, -1);
                state = next;
            }
            handled = true;
            break;
        case -109:
            // Entries with something below detach and forward -109 to stateBelow. The bottom entry
            // makes itself topView and pops with -3; with nothing below, that clears topView and
            // detaches the entry.
            if (stateBelow != null) {
                forwardMessage(sender, message, data);
            } else {
                GameScreen4 screen = GameScreen4.getInstance();
                dispatchTo(screen.topView, -110, -1);
                screen.topView = this;
                screen.viewStackMode = 0;
                pop(-3);
            }
            handled = true;
            break;
        case -111:
            removeSelf();
            handled = true;
            break;
        case -112:
            sender.setContainer((DisplayNode) null);
            handled = true;
            break;
        default:
            break;
        }
        return handled;
    }

    public StackedState stateBelow;

}
