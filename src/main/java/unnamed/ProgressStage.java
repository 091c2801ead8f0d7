/*
 * Base class for a game phase that keeps a DiceHand, a count and a finished flag. setup loads each
 * StateMachine slot's scorecard from the hand and sets count to getMax. onEvent(3) adds one to
 * count, and onEvent(4) marks every die to roll. rollDice rolls the marked dice and sets finished.
 * save and load use the same order: hand, count as one byte, then the flag. Subclasses give
 * getType and may override the limit of 13 and the navigation methods.
 */
package unnamed;

public abstract class ProgressStage
{
    public DiceHand hand;
    public int count;
    public boolean finished;
    
    public ProgressStage() {
        super();
        this.hand = new DiceHand();
    }
    
    public static int getRollsPerTurn() {
        return 3;
    }
    
    public void increment() {
        ++this.count;
    }
    
    public void setup(final StateMachine stateMachine, final IntTable list) {
        int next;
        for (int i = 0; i < list.length; i = next) {
            this.refresh(stateMachine.getSlot(i), list.getValue(i));
            next = i + 1;
        }
        // Starting count at getMax makes isDone true right after setup, until clear sets it back
        // to 0.
        this.count = this.getMax();
    }
    
    public void load(final ByteBuffer byteBuffer) {
        this.hand.read(byteBuffer);
        this.count = byteBuffer.readByte();
        this.finished = byteBuffer.readBoolean();
    }
    
    public void refresh(final TurnController2 turnController2, final int value) {
        final StatBlock rules = turnController2.scoreCard;
        rules.reset();
        final DiceHand counters = this.hand;
        int next;
        // Every scorecard entry is assigned the same hand. The card is then incremented unless
        // value is 1.
        for (int i = 0; i < rules.slotCount(); i = next) {
            rules.assign(i, counters);
            next = i + 1;
        }
        if (value != 1) {
            rules.increment();
        }
    }
    
    public final boolean isEnabled(final int type) {
        return type == this.getType();
    }
    
    public boolean isDone(final StateMachine stateMachine) {
        return this.count >= this.getMax();
    }
    
    public boolean hasNext(final StateMachine stateMachine, final int index) {
        return index + 1 < stateMachine.slotCount;
    }
    
    public int getCost(final StateMachine stateMachine) {
        return 0;
    }
    
    public int nextIndex(final StateMachine stateMachine, final int index) {
        return index + 1;
    }
    
    /**
     * After reset, hand is null, so load, save, rollDice and onTick will throw until it is
     * recreated.
     */
    public void reset() {
        this.hand = null;
    }
    
    public final void onEvent(final int event) {
        if (event == 3) {
            this.increment();
        }
        else if (event == 4) {
            this.onTick();
        }
    }
    
    public void save(final ByteBuffer byteBuffer) {
        this.hand.write(byteBuffer);
        // The cast keeps only the low 8 bits of count.
        byteBuffer.writeByte((byte)this.count);
        byteBuffer.writeFlag(this.finished);
    }
    
    public void rollDice() {
        this.hand.rollMarked();
        this.finished = true;
    }
    
    public void onTick() {
        this.hand.markAllToRoll();
    }
    
    public abstract int getType();
    
    public final void clear() {
        this.count = 0;
        this.finished = false;
    }
    
    public int getMax() {
        return 13;
    }
    
    public int getPercent() {
        // Integer percentage; for example a count of 6 out of 13 gives 46.
        return this.count * 100 / this.getMax();
    }
}
