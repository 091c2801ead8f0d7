/*
 * Runs a last-one-standing rule over the machine's special slots. setup resets every slot and
 * deals 100 damage to each one given a nonzero value. The other methods scan the slots in order by
 * isAlive: the round is done when exactly one slot is alive, and getCost and nextIndex return the
 * first alive slot from the start or after an index, with 4 when none is found.
 */
package unnamed;

public final class CountingRule extends ProgressStage {

    /**
     * Only the first entry equal to 2 is treated as 0. Every other nonzero value deals its slot
     * 100.
     */
    @Override
    public final void setup(StateMachine machine, IntTable values) {
        boolean previous = false;
        for (int i = 0; i < values.length; i++) {
            int value = values.getValue(i);
            // Only the first entry of 2 is cleared
            if (value == 2 && !previous) {
                previous = true;
                value = 0;
            }
            // Slot i must exist for every index of values.
            refresh(machine.getSlot(i), value);
        }
    }

    @Override
    public final void refresh(TurnController2 input, int i) {
        input.reset();
        if (i != 0) {
            ((Combatant) input).damage(100);
        }
    }

    @Override
    public final boolean isDone(StateMachine machine) {
        final int slotCount = machine.slotCount;
        int count = 0;
        for (int i = 0; i < slotCount; i++) {
            if (machine.getSpecialSlot(i).isAlive()) {
                count++;
            }
        }
        // No survivors also gives false, so isDone is false when every slot is dead.
        return count == 1;
    }

    @Override
    public final boolean hasNext(StateMachine machine, int index) {
        boolean found = false;
        final int slotCount = machine.slotCount;
        for (int i = index + 1; i < slotCount; i++) {
            if (machine.getSpecialSlot(i).isAlive()) {
                found = true;
                break;
            }
        }
        return found;
    }

    @Override
    public final int getCost(StateMachine machine) {
        // With slots 0 and 1 dead and slot 2 alive the result is 2; with none alive it stays 4.
        int result = 4;
        final int slotCount = machine.slotCount;
        for (int i = 0; i < slotCount; i++) {
            if (machine.getSpecialSlot(i).isAlive()) {
                result = i;
                break;
            }
        }
        return result;
    }

    @Override
    public final int nextIndex(StateMachine machine, int index) {
        int result = 4;
        final int slotCount = machine.slotCount;
        // The search starts after index, so index 3 with four slots checks nothing and returns 4.
        for (int i = index + 1; i < slotCount; i++) {
            if (machine.getSpecialSlot(i).isAlive()) {
                result = i;
                break;
            }
        }
        return result;
    }

    public final int countActive(StateMachine machine) {
        int count = 0;
        final int slotCount = machine.slotCount;
        for (int i = 0; i < slotCount; i++) {
            if (machine.getSpecialSlot(i).isAlive()) {
                count++;
            }
        }
        return count;
    }

    public static int currentTarget(StateMachine machine) {
        return machine.getCurrentSpecial().target;
    }

    @Override
    public final int getType() {
        return 3;
    }

    @Override
    public final int getPercent() {
        return 100;
    }

    @Override
    public final int getMax() {
        return -1;
    }

}
