/*
 * Switches the displayed Entity through a frame-driven transition: the leaving entity is
 * deactivated and torn down, then the entering one is attached, given a view and made current once
 * visible. request starts or queues a switch, and switchTo registers the layout delegate so that
 * onFrameTick runs. Each tick advances the leaving side first and the entering side only once
 * leaving is cleared. At most one further request waits in queued, and a newer request stops and
 * replaces it. Entity.state records progress: 0 detached, 1 attached, 2 shown, 3 current, 4
 * deactivating.
 */
package unnamed;

public final class ScreenController extends EventListener
{
    public DelegateWrapper layout;
    public Entity leaving;
    public Entity entering;
    public DisplayNode sourceView;
    public short screenWidth;
    public short screenHeight;
    public Entity current;
    public Entity queued;
    public boolean keepFocus;
    public ColoredShape backdrop;
    public boolean locked;

    public ScreenController()
    {
        layout = new DelegateWrapper();
        layout.delegate = this;
        GameApp app = GameApp.getApp();
        short bounds[] = LevelHolder.getCurrent().surfaceRect;
        sourceView = new DisplayNode();
        sourceView.setBoundsFrom(bounds);
        sourceView.setContainer(app);
        backdrop = new ColoredShape();
        backdrop.setPalette(ShortVec3Util.of(0, 0, 0));
        backdrop.setBoundsFrom(bounds);
        backdrop.setContainer(app);
        backdrop.sendToBack();
    }

    private void switchTo(Entity target, Entity current)
    {
        GameApp.getApp().addToRoot();
        entering = target;
        leaving = current;
        // Clearing current makes canAdvance true, so later requests queue until this transition
        // completes.
        this.current = null;
        layout.register();
        SelectionManager.getInstance().disable();
    }

    private boolean hasEntering()
    {
        return entering != null;
    }

    private void finish(Entity entity)
    {
        detach(entity);
        entity.dispose();
        // Reset to 0 so that a later request starts this entity's entering sequence from the
        // beginning.
        entity.state = 0;
        entity.detachView();
        stop(entity);
    }

    private boolean canAdvance()
    {
        // True while a transition is under way: nothing is current and something is still entering
        // or leaving.
        return current == null && (hasEntering() || hasLeaving());
    }

    private static void start(Entity entity)
    {
        entity.lock();
    }

    private boolean hasQueued()
    {
        return queued != null;
    }

    private static void stop(Entity entity)
    {
        entity.unlock();
    }

    private boolean hasLeaving()
    {
        return leaving != null;
    }

    private void advanceEntering()
    {
        Entity entity = entering;
        GameApp app = GameApp.getApp();

        if (entity.state == 0)
        {
            ModelCache manager = app.modelCache;
            boolean prev = manager.swapFlag(true);
            Feedback.onToggleDown(entity);
            entity.attach();
            entity.state = 1;
            manager.swapFlag(prev);
            short bounds[] = LevelHolder.getCurrent().surfaceRect;
            screenWidth = RectUtil.getWidth(bounds);
            screenHeight = RectUtil.getHeight(bounds);
        }
        // State 1 takes two ticks once a path exists: the first creates a view sized to the app
        // and prepares it, and the next attaches it and moves to state 2.
        if (entity.state == 1 && entity.hasPath())
        {
            if (entity.scene == null)
            {
                GameApp.getApp().setBoundsFrom(LevelHolder.getCurrent().surfaceRect);
                entity.createView();
                DelegateWrapper fadeView = entity.scene;
                fadeView.delegate = entity;
                fadeView.setBounds(app.x, app.y, app.width, app.height);
                entity.prepare();
            } else
            {
                attachTo(entity);
                entity.finish();
                entity.state = 2;
                entity.setEnabled(!keepFocus && entity.hasFlag(2));
                app.loadingIndicator.setShown(false);
            }
        } else
        if (entity.state == 2 && entity.isVisible())
        {
            app.clearFocus();
            current = entity;
            entering = null;
            entity.state = 3;
            // A request that arrived during the transition starts at once, with the new current
            // entity as the leaving one.
            if (hasQueued())
            {
                switchTo(queued, entity);
                queued = null;
            } else
            {
                entity.reset();
            }
        }
    }

    private void attachTo(Entity entity)
    {
        entity.attachTo(sourceView);
        // Only when the source view already covers the whole surface is it put back into the app
        // and the backdrop removed.
        if (sourceView.width == screenWidth && sourceView.height == screenHeight)
        {
            sourceView.setContainer(GameApp.getApp());
            backdrop.setContainer(null);
        }
    }

    private void advanceLeaving()
    {
        Entity old = leaving;
        // An entity whose tile kind differs from the device type skips deactivation and is torn
        // down directly.
        boolean obsolete = old.tile.getKind() != GameApp.getDeviceType();
        if (old.state == 3 && !obsolete)
        {
            keepFocus = old.hasFlag(2);
            old.onActivate(keepFocus && !entering.hasFlag(2));
            old.state = 4;
        }
        // && binds tighter than ||, so teardown runs when the entity is obsolete, or when it has
        // reached state 4 and isSolid holds.
        if (obsolete || old.state == 4 && old.isSolid())
        {
            // A queued request replaces the pending entering entity, which gets unlocked.
            if (hasQueued())
            {
                stop(entering);
                entering = queued;
                queued = null;
            }
            Entity entering = this.entering;
            GameApp app = GameApp.getApp();

            // Teardown waits while the entering entity has no path yet. In that case the loading
            // indicator is shown, and because back.shown is then true, the next pass finishes the
            // teardown anyway.
            boolean canDetach = (entering == null || entering.hasPath()) && (entering != old || old.tile.getKind() == GameApp.getDeviceType());

            Widget back = app.loadingIndicator;
            if (canDetach || back.shown)
            {
                finish(leaving);
                leaving = null;
                app.modelCache.flushDirty();
            } else
            {
                back.setShown(true);
            }
        }
    }

    private static void detach(Entity entity)
    {
        entity.attachTo(null);
    }

    @Override
    public final void onFrameTick(int time, int elapsed)
    {
        if (hasLeaving())
            advanceLeaving();
        // Entering waits until leaving is null; it may start in the same tick in which the leaving
        // entity is finished.
        if (hasEntering() && !hasLeaving())
            advanceEntering();
        // With no transition left to advance, the layout delegate is unregistered.
        if (!canAdvance())
            layout.unregister();
    }

    public final void request(Entity entity)
    {
        short[] bounds = LevelHolder.getCurrent().surfaceRect;
        // If the surface size changed, the source view is detached and resized and the backdrop is
        // restored behind it; attachTo puts the source view back once it matches the surface.
        if (sourceView.width != RectUtil.getWidth(bounds) || sourceView.height != RectUtil.getHeight(bounds))
        {
            sourceView.setContainer(null);
            sourceView.setBoundsFrom(bounds);
            backdrop.setContainer(GameApp.getApp());
            backdrop.setBoundsFrom(bounds);
            backdrop.sendToBack();
        }
        // While locked, the entity is unlocked straight away and nothing else changes.
        if (!locked)
        {
            start(entity);
            // When idle, the switch starts now with the current entity leaving; when busy, the
            // entity is held in queued and any earlier queued entity is unlocked.
            if (!canAdvance())
                switchTo(entity, current);
            else
            if (hasQueued())
            {
                stop(queued);
                queued = entity;
            } else
            {
                queued = entity;
            }
        } else
        {
            stop(entity);
        }
    }
}
