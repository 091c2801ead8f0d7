/*
 * Base object for screen entities. attach takes a model tile from the app cache by chunkKey and
 * keeps its reader in slot; prepare reads the focus node from that reader; createView builds the
 * scene wrapper; finish nests focus in the scene and the soft keys in focus. dispose undoes these
 * steps. onCommand routes command codes: pointer codes become coordinates for onDrag, onPressed or
 * onTouch, key codes go through dispatch, and -125 goes to checkHit. Most hooks are empty or
 * return fixed values for subclasses to override.
 */
package unnamed;

public class Entity extends EventListener
{
	/**
	 * ActorStack.popUntilGroup compares this value to find where to stop popping.
	 */
	public int group;
	public int state;
	/**
	 * Bit mask tested by hasFlag.
	 */
	public int flags;
	public Entity parent;
	public StateReader slot;
	public int chunkKey;
	public ChunkSlot tile;
	
	/**
	 * Raised by lock and lowered by unlock with no bounds check, so unbalanced calls can leave it
	 * negative.
	 */
	public int depth;
	
	/**
	 * Holds the last point given to onPressed, as a first/second pair.
	 */
	public short[] buffer;
	public CharacterSprite softKeys;
	
	public DelegateWrapper scene;

	public DisplayNode focus;

	public Entity()
	{
		// Default chunk key used by attach when setGroup has not been called.
		this.chunkKey = 62;
		this.flags = 0;
		this.group = 0;
		this.state = 0;
		
		this.buffer = ShortArrays.newPair();
		ShortArrays.setFirst((short)0, buffer);
		ShortArrays.setSecond((short)0, buffer);
		
		this.softKeys = new CharacterSprite();
	}
	
	public static boolean isBusy()
	{
		return(false);
	}
	
	@Override
	public void onFrameTick(int time, int elapsed)
	{
	}

	public void render(ActionEntry entry, int id)
	{
	}

	public void handleLevel(ActionEntry entry, int id)
	{
	}

	public final void attachTo(DisplayNode grp)
	{
		if (this.scene != null)
		{
			this.scene.setContainer(grp);
		}
	}

	public void setEnabled(boolean flag)
	{
	}

	public boolean canEnter(int id)
	{
		return(GameApp.getApp().commandRouter.handleCommand(id));
	}
	
	/**
	 * Only offset 0 counts as a hit, and then the sprite's mode is routed as a command id.
	 */
	public final boolean checkHit(UnitSprite toggle, int id)
	{
		return(id == 0 && this.canEnter(toggle.mode));
	}
	
	@Override
	public boolean onCommand(Widget2 source, int command, int offset)
	{
		// Commands -128, -127, -126, -125 and -122 are forwarded to the event dispatcher, except -122
		// with offset zero.
		if (command == -128 || command == -127 || command == -126 || command == -125 || command == -122)
		{
			if (command != -122 || offset != 0)
			{
				GameApp.getApp().eventDispatcher.notifyCommand(source, command);
			}
		}

		// For -128 from an ItemGroup2 that has a first arrow, both arrows are also sent -128 after
		// the source itself.
		if (command == -128 && source instanceof ItemGroup2)
		{
			ItemGroup itemGroup = (ItemGroup)source;
			if (itemGroup.firstArrow != null)
			{
				GameApp.getApp().eventDispatcher.notifyCommand(itemGroup.firstArrow, -128);
				GameApp.getApp().eventDispatcher.notifyCommand(itemGroup.secondArrow, -128);
			}
		}

		boolean result = false;
		switch(command)
		{
		default:
			result = false;
			break;
		// For pointer commands the offset packs both coordinates, which SelectionManager splits
		// into x and y.
		case -116:
			result = this.onDrag(ShortArrays.pairOf(SelectionManager.decodeX(offset), SelectionManager.decodeY(offset)));
			break;
		case -117:
			result = this.onPressed(ShortArrays.pairOf(SelectionManager.decodeX(offset), SelectionManager.decodeY(offset)));
			break;
		case -118:
			result = this.onTouch(ShortArrays.pairOf(SelectionManager.decodeX(offset), SelectionManager.decodeY(offset)));
			break;
		case -121:
		case -120:
		case -119:
			result = this.dispatch(command, offset);
			break;
		case -125:
			// Throws ClassCastException if a -125 command comes from a source that is not a
			// UnitSprite.
			result = this.checkHit((UnitSprite)source, offset);
			break;
		}
		return(result);
	}

	/**
	 * Releases the tile only when slot is set, that is after attach; scene is unregistered but
	 * kept, so detachView is needed to drop it.
	 */
	public void dispose()
	{
		if (this.scene != null)
		{
			this.scene.unregister();
		}

		// Runs even when focus is null, detaching the soft keys from any node.
		this.softKeys.setContainer(null);
		if (this.focus != null)
		{
			this.focus.setContainer(null);
			this.focus = null;
		}

		GameApp app = GameApp.getApp();
		if (this.slot != null)
		{
			app.modelCache.release(this.tile);
			this.tile = null;
			this.slot = null;
		}
	}

	public final void setGroup(int group, int chunkKey)
	{
		this.chunkKey = chunkKey;
		this.group = group;
	}

	public void onActivate(boolean flag)
	{
	}

	public final boolean hasFlag(int mask)
	{
		return((this.flags & mask) != 0);
	}

	public boolean onTouch(short[] coords)
	{
		return(false);
	}

	public void update()
	{
	}

	public boolean canPass(int id)
	{
		return(false);
	}
	
	/**
	 * The cheat input sees every code except -119. If it does not take the key, -121 (held) asks
	 * canPass, -119 asks accepts, and -120 asks isBusy. Anything still unhandled goes to the soft
	 * keys, with hold true only for -121. For example, -121 with id 5 that neither the cheat input
	 * nor canPass takes ends in softKeys.onKeyCommand(5, true).
	 */
	public final boolean dispatch(int code, int id)
	{
		boolean result = false;
		boolean hold = code == -121;
    	if (code != -119)
    	{
    		result = GameApp.getApp().cheatCodeInput.onKey(id, hold);
    	}
    
	    if (!result)
	    {
	    	if (hold)
	    	{
	    		result = this.canPass(id);
	    	}
	    	else
	    	{
	    		if (code == -119)
	    		{
	    			result = this.accepts(id);
	    		}
	    		else
	    		{
	    			// isBusy is always false here, so -120 falls through to the soft keys when
	    			// the menu does not take it.
	    			result = isBusy();
	    		}
	    	}
	    }
	    
	    if (!result)
	    {
	    	result = this.softKeys.onKeyCommand(id, hold);
	    }
	    
	    return(result);
	}

	public boolean onDrag(short[] co)
	{
		return(false);
	}

	/**
	 * Needs createView first, since scene is dereferenced without a null check.
	 */
	public void reset()
	{
		this.scene.addToRoot();
		SelectionManager.getInstance().enable();
	}

	public boolean accepts(int id)
	{
		return(false);
	}

	/**
	 * Always returns true, so every press counts as handled.
	 */
	public boolean onPressed(short[] coords)
	{
		short[] copy = this.buffer;
		short copy2 = ShortArrays.getFirst(coords);
		ShortArrays.setFirst(copy2, copy);
		copy = this.buffer;
		copy2 = ShortArrays.getSecond(coords);
		ShortArrays.setSecond(copy2, copy);
		return(true);
	}

	/**
	 * Needs attach first: it rewinds the reader to offset 0, then reads the focus node through
	 * slot index -1.
	 */
	public void prepare()
	{
		this.slot.readCursor = 0;
		Object node = this.slot.getSlot(-1);
		this.focus = DisplayNode.fromObject(node);
	}

	public boolean hasPath()
	{
		return(this.slot != null && this.slot.isDone());
	}

	public boolean isVisible()
	{
		return(true);
	}
	
	public boolean isSolid()
	{
		return(true);
	}
	
	/**
	 * The tile stays checked out of the cache until dispose releases it.
	 */
	public void attach()
	{
		GameApp app = GameApp.getApp();
		this.tile = app.modelCache.get(this.chunkKey);
		this.slot = this.tile.data;
	}

	public void createView()
	{
		this.scene = new DelegateWrapper();
		this.scene.delegate = this;
		this.scene.visible = false;
	}

	public final void detachView()
	{
		this.scene = null;
	}
	
	/**
	 * When prepare has not set focus, only update runs and nothing is nested.
	 */
	public final void finish()
	{
		this.update();
		if (this.focus != null)
		{
			this.focus.setContainer(this.scene);
			this.softKeys.setContainer(this.focus);
		}
	}

	public void onFinish()
	{
	}

	/**
	 * Needs focus set; it hides the second child of the focus node's first child.
	 */
	public final void clearFocus()
	{
		TextHelper.firstChildOf(this.focus).childAt(1).setActive(false);
	}
	
	public final void lock()
	{
		this.depth++;
	}
	
	public final void unlock()
	{
		this.depth--;
	}
}
