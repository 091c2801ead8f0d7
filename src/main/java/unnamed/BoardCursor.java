/*
 * Cursor widget built from the handle's data. loadSprite reads the board node from slot 49, and
 * the other methods dereference board, so loadSprite must run first. applyState shows one of the
 * board's first two children and writes a seat label (prefix text from slot 51 plus the seat
 * number) into the text block in slot 50. getCursorPoint puts the pointer just past the board's
 * right edge.
 */
package unnamed;

public final class BoardCursor extends TimedItem
{
	public DisplayNode board;

	private void showSeatLabel(final int seatNumber, final boolean cmd)
	{
		final CString prefix = CString.cast(this.handle.data.getSlot(51));
		final CString text = new CString();

		text.append(prefix);
		text.append(new CString(seatNumber));

		final TextBlock textBox = TextBlock.from(this.handle.data.getSlot(50));
		textBox.setTextFrom(text);
		textBox.setActive(cmd);
	}

	public final void reset()
	{
		hideCursor();
	}

	/**
	 * Child 0 is shown when cmd is true and child 1 otherwise, so exactly one of the two is active
	 * after each call.
	 */
	public final void applyState(final StateMachine machine, final boolean cmd, final boolean showSeat)
	{
		final Widget2 copy = this.board.childAt(0);
		final Widget2 copy2 = this.board.childAt(1);
		copy.setActive(cmd);
		copy2.setActive(!cmd);

		showSeatLabel(machine.getCurrentSlot().seatIndex, showSeat);
	}

	public final void showCursor()
	{
		this.board.setActive(true);
	}

	public final void hideCursor()
	{
		this.board.setActive(false);
	}

	public final boolean isDisabled()
	{
		return(!this.board.active);
	}

	/**
	 * Strict comparisons leave out the edges: a board at x 10 with width 20 contains x 11 to 29,
	 * but not 10 or 30.
	 */
	public final boolean containsPoint(final short nx, final short ny)
	{
		return(this.board.getAbsX() < nx && nx < this.board.getAbsX() + this.board.width && this.board.getAbsY() < ny && ny < this.board.getAbsY() + this.board.height);
	}

	public final void loadSprite()
	{
		this.board = DisplayNode.fromObject(this.handle.data.getSlot(49));
	}

	@Override
	public final int getCursorKind()
	{
		return(1);
	}

	@Override
	public final short[] getCursorPoint()
	{
		// The cursor point sits just right of the board, measured from child 0's absolute origin
		// plus two offsets read from settings.
		final Widget2 copy = this.board.childAt(0);
		return(ShortArrays.pairOf((short) (copy.getAbsX() + this.board.width + SettingsReader.boardCursorOffsetX()), (short) (copy.getAbsY() + SettingsReader.boardCursorOffsetY())));
	}

}
