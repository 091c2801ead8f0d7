/*
 * Progress stage of type 2 with a maximum of 17 whose hand uses coloured dice.
 */
package unnamed;

public final class ColumnLayoutScreen extends ProgressStage {
	public ColumnLayoutScreen() {
		this.hand.colouredDice = true;
	}

	@Override
	public final int getType() {
		return 2;
	}

	@Override
	public final int getMax() {
		return 17;
	}
}
