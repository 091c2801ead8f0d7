/*
 * Shows a text popup framed by nine border sprites. The popup can grow from its corner size to
 * full size, and if the text is taller than its window it scrolls down and back up on its own. The
 * screen also loads a page image from the model cache into a separate frame sprite. load binds the
 * views and must come before enter, and enterWith lays out the text, sizes the panel and either
 * starts the grow animation or places the sprites at once. While the screen is registered,
 * onFrameTick polls a pending page, runs the animation or runs the scroll cycle.
 */
package unnamed;

public final class ListScreen extends TimedItem {
    public FrameObject rightEdge;
    public DisplayNode panel;
    public int startX;
    public int startY;
    public int endX;
    public int targetY;
    public ChunkSlot pageLoader;
    public FrameObject frame;
    public FrameObject sprite;
    public FrameObject shadow;
    public FrameObject topRightCorner;
    public FrameObject bottomEdge;
    public FrameObject bottomLeftCorner;
    public DisplayNode root;
    public DisplayNode header;
    public DisplayNode content;
    public DisplayNode viewport;
    public TextBlock label;
    public TableIndexer leftButton;
    public TableIndexer rightButton;
    public FrameObject leftEdge;
    public FrameObject topLeftCorner;
    public FrameObject topEdge;
    public int bottomRowHeight;
    public int topRowHeight;
    public int maxScroll;
    public int stepSize;
    public int scrollDelta;
    public int scrollState;
    public int progress;
    public int phase;
    public int pageIndex;
    public boolean overflowing;
    public boolean autoClose;
    public boolean enabled;

    public ListScreen() {
        // Starts stopped, with scrollState 4, and with phase 3, which differs from the loading
        // (0), shown (1) and unloaded (2) phases.
        scrollState = 4;
        phase = 3;
        pageIndex = 13;
        autoClose = true;
        enabled = true;
    }

    /**
     * Sets the label text and returns the panel height. Short text is padded up to the height of
     * the top and bottom border rows and centred through maxScroll. For example, borders of 10 and
     * 10 with text 14 high give 6 of padding and a maxScroll of 3.
     */
    private int layoutContent(CString text, int spacingIndex) {
        label.setTextFrom(text);
        int totalHeight = label.height + SettingsReader.listTextMargin() * 2;
        int contentHeight = label.font.getSize() * contentSpacing(spacingIndex);
        int adjustment = 0;
        int maxPadding = 0;
        maxScroll = 0;
        if (totalHeight < topRowHeight + bottomRowHeight) {
            adjustment = topRowHeight + bottomRowHeight - totalHeight;
            maxScroll = adjustment / 2;
        } else if (totalHeight > SettingsReader.listTextMargin() * 2 + contentHeight) {
            overflowing = true;
            stepSize = scrollSpeed();
            scrollDelta = 0;
            adjustment = contentHeight - totalHeight;
            maxPadding = SettingsReader.listTextMargin() * 2;
        }
        // The viewport always takes the full text height and starts at maxScroll, while content is
        // the window it moves inside.
        viewport.setSize(viewport.width, (short) totalHeight);
        viewport.setPosition((short) 0, (short) maxScroll);
        content.setSize(content.width, (short) (totalHeight + adjustment));
        return totalHeight + adjustment + maxPadding;
    }

    /**
     * Lays out the nine sprites for a panel of the given size. Corners are placed by alignment,
     * and the edges and centre are stretched to the size minus startX and startY.
     */
    private void placeSprites(int panelWidth, int panelHeight) {
        int contentWidth = panelWidth - startX;
        int contentHeight = panelHeight - startY;
        root.setSize((short) panelWidth, (short) panelHeight);
        TextHelper.alignByIndex(root, 8);
        TextHelper.alignByIndex(topLeftCorner, 0);
        topEdge.setSize((short) contentWidth, (short) topRowHeight);
        topEdge.setPosition(topLeftCorner.width, (short) 0);
        TextHelper.alignByIndex(topRightCorner, 2);
        leftEdge.setSize(leftEdge.width, (short) contentHeight);
        leftEdge.setPosition((short) 0, (short) topRowHeight);
        sprite.setSize((short) contentWidth, (short) contentHeight);
        sprite.setPosition(leftEdge.width, (short) topRowHeight);
        rightEdge.setSize(rightEdge.width, (short) contentHeight);
        rightEdge.setPosition((short) (leftEdge.width + sprite.width), (short) topRowHeight);
        TextHelper.alignByIndex(bottomLeftCorner, 6);
        bottomEdge.setSize((short) contentWidth, (short) bottomRowHeight);
        bottomEdge.setPosition(bottomLeftCorner.width, (short) (topRowHeight + sprite.height));
        TextHelper.alignByIndex(shadow, 8);
        // The arrow header appears only for overflowing text, while enabled, once the panel has
        // reached its final size. It is centred along the bottom and starts in button state 0, the
        // top limit.
        if (overflowing && enabled
                && panelWidth == endX && panelHeight == targetY) {
            header.setActive(true);
            TextHelper.alignByIndex(header, 7);
            header.setPosition((short) (bottomLeftCorner.width
                    + (contentWidth - header.width) / 2), header.y);
            setButtons(0);
        } else {
            header.setActive(false);
        }
    }

    private static int contentSpacing(int spacingIndex) {
        // Picks the window's line count: spacing indexes 0 and 2 each have their own setting, and
        // every other index shares a third.
        return spacingIndex == 0
                ? SettingsReader.readSetting42()
                : spacingIndex == 2 ? SettingsReader.readSetting58() : SettingsReader.readSetting60();
    }

    /**
     * Moves the viewport and clamps it between minY, where the end of the text reaches the window,
     * and maxScroll. With maxScroll 0, a viewport 108 high, content 50 high and a margin of 4,
     * minY is -50. The button state becomes 2 at the bottom limit, 0 at the top and 1 in between.
     */
    private void scrollBy(int deltaY) {
        int newY = viewport.y + deltaY;
        int minY = maxScroll
                - (viewport.height - content.height - SettingsReader.listTextMargin() * 2);
        int buttonState = 1;
        if (newY <= minY) {
            newY = minY;
            buttonState = 2;
        } else if (newY >= maxScroll) {
            newY = maxScroll;
            buttonState = 0;
        }
        setButtons(buttonState);
        viewport.setPosition((short) 0, (short) newY);
    }

    /**
     * Computes the panel's vertical position: the configured line count times the font size, minus
     * the panel height, plus the top border. This is floored at 0, then a setting chosen by
     * spacing index (1 or any other) is added.
     */
    private int computeOffset(int spacingIndex) {
        int offset = SettingsReader.readSetting42();
        int adjustment = spacingIndex == 1
                ? SettingsReader.readSetting22()
                : SettingsReader.readSetting51();
        offset = offset * label.font.getSize() - targetY + topRowHeight;
        if (offset < 0) {
            offset = 0;
        }
        return offset + adjustment;
    }

    /**
     * Releases any previous page before acquiring the new one. If the page is not ready yet, phase
     * stays 0 and onFrameTick polls until isLoaded.
     */
    private void loadPage(int index) {
        if (pageLoader != null) {
            unload();
        }
        phase = 0;
        pageIndex = index;
        int resId = pageResource(pageIndex);
        pageLoader = GameApp.getApp().modelCache.get(resId);
        // An unoccupied cache slot is refreshed before it is used.
        if (!GameApp.getApp().modelCache.isOccupied(resId)) {
            GameApp.getApp().modelCache.refreshSlot(resId);
        }
        // A page that is not ready shows the loading indicator and registers for ticks, so
        // onFrameTick can poll it.
        if (!pageLoader.isReady()) {
            GameApp.getApp().loadingIndicator.setShown(true);
            register();
            frame.dispatchTo(frame, 3, 0);
        } else {
            onLoaded();
        }
    }

    /**
     * Runs the scroll cycle on accumulated time. State 0 waits at the top for content height times
     * stepSize, 1 scrolls down, 2 waits half as long at the bottom, and 3 scrolls back up before
     * returning to 0. Each change of state resets scrollDelta.
     */
    private void updateScrolling(int elapsed) {
        scrollDelta += elapsed;
        switch (scrollState) {
        default:
            break;
        case 0:
            if (scrollDelta > content.height * stepSize) {
                scrollState = 1;
                scrollDelta = 0;
            }
            break;
        case 1:
            // Scrolls down one pixel per stepSize of time, truncated. With stepSize 50, 120 units
            // move -2 and reset the sum, while 40 units move 0 and keep accumulating.
            int velocity = scrollDelta * -1 / stepSize;
            if (velocity == 0) {
                // scrollDelta already holds this tick's time.
            } else {
                scrollBy(velocity);
                scrollDelta = 0;
            }
            // This is the same bound as minY in scrollBy, reached once the end of the text is in
            // view.
            if (viewport.y <= maxScroll
                    - (viewport.height - content.height - SettingsReader.listTextMargin() * 2)) {
                scrollState = 2;
                scrollDelta = 0;
            }
            break;
        case 2:
            if (scrollDelta > content.height * stepSize / 2) {
                scrollState = 3;
                scrollDelta = 0;
            }
            break;
        case 3:
            // Scrolling back up is faster, at 8 pixels per 50 units, so 20 units move 3.
            velocity = scrollDelta * 8 / 50;
            if (velocity == 0) {
                // scrollDelta already holds this tick's time.
            } else {
                scrollBy(velocity);
                scrollDelta = 0;
            }
            if (viewport.y >= maxScroll) {
                scrollState = 0;
                scrollDelta = 0;
            }
            break;
        }
    }

    /**
     * Grows the panel linearly over 200 time units; a progress of 100 gives a ratio of 50, half
     * way from the start size to the end size. The size is placed before elapsed is added, so the
     * first tick shows the start size.
     */
    private void animateOpening(int elapsed) {
        int ratio = progress * 100 / 200;
        int currentX = startX + (endX - startX) * ratio / 100;
        int currentY = startY + (targetY - startY) * ratio / 100;
        placeSprites(currentX, currentY);
        progress += elapsed;
        // On finishing, the panel snaps to its final size. Overflowing text goes straight into the
        // scroll cycle from state 0; otherwise ticks stop.
        if (progress >= 200) {
            scrollState = 0;
            placeSprites(endX, targetY);
            progress = 0;
            viewport.setActive(true);
            if (overflowing) {
                onFrameTick(0, 0);
            } else {
                unregister();
            }
        }
    }

    /**
     * The scroll step depends on the text speed setting: 0 is slowest (65), 2 is fastest (32), and
     * anything else uses 50.
     */
    private int scrollSpeed() {
        int result = 50;
        int textSpeed = GameApp.getApp().settingsStore.textSpeed;
        if (textSpeed == 0) {
            result = 65;
        } else if (textSpeed == 2) {
            result = 32;
        }
        return result;
    }

    public ImageSource currentPage() {
        return ImageSource.from(pageLoader.data.getSlot(0));
    }

    public int getPageWidth() {
        return currentPage().imageWidth;
    }

    public int getPageHeight() {
        return currentPage().imageHeight;
    }

    public int getScrollTime() {
        // Gives the time to scroll the whole viewport height at the current speed.
        return viewport.height * scrollSpeed();
    }

    private static int pageResource(int index) {
        // Maps page indexes 0 to 9 to cache ids; any other index falls back to 62.
        int[] table = { 1076133899, 1076592658, 1076068362, 1076330510,
                1076461584, 1076264973, 1076396047, 1076002825,
                1076199436, 1076527121 };
        return index >= 0 && index < table.length ? table[index] : 62;
    }

    private void setButtons(int state) {
        // The left button shows its second image at the bottom limit (2), and the right button at
        // the top limit (0).
        leftButton.updateIndex(state == 2 ? 1 : 0);
        rightButton.updateIndex(state == 0 ? 1 : 0);
    }

    private void bindViews() {
        frame.setActive(false);
        panel.setActive(false);
        // Both the frame and the panel start hidden. The child indexes below must match the
        // panel's layout.
        root = (DisplayNode) panel.childAt(0);
        header = (DisplayNode) panel.childAt(1);
        leftButton = (TableIndexer) header.childAt(0);
        rightButton = (TableIndexer) header.childAt(1);
        content = (DisplayNode) root.childAt(9);
        viewport = (DisplayNode) content.childAt(0);
        label = (TextBlock) viewport.childAt(0);
        topLeftCorner = (FrameObject) root.childAt(8);
        topEdge = (FrameObject) root.childAt(2);
        topRightCorner = (FrameObject) root.childAt(7);
        leftEdge = (FrameObject) root.childAt(3);
        sprite = (FrameObject) root.childAt(4);
        rightEdge = (FrameObject) root.childAt(1);
        bottomLeftCorner = (FrameObject) root.childAt(6);
        bottomEdge = (FrameObject) root.childAt(0);
        shadow = (FrameObject) root.childAt(5);
        // The border row heights come from the shadow sprite and the top-left corner, and
        // layoutContent and placeSprites both depend on them.
        bottomRowHeight = shadow.height;
        topRowHeight = ((FrameObject) root.childAt(8)).height;
    }

    private void showContent() {
        frame.setActive(true);
    }

    private boolean isLoaded() {
        return pageLoader.isReady();
    }

    private void onLoaded() {
        // Hides the indicator and marks the page shown (phase 1), then puts the image on the
        // frame. When autoClose is set, the frame is also aligned, and event 4 is dispatched on
        // the frame at the end.
        GameApp.getApp().loadingIndicator.setShown(false);
        phase = 1;
        frame.setSprite(currentPage());
        if (autoClose) {
            TextHelper.alignByIndex(frame, 8);
        }
        // Mid-animation, onFrameTick continues the grow animation instead of stopping the ticks.
        if (scrollState == 5) {
            onFrameTick(0, 0);
        } else {
            unregister();
        }
        frame.dispatchTo(frame, 4, 0);
    }

    /**
     * Resets the view and hands the loader back to the model cache. It can be called with no
     * page loaded.
     */
    private void unload() {
        GameApp.getApp().loadingIndicator.setShown(false);
        frame.invalidate();
        frame.setSprite((ImageSource) null);
        if (pageLoader != null) {
            GameApp.getApp().modelCache.release(pageLoader);
            pageLoader = null;
        }
        phase = 2;
    }

    private static void releaseCache() {
        GameApp.getApp().modelCache.releaseAll();
    }

    public boolean hitTest(short[] point) {
        short pointerX = ShortArrays.getFirst(point);
        short pointerY = ShortArrays.getSecond(point);
        // Edges are excluded, so a point exactly on the panel's border counts as outside.
        return panel.getAbsX() < pointerX
                && pointerX < panel.getAbsX() + panel.width
                && panel.getAbsY() < pointerY
                && pointerY < panel.getAbsY() + panel.height;
    }

    @Override
    public void releaseResources() {
        // close needs frame and panel, so it runs before the references are dropped. releaseCache
        // then releases the whole model cache, not just this screen's page.
        close();
        releaseCache();
        frame = null;
        panel = null;
        header = null;
        root = null;
        content = null;
        viewport = null;
        leftButton = null;
        rightButton = null;
        topLeftCorner = null;
        topEdge = null;
        topRightCorner = null;
        leftEdge = null;
        sprite = null;
        rightEdge = null;
        bottomLeftCorner = null;
        bottomEdge = null;
        shadow = null;
        label = null;
    }

    @Override
    public void onFrameTick(int time, int elapsed) {
        if (phase == 0) {
            if (isLoaded()) {
                onLoaded();
            }
        } else if (scrollState == 5) {
            animateOpening(elapsed);
        } else if (overflowing) {
            updateScrolling(elapsed);
        } else {
            unregister();
        }
    }

    @Override
    public void acquireResources() {}

    public void restart() {
        stop();
    }

    public void load(int frameSlot, int panelSlot, StateReader reader) {
        // Both objects are read from the reader before bindViews walks the panel's children.
        frame = FrameObject.castFrom(reader.getSlot(frameSlot));
        panel = DisplayNode.fromObject(reader.getSlot(panelSlot));
        bindViews();
    }

    public void enter(CString itemLabel) {
        enterAt(itemLabel, 1);
    }

    public void enterAt(CString itemLabel, int configIndex) {
        enterWith(itemLabel, configIndex, true);
    }

    /**
     * overflowing is cleared first because layoutContent sets it only when the text overflows.
     */
    public void enterWith(CString itemLabel, int configIndex, boolean animate) {
        overflowing = false;
        // The start size is the shadow plus the top-left corner, the smallest size the growing
        // panel takes. The width stays the panel's current width.
        startX = shadow.width + topLeftCorner.width;
        startY = shadow.height + topLeftCorner.height;
        endX = panel.width;
        // layoutContent must run before the sprites are placed, because it sets maxScroll,
        // overflowing and the height.
        targetY = layoutContent(itemLabel, configIndex);
        panel.setSize((short) endX, (short) targetY);
        panel.setPosition(panel.x, (short) computeOffset(configIndex));
        // An animated entry hides the text until the panel is fully grown. Otherwise the sprites
        // are placed at once, and ticks run only for overflowing text.
        if (animate) {
            scrollState = 5;
            panel.setActive(true);
            viewport.setActive(false);
            register();
        } else {
            scrollState = 0;
            placeSprites(endX, targetY);
            panel.setActive(true);
            viewport.setActive(true);
            if (overflowing) {
                register();
            }
        }
        frame.dispatchTo(frame, 5, 0);
    }

    public void close() {
        stop();
        frame.setActive(false);
        unload();
        unregister();
    }

    public void stop() {
        // Does not unregister. Unless a page is still loading, the next tick finds nothing to do
        // and unregisters then.
        overflowing = false;
        scrollState = 4;
        panel.setActive(false);
    }

    /**
     * The human player's id (11) closes the screen. Any other id is treated as a page index.
     */
    public void showPage(int pageId) {
        if (TurnController2.isHuman(pageId)) {
            close();
        } else {
            loadPage(pageId);
            showContent();
        }
    }

    public boolean handleDirection(int direction) {
        // Manual scrolling works only for overflowing text in the scroll cycle. It moves one line,
        // negative for direction 2 and positive for direction 1, and unregistering stops the
        // automatic cycle. The method always returns false.
        if (overflowing && isScrolling()
                && (direction == 2 || direction == 1)) {
            int delta = label.font.getSize();
            if (direction == 2) {
                delta = -1 * delta;
            }
            scrollBy(delta);
            unregister();
        }
        return false;
    }

    public boolean isScrolling() {
        // True in the scroll cycle states 0 to 3, and false while stopped or growing.
        return scrollState != 4 && scrollState != 5;
    }

    public boolean isAtEnd() {
        return frame.x < SettingsReader.readSetting52();
    }

    public boolean isOpen() {
        // True only once a page has loaded and been shown.
        return phase == 1;
    }
}
