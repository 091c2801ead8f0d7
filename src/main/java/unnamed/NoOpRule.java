/*
 * A DiceScore with fixed answers: a minimum score of 0, 4 for every hand, face number 0, and an
 * adjust that leaves the slots unchanged.
 */
package unnamed;

public class NoOpRule extends DiceScore
{
    public NoOpRule(final StateMachine stateMachine, final Context2 selectionPanel) {
        super(stateMachine, selectionPanel);
    }
    
    @Override
    public int minScore() {
        return 0;
    }
    
    @Override
    public int evaluate(final DiceHand diceHand) {
        return 4;
    }
    
    @Override
    public void adjust(final Slot[] slots, final int index) {
    }
    
    @Override
    public final int faceNumber() {
        return 0;
    }
}
