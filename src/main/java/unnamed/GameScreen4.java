/*
 * Root display node sized to the drawing surface and registered in the current GameContext as both
 * ui and screen, so getInstance returns it. It turns slot presses and releases into commands sent
 * to the current screen: -120 and -119 on press, -119 repeats through updateTimer, and -121 on
 * release. transitionBetween moves focus when the screen changes. Pausing releases the held slot
 * and records the size and sensor state; resuming restores them. Static helpers cover exit, the
 * save path, version text and the clock.
 */
package unnamed;

import android.os.SystemClock;

import ca.lanredex.flight.yahtzeeadv.FlAndroidApp;

public class GameScreen4 extends DisplayNode
{
    public boolean paused;
    public boolean sensorWasOn;
    public StackedState topView;
    public boolean exiting;
    /**
     * Slot code currently held down, or 0 when none. elapsedTicks counts toward its next repeat,
     * with Integer.MAX_VALUE marking a fresh press.
     */
    public int focusedSlot;
    public int elapsedTicks;
    public Widget2 currentScreen;
    public TaskGroup frameData;
    public boolean selectionEnabled;
    public short[] savedSize;
    public byte viewStackMode;
    /**
     * Maps a slot code to the value sent with its commands; 0 means the code itself is sent. Codes
     * index the table directly, so they must be below 152.
     */
    public short[] cellValues;

    public GameScreen4()
    {
        this.selectionEnabled = true;
        this.viewStackMode = 0;
        this.cellValues = new short[152];
        this.savedSize = ShortArrays.newPair();
        this.frameData = new TaskGroup();
        this.focusedSlot = 0;
        // Registers this node as the context's ui and screen and sizes it to the surface
        // rectangle.
        GameContext.current().ui = this;
        this.currentScreen = this;

        final short[] sm = LevelHolder.getSurfaceRect();
        super.setBounds(RectUtil.getX(sm), RectUtil.getY(sm), RectUtil.getWidth(sm), RectUtil.getHeight(sm));
        GameContext.current().screen = this;
        SoundSettings.getInstance();
    }

    // Leaves the old focus chain and enters the new one, one depth level per step.
    public static void transitionBetween(final Widget2 from, final Widget2 to, final int depthDelta) {
        // depthDelta is the target depth minus the source depth. A zero or negative delta drops
        // focus from the source and climbs to its parent. A zero or positive delta climbs from the
        // target and remembers it, and the remembered node gets focus after the recursion, so
        // ancestors gain focus before descendants. The recursion ends once both chains reach the
        // same node. From depth 3 to depth 1, two steps climb the source chain, then both sides
        // climb together.
        if (from != to) {
            Widget2 entered = null;
            Widget2 nextFrom;
            int remaining;
            if (depthDelta <= 0) {
                from.setFocus(false);
                final DisplayNode parent = from.parent;
                remaining = depthDelta + 1;
                if (parent == to) {
                    to.setFocus(true);
                }
                nextFrom = parent;
            }
            else {
                remaining = depthDelta;
                nextFrom = from;
            }
            Widget2 nextTo;
            if (depthDelta >= 0) {
                final DisplayNode parent = to.parent;
                remaining--;
                nextTo = parent;
                entered = to;
            }
            else {
                nextTo = to;
            }
            transitionBetween(nextFrom, nextTo, remaining);
            if (entered != null) {
                entered.setFocus(true);
            }
        }
    }

    public static void setSoundEnabled(final boolean enabled) {
        SoundSettings.getInstance().altLock = enabled;
    }

    public void onReset() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public final void setScreenSize(final int x, final int y, final boolean redraw) {
        this.applyScreenSize(x, y, redraw, true);
    }

    public final int slotValue(final int n) {
        return (this.cellValues[n] != 0) ? this.cellValues[n] : n;
    }

    /**
     * Does nothing when already paused. setPaused(true) runs saveState, which releases the held
     * slot and stores the current size before onPause.
     */
    public final void pauseGame() {
        if (!this.paused) {
            this.invalidate();
            this.setPaused(true);
            // Whether the sensors were running is recorded before release, so resumeGame starts them
            // again only if they were on.
            this.sensorWasOn = GraphicsManager.getInstance().initialized;
            GraphicsManager.getInstance().release();
        }
    }

    /**
     * setPaused(false) clears the flag before restoreViewSize, so a size change found on resume
     * can reach onResume.
     */
    public final void resumeGame() {
        if (this.paused) {
            this.invalidate();
            this.setPaused(false);
            SelectionManager.getInstance().reset();
            if (this.sensorWasOn) {
                GraphicsManager.getInstance().init();
            }
        }
    }

    @Override
    public final Widget2 hitTest(final short x, final short y) {
        return super.hitTest(x, y);
    }

    public final void clearFocus() {
        this.focusedSlot = 0;
    }

    public final void resizeScreen(final int width, final int height) {
        this.setScreenSize(width, height, true);
    }

    /**
     * b true is a release and false is a press. Codes 24, 25, 136 and 137 act once on press and
     * ignore release, and code 0 is ignored.
     */
    public final void selectSlot(final int n, final boolean b) {
        switch (n) {
            case 24: {
                if (b) {
                    break;
                }
                EffectManager.fadeIn();
                break;
            }
            case 25: {
                if (b) {
                    break;
                }
                EffectManager.fadeOut();
                break;
            }
            case 137: {
                if (b) {
                    break;
                }
                SoundSettings.getInstance().toggleShift();
                break;
            }
            case 136: {
                if (b) {
                    break;
                }
                SoundSettings.getInstance().toggleAlt();
                break;
            }
            case 0: {
                break;
            }
            default: {
                final int slotValue = this.slotValue(n);
                final int focusedSlot = this.focusedSlot;
                final Widget2 currentScreen = this.currentScreen;
                // Releasing the held code clears it and sends -121. Releasing any other code
                // releases the held one, but only while selection is enabled.
                if (b) {
                    if (focusedSlot == n) {
                        this.focusedSlot = 0;
                        currentScreen.dispatchTo(currentScreen, -121, slotValue);
                        break;
                    }
                    if (this.selectionEnabled) {
                        this.selectSlot(focusedSlot, true);
                        break;
                    }
                    break;
                }
                else {
                    // A press while another code is held releases the held one; when selection is
                    // disabled, the new press is then retried with nothing held. A press with
                    // nothing held records the code, primes the repeat timer and sends -120, then
                    // -119 unless -120 changed the current screen.
                    if (focusedSlot != 0) {
                        this.selectSlot(focusedSlot, true);
                        if (this.selectionEnabled) {
                            break;
                        }
                        this.selectSlot(n, false);
                        break;
                    }
                    else {
                        this.focusedSlot = n;
                        this.elapsedTicks = Integer.MAX_VALUE;
                        currentScreen.dispatchTo(currentScreen, -120, slotValue);
                        if (this.currentScreen == currentScreen) {
                            currentScreen.dispatchTo(currentScreen, -119, slotValue);
                            break;
                        }
                        break;
                    }
                }
            }
        }
    }

    public final boolean hasScreenSize(final int width, final int height) {
        final short[] size = ShortArrays.copyPair(this.getSize());
        return ShortArrays.getFirst(size) == width && ShortArrays.getSecond(size) == height;
    }

    /**
     * For an ItemGroup2, self() descends into its selected item. currentScreen is replaced before
     * the focus walk, and the depth difference steers that walk.
     */
    public final void enterScreenVector(final Widget2 widget2) {
        final Widget2 self = widget2.self();
        final Widget2 currentScreen = this.currentScreen;
        transitionBetween(currentScreen, this.currentScreen = self, self.depth() - currentScreen.depth());
    }

    public final void setPaused(final boolean paused) {
        if (this.paused != paused) {
            this.paused = paused;
            if (paused) {
                this.saveState();
            }
            else {
                this.restoreViewSize();
            }
        }
    }

    /**
     * refreshScreen first releases any held slot and sends -121, so no repeat survives the pause.
     */
    public final void saveState() {
        this.refreshScreen();
        ShortArrays.copyInto(this.getSize(), this.savedSize);
        this.onPause();
    }

    /**
     * Compares against the Android view's size and resizes only on a mismatch; that path passes
     * redraw = true.
     */
    public final void restoreViewSize() {
        final int width = FlAndroidApp.instance.view.getWidth();
        final int height = FlAndroidApp.instance.view.getHeight();
        if (!this.hasScreenSize(width, height)) {
            this.resizeScreen(width, height);
        }
    }

    public final void reselectFocus() {
        this.selectSlot(this.focusedSlot, true);
    }

    public final void refreshScreen() {
        this.reselectFocus();
        Widget2.restoreDefaults();
    }

    /**
     * Clearing focus drops any held slot without sending -121.
     */
    public final void storeCell(final int n, final int n2) {
        this.clearFocus();
        this.cellValues[n] = (short)n2;
    }

    /**
     * Nothing happens when the size is unchanged. Otherwise the level, this node and the Android
     * view all take the new size. onResume runs only when redraw is set and the game is not
     * paused.
     */
    public final void applyScreenSize(final int width, final int height, final boolean redraw, final boolean updateSurface) {
        final short[] size = ShortArrays.copyPair(this.getSize());
        if (width != ShortArrays.getFirst(size) || height != ShortArrays.getSecond(size)) {
            final int[] create = IntTriple.create(width, height, IntTriple.getThird(LevelHolder.getCurrent().bounds));
            final int[] copy = IntTriple.copy(LevelHolder.getSurfaceBounds());
            if (updateSurface) {
                IntTriple.setFirst(width, copy);
                IntTriple.setSecond(height, copy);
            }
            // When updateSurface is set, the map copy takes the new size, while the level always gets the new
            // width and height with its own third dimension kept.
            LevelHolder.setCurrent(create);
            this.setSize((short)width, (short)height);
            FlAndroidApp.instance.view.setupScreen((short)width, (short)height);
            if (redraw && !this.paused) {
                this.onResume();
            }
        }
    }

    // Repeats the held slot's event every 150 ticks, after an initial delay.
    public final void updateTimer(final int n, final int n2) {
        // The tick that sees Integer.MAX_VALUE only resets the count to -350. The first repeat
        // comes once more than 500 ticks of later elapsed time build up, and after that whenever
        // more than 150 build up again. frameData ticks every frame whether or not a slot is held.
        final int focusedSlot = this.focusedSlot;
        int elapsedTicks = this.elapsedTicks;
        if (focusedSlot != 0) {
            if (elapsedTicks == Integer.MAX_VALUE) {
                elapsedTicks = -350;
            }
            else {
                elapsedTicks += n2;
                if (elapsedTicks > 150) {
                    this.currentScreen.dispatchTo(this.currentScreen, -119, this.slotValue(focusedSlot));
                    elapsedTicks = 0;
                }
            }
        }
        this.elapsedTicks = elapsedTicks;
        this.frameData.onFrameTick(n, n2);
    }


    /**
     * requestExit runs first, so the top view gets -109 before the app exits.
     */
    public static void shutdown() {
        requestExit();
        exitApp();
    }


    public static TaskGroup getFrameData() {
        return getInstance().frameData;
    }

    /**
     * The exiting flag makes repeat calls do nothing, so -109 reaches the top view at most once.
     */
    public static void requestExit() {
        final GameScreen4 instance = getInstance();
        if (!instance.exiting) {
            final Widget2 topView = instance.topView;
            if (topView != null) {
                topView.dispatchTo(topView, -109, -1);
            }
            instance.exiting = true;
        }
    }

    public static GameScreen4 getInstance() {
        return GameContext.current().ui;
    }

    /**
     * Absolute path of the app's internal files directory, as a CString.
     */
    public static CString getSavePath() {
        return ByteUtil.fromString(FlAndroidApp.instance.getFilesDir().getAbsolutePath());
    }

    public static CString newPersistentRecord() {
        return new CString();
    }

    public static CString newVersionText() {
        return new CString(buildVersionText());
    }

    /**
     * Builds three numbers joined by dots, the version numbers of LayoutMetrics.
     */
    public static CString buildVersionText() {
        final CString dotText = new CString(ByteUtil.fromString("."));
        final CString versionText = new CString(getVersionMajor());
        versionText.append(dotText);
        versionText.append(new CString(getVersionMinor()));
        versionText.append(dotText);
        versionText.append(new CString(getVersionPatch()));
        return versionText;
    }

    /**
     * Milliseconds since boot, including sleep, cast to int, so the value wraps after about 24.8
     * days of uptime.
     */
    public static int getElapsedMillis() {
        return (int)SystemClock.elapsedRealtime();
    }

    public static void exitApp() {
        FlAndroidApp.instance.exitGame();
    }

    public static byte getVersionMajor() {
        return (byte)LayoutMetrics.majorVersion();
    }

    public static byte getVersionMinor() {
        return (byte)LayoutMetrics.minorVersion();
    }

    /**
     * The value is narrowed through byte, so only its low eight bits survive, sign-extended into
     * the short.
     */
    public static short getVersionPatch() {
        return (short)(byte)LayoutMetrics.patchVersion();
    }
}
