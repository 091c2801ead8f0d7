/*
 * Keeps up to four player entries, each a triple of character, skill level and play style, plus a
 * rules mode, and turns them into a StateMachine. build creates one slot per entry and gives it a
 * copy of that entry's triple. load reads the mode, rules, slot count, machine state and each slot
 * from a ByteBuffer, then writes the loaded profiles back into the entries. Entries fill from
 * index 0 without gaps, so count() also serves as the next free index for add.
 */
package unnamed;

/**
 * Holds up to four player entries and the mode (rules type) used to build a StateMachine from them.
 */
public final class ActionBuffer
{
    /**
     * Positions past count() hold null; reset empties all four.
     */
    public IntTriple2[] entries = new IntTriple2[4];
    public int mode = 4;

    public ActionBuffer()
    {
        for (int i = 0; i < entries.length; i++)
            entries[i] = null;

        reset();
    }

    public final StateMachine load(ByteBuffer buffer)
    {
        // Clearing first makes the adds below land at indices 0 to slotCount-1, so entries[i] in
        // the loop is always the entry just added; more than four slots makes add throw
        // ArrayIndexOutOfBoundsException.
        reset();
        mode = buffer.readByte();
        StateMachine machine = new StateMachine();
        machine.rules = ProgressStageFactory.create(mode);
        machine.rules.load(buffer);
        byte slotCount = buffer.readByte();
        machine.slotCount = slotCount;
        machine.createMatchResults();
        machine.readState(buffer);
        machine.slots = new TurnController2[slotCount];
        for (int i = 0; i < machine.slots.length; i++)
            machine.slots[i] = null;

        int pendingSlot = 0;
        for (int i = 0; i < slotCount; i++)
        {
            // A placeholder entry (1, 0, 1) is added and a copy of it becomes the profile that the
            // slot's load overwrites; the loaded values are then copied back into the stored
            // entry.
            add(1, 0, 1);
            IntTriple2 hand = IntTriple2.copy(entries[i]);
            machine.slots[i] = SlotFactory.createSlot(mode, machine, pendingSlot);
            machine.slots[i].playerProfile = hand;
            machine.getSlot(i).load(buffer);
            // Copied field by field into the stored entry, so the slot keeps its own separate
            // triple.
            entries[i].setX(machine.getSlot(i).playerProfile.getX());
            entries[i].setZ(machine.getSlot(i).playerProfile.getZ());
            entries[i].setY(machine.getSlot(i).playerProfile.getY());
            pendingSlot++;
        }

        return machine;
    }

    /**
     * Leaves mode 0 with a single human entry (character 11).
     */
    public final void clear()
    {
        reset();
        mode = 0;
        add(11, 0, 1);
    }

    /**
     * Writes at index count(); a fifth add throws ArrayIndexOutOfBoundsException.
     */
    public final void add(int characterId, int skillLevel, int playStyle)
    {
        IntTriple2 triple = new IntTriple2(characterId, skillLevel, playStyle);
        entries[count()] = triple;
    }

    public final void copyFrom(ObjectList source)
    {
        reset();
        mode = source.gameMode;
        // Source fields are passed in X, Y, Z order as character, skill level and play style.
        for (int i = 0; i < source.capacity; i++)
            add(source.get(i).getX(), source.get(i).getY(), source.get(i).getZ());
    }

    public final StateMachine build()
    {
        int count = count();
        StateMachine machine = new StateMachine();
        machine.rules = ProgressStageFactory.create(mode);
        machine.slotCount = count;
        machine.slots = new TurnController2[count];
        for (int i = 0; i < machine.slots.length; i++)
            machine.slots[i] = null;

        int pendingSlot = 0;
        for (int i = 0; i < count; i++)
        {
            machine.slots[i] = SlotFactory.createSlot(mode, machine, pendingSlot);
            pendingSlot++;
            IntTriple2 triple = IntTriple2.copy(entries[i]);
            machine.slots[i].playerProfile = triple;
        }

        // Unlike load, match results are created here only after the slots exist.
        machine.createMatchResults();
        return machine;
    }

    public final int count()
    {
        int sum = 0;
        for (int i = 0; i < 4; i++)
        {
            IntTriple2 entry = entries[i];
            if (entry != null)
                sum++;
        }

        return sum;
    }

    /**
     * Counts human entries (character 11); true when there is more than one.
     */
    public final boolean hasSeveralHumans()
    {
        int totalCount = count();
        int humanCount = 0;
        // Scans only the first count() positions, relying on entries being packed from index 0.
        for (int i = 0; i < totalCount; i++)
            if (entries[i].getX() == 11)
                humanCount++;

        return humanCount > 1;
    }

    public final void reset()
    {
        mode = 4;
        for (int i = 0; i < 4; i++)
        {
            IntTriple2 entry = entries[i];
            if (entry != null)
            {
                entries[i] = null;
            }
        }

    }
}
