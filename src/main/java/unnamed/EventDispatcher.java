/*
 * Reacts to command events on UnitSprite widgets and ignores every other widget. The sprite's
 * phase code picks the work: codes -1, -2 and 1 with event -127 or -122 refresh the text fonts.
 * Codes -5 to -8 refresh an indicator child through its index and active state. All other
 * combinations do nothing.
 */
package unnamed;

public final class EventDispatcher {
    /**
     * Child 0 must be a TableIndexer. For codes -7 and -8 it is active only when the router has a
     * current entity whose state is 3. Its index is 1 while the button is visible and held down, 0
     * while visible and not held, and 2 while hidden.
     */
    private void updateIndicator(UnitSprite toggle) {
        TableIndexer indexer = (TableIndexer) toggle.childAt(0);
        if (toggle.phase == -7 || toggle.phase == -8) {
            Entity entity = GameApp.getApp().commandRouter.currentState();
            indexer.setActive(entity != null ? entity.state == 3 : false);
        }
        if (toggle.buttonVisible) {
            if (toggle.heldDown) {
                indexer.updateIndex(1);
            } else {
                indexer.updateIndex(0);
            }
        } else {
            indexer.updateIndex(2);
        }
    }

    /**
     * Slot 0 of the cached chunk supplies the font used when the toggle is not pressed and slot 1
     * the font used when it is pressed. Code -2 also carries an item group at child 2, and the
     * first child of each item gets the same font. When the toggle is not pressed or not visible,
     * child 0 is deactivated.
     */
    private void updateFonts(UnitSprite toggle) {
        int j;
        ModelCache cache = GameApp.getApp().modelCache;
        ChunkSlot chunk = cache.get(1078951990);
        StateReader data = chunk.data;
        ChunkReader offFont = ChunkReader.cast(data.getSlot(0));
        ChunkReader onFont = ChunkReader.cast(data.getSlot(1));
        Widget2 child = toggle.childAt(0);
        TextBlock text = (TextBlock) toggle.childAt(1);
        boolean hasGroup;
        int count;
        ItemGroup2 group2 = null;
        if (toggle.phase == -2) {
            group2 = (ItemGroup2) toggle.childAt(2);
            count = group2.itemCount();
            hasGroup = true;
        } else {
            count = -1;
            hasGroup = false;
        }
        toggle.setActive(toggle.buttonVisible);
        if (toggle.buttonVisible) {
            if (toggle.pressed) {
                text.setFont(onFont);
                if (hasGroup) {
                    for (int i = 0; i < count; i++) {
                        ((TextBlock) group2.itemAt(i).childAt(0)).setFont(onFont);
                    }
                }
            } else {
                text.setFont(offFont);
                if (hasGroup) {
                    for (j = 0; j < count; j++) {
                        ((TextBlock) group2.itemAt(j).childAt(0)).setFont(offFont);
                    }
                }
                child.setActive(false);
            }
        } else {
            child.setActive(false);
        }
        // Releases the chunk taken at the start, so each call takes and returns it once.
        cache.release(chunk);
    }

    public final void notifyCommand(Widget2 widget, int i) {
        if (widget instanceof UnitSprite) {
            UnitSprite toggle = (UnitSprite) widget;
            byte code = toggle.phase;
            // Codes -1, -2 and 1 go to updateFonts only for events -127 and -122; any other case
            // goes on to the indicator check.
            if (code != -1 && code != -2 && code != 1 || (i != -127 && i != -122)) {
                if (code == -6 || code == -5 || code == -7 || code == -8) {
                    this.updateIndicator(toggle);
                }
            } else {
                this.updateFonts(toggle);
            }
        }
    }
}
