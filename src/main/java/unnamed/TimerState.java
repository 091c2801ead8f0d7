/*
 * Game state that starts at stage 1 with a new resource list; pause moves it to stage 3,
 * getProgress always returns 5, it never reports ready or done, and its other hooks do nothing.
 */
package unnamed;

public final class TimerState extends GameState
{
	public TimerState(final Board board)
	{
		super(board);
		stage = 1;
		resource = new ObjectList(0, 1);
	}

	@Override
	public final void execute()
	{
	}

	@Override
	public final void pause()
	{
		this.stage = 3;
	}

	@Override
	public final int getProgress()
	{
		return(5);
	}

	@Override
	public final void cleanup()
	{
	}

	@Override
	public final void begin()
	{
	}

	@Override
	public final boolean isReady()
	{
		return(false);
	}

	@Override
	public final boolean isDone()
	{
		return(false);
	}

}
