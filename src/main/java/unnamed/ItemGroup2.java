/*
 * A list of UnitSprite items with one selected index and arrow widgets that show which directions
 * still hold visible items. Flag bits control skipping hidden items (1, on by default), wrapping
 * (2) and taking focus on a tap (4). Selection changes go through selectItem, which unpresses the
 * previous item, scrolls to the new one, refreshes the arrows and records lastIndex. moveSelection
 * steps past hidden items, and handles turns a tap into a selection plus command -105.
 */
package unnamed;

public final class ItemGroup2 extends ItemGroup
{
    /**
     * The index last committed by selectItem. moveSelection restores selectedIndex to it before
     * selecting, so the right item gets unpressed.
     */
    public int lastIndex;
    public int selectedIndex;
    public byte flags;

    public static ItemGroup2 castItem(final Object o) {
        return (ItemGroup2)o;
    }

    public ItemGroup2() {
        this.selectedIndex = -1;
        this.lastIndex = -1;
        this.flags = 1;
        this.horizontal = false;
    }

    private boolean skipsHidden() {
        return (this.flags & 0x1) != 0x0;
    }

    private boolean allowsWrap() {
        return (this.flags & 0x2) != 0x0;
    }

    public final void selectIndex(final int n) {
        this.selectWithEvent(n, false);
    }

    private boolean isLooping() {
        return (this.flags & 0x4) != 0x0;
    }

    /**
     * Without wrapping, the loop scans from both ends at once for the first and last visible
     * items. Since -1 ORed with anything stays -1, the loop stops only when both are found.
     * Visible items 2 to 7 give arrows for selected < 7 and selected > 2; with no visible item,
     * both stay -1.
     */
    @Override
    public final void updateArrows() {
        if (this.firstArrow != null) {
            if (!this.allowsWrap()) {
                final int selectedIndex = this.selectedIndex;
                final int end = this.count - 1;
                int firstVisible = -1;
                int lastVisible = -1;
                int i = 0;
                while (true) {
                    if (i >= this.count) {
                        break;
                    }
                    if (firstVisible == -1 && ((UnitSprite)this.items[i]).buttonVisible) {
                        firstVisible = i;
                    }
                    if (lastVisible == -1 && ((UnitSprite)this.items[end - i]).buttonVisible) {
                        lastVisible = end - i;
                    }
                    if ((firstVisible | lastVisible) != -1) {
                        break;
                    }
                    ++i;
                }
                this.firstArrow.setVisible(selectedIndex < lastVisible);
                this.secondArrow.setVisible(selectedIndex > firstVisible);
            }
            else {
                this.firstArrow.setVisible(true);
                this.secondArrow.setVisible(true);
            }
        }
    }

    /**
     * Descends into the selected item, or returns this group when nothing is selected.
     */
    @Override
    public final Widget2 self() {
        return (this.selectedIndex == -1) ? this : this.getItem(this.selectedIndex).self();
    }

    /**
     * selectedIndex must lie within 0 to count-1. The previous item is unpressed only when it was
     * valid and different.
     */
    private void selectItem(final int selectedIndex, final boolean takeFocus, final boolean pending, final boolean extra) {
        final int previousIndex = this.selectedIndex;
        this.selectedIndex = selectedIndex;
        if (previousIndex >= 0 && previousIndex != selectedIndex && previousIndex < this.count) {
            ((UnitSprite)this.items[previousIndex]).setPressed(false);
        }
        final UnitSprite playerToggle = (UnitSprite)this.items[selectedIndex];
        this.layout.snapTo(playerToggle, false);
        playerToggle.updateState(true, pending, extra);
        this.updateArrows();
        if (takeFocus) {
            playerToggle.addToRoot();
        }
        this.lastIndex = this.selectedIndex;
    }

    private void selectWrapped(final int index, final boolean takeFocus, final boolean pending) {
        this.selectItem(index, takeFocus, pending, true);
    }

    public final void selectWithEvent(final int index, final boolean takeFocus) {
        this.selectWrapped(index, takeFocus, false);
    }

    @Override
    public final boolean onAction(final int n, final int n2) {
        // Selects the first eligible item whose phase equals n2, taking focus. Returns false when
        // none matches.
        final boolean skipHidden = this.skipsHidden();
        for (int n3 = 0; n3 < this.count; ++n3) {
            final UnitSprite toggle = (UnitSprite)this.items[n3];
            // When hidden items are skipped, they cannot be chosen by phase. A -121 action
            // leaves the matched item disabled.
            if ((toggle.buttonVisible || !skipHidden) && n2 == toggle.phase) {
                this.selectItem(n3, true, true, true);
                toggle.setEnabled(n != -121);
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean handles(final Widget2 widget2, final int n, final int n2) {
        // -124 selects the item that contains the sender, taking focus only with the looping flag,
        // and sends -105 to this group with the same param. Setting i to count stops the scan, and
        // the event always passes on to the base handler.
        if (-124 == n) {
            for (int i = 0; i < this.count; ++i) {
                if (this.itemAt(i).isAncestorOf(widget2)) {
                    this.selectWithEvent(i, this.isLooping());
                    this.dispatchTo(this, -105, n2);
                    i = this.count;
                }
            }
        }
        return super.handles(widget2, n, n2);
    }

    public final UnitSprite itemAt(final int index) {
        return (UnitSprite)super.getItem(index);
    }

    public final int itemCount() {
        return this.count;
    }

    @Override
    public final void scrollBy(final int n) {
        this.moveSelection(n, true);
    }

    @Override
    public final void moveSelection(final int n, final boolean b) {
        // Only runs when gap is 0 or less; otherwise the base class moves the selection.
        if (this.gap <= 0) {
            final int start = this.selectedIndex;
            final int count = this.count;
            final boolean allowsWrap = this.allowsWrap();
            final boolean skipHidden = this.skipsHidden();
            int selectedIndex = start;
            // Steps past hidden entries; without wrapping it stops at the edge.
            do {
                final int next = selectedIndex + n;
                if (next < 0) {
                    selectedIndex = count - 1;
                }
                else {
                    selectedIndex = next;
                }
                // Without wrapping, a step past either end falls back to the edge item. With count
                // 5, start 4 and n = +1, next is 5, which wraps to 0, differs from next, and
                // resolves to 4. If the edge item is hidden, the selection stays put, as with
                // start 2 and items 3 and 4 hidden.
                if (selectedIndex >= count) {
                    selectedIndex = 0;
                }
                if (allowsWrap) {
                    // With wrapping, one full cycle back to the start ends the search, so a group
                    // with no visible items cannot loop forever. With nothing selected (-1), the
                    // cycle ends at the step past its far end, and nothing stays selected.
                    if (selectedIndex == start || start < 0 && next == (n < 0 ? -1 : count)) {
                        selectedIndex = start;
                        break;
                    }
                }
                else if (selectedIndex != next) {
                    selectedIndex = next - n;
                    if (skipHidden && selectedIndex >= 0 && !((UnitSprite)this.items[selectedIndex]).buttonVisible) {
                        selectedIndex = this.selectedIndex;
                    }
                    break;
                }
            } while (skipHidden && !((UnitSprite)this.items[selectedIndex]).buttonVisible);
            // With b set, lastIndex is restored first so selectItem unpresses the item last
            // committed. Without b, only the index changes, with no focus, press or arrow update.
            if (b && selectedIndex >= 0) {
                if (this.lastIndex != this.selectedIndex) {
                    this.selectedIndex = this.lastIndex;
                }
                this.selectItem(selectedIndex, true, true, false);
            }
            else {
                this.selectedIndex = selectedIndex;
            }
        }
        else {
            super.moveSelection(n, b);
        }
    }

    @Override
    public final void readFrom(final StateReader stateReader) {
        super.readFrom(stateReader);
        int nextInt;
        if (StateReader.isSupported()) {
            nextInt = stateReader.nextInt();
        }
        else {
            nextInt = 0;
            this.selectedIndex = stateReader.nextInt();
        }
        this.flags = stateReader.nextByte();
        if (StateReader.isSupported() && nextInt >= 0) {
            this.selectIndex(nextInt);
        }
    }
}
