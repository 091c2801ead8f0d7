/*
 * A LargeIconSlot whose minimum score is always 12 and whose evaluation is a fixed 24 whatever the
 * dice hand; adjust does nothing.
 */
package unnamed;

public final class ButtonWidget extends LargeIconSlot {
	public ButtonWidget(StateMachine board, Context2 selectionpanel) {
		super(board, selectionpanel);
	}

	public final int minScore() {
		return 12;
	}

	public final int evaluate(DiceHand dicehand) {
		return 24;
	}

	public final void adjust(Slot slots[], int i) {
	}
}
