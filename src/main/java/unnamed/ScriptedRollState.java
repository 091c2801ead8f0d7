/*
 * Roll stage that takes die values from a script of three stored hands, fifteen values in all,
 * instead of rolling at random. rollIndex is the read position in that script. increment rerolls
 * the script hands and rewinds, onTick rewinds, and save and load write and read the hands and the
 * position in the same order.
 */
package unnamed;

public final class ScriptedRollState extends ProgressStage {

    public DiceHand[] dice = new DiceHand[3];
    public int rollIndex;

    public ScriptedRollState() {
        for (int i = 0; i < 3; i++) {
            this.dice[i] = new DiceHand();
        }
    }

    private int nextDieValue() {
        // rollIndex 7 reads hand 1, position 2; a rollIndex of 15 or more indexes past the three
        // hands and throws.
        int hand = this.rollIndex / 5;
        int position = this.rollIndex - hand * 5;
        int value = this.dice[hand].getValue(position);
        this.rollIndex++;
        return value;
    }

    @Override
    public final void increment() {
        super.increment();
        for (int i = 0; i < 3; i++) {
            this.dice[i].rollMarked();
        }
        this.rollIndex = 0;
    }

    @Override
    public final void load(ByteBuffer buffer) {
        super.load(buffer);
        for (int i = 0; i < 3; i++) {
            this.dice[i].read(buffer);
        }
        // Must mirror save: parent data, then the three hands, then the position as one byte.
        this.rollIndex = buffer.readByte();
    }

    @Override
    public final void reset() {
        for (int i = 0; i < 3; i++) {
            // After this the script hands are null until new ones are assigned.
            this.dice[i] = null;
        }
        super.reset();
    }

    @Override
    public final void save(ByteBuffer buffer) {
        super.save(buffer);
        for (int i = 0; i < 3; i++) {
            this.dice[i].write(buffer);
        }
        buffer.writeByte((byte) this.rollIndex);
    }

    @Override
    public final void rollDice() {
        // Only held dice (held = rolled again here) take the next scripted value; the others do not
        // use up the script.
        for (int i = 0; i < 5; i++) {
            if (this.hand.isMarkedToRoll(i)) {
                // Values are consumed in die order, so if dice 0 and 3 are marked, they take the
                // next two script values from the current position.
                int value = nextDieValue();
                this.hand.setValue(i, value);
            }
        }
        // Counts are rebuilt once, after all values are set.
        this.hand.recount();
        this.finished = true;
    }

    @Override
    public final void onTick() {
        super.onTick();
        this.rollIndex = 0;
    }

    @Override
    public final int getType() {
        return 1;
    }
}
