/*
 * Game phase with progress 3. The constructor lists the human player and slots 1, 3 and 7 as its
 * resource, begin claims 3, and execute hands the context to a new RollTutorial. The phase is
 * ready once slots 5, 3, 7 and 1 are filled and done once 1, 3 and 7 are blocked, and cleanup
 * activates 5, 3, 7 and 1.
 */
package unnamed;

public final class ThreeStepPhase extends GameState
{
    public ThreeStepPhase(Board board)
    {
        super(board);
        this.stage = 1;
        // The list receives four entries, the human player plus three slots, which exceeds the first
        // argument of 3.
        this.resource = new ObjectList(3, 4);
        this.resource.add(context.humanPlayer);
        this.resource.add(context.getSlot(1));
        this.resource.add(context.getSlot(3));
        this.resource.add(context.getSlot(7));
    }

    @Override
    public final void execute()
    {
        RollTutorial tutorial = new RollTutorial(context);
        context.setPhase(tutorial);
    }

    @Override
    public final int getProgress()
    {
        return 3;
    }

    @Override
    public final void begin()
    {
        context.claim(3);
    }

    @Override
    public final boolean isReady()
    {
        return context.isSlotFilled(5) && context.isSlotFilled(3) && context.isSlotFilled(7) && context.isSlotFilled(1);
    }

    @Override
    public final boolean isDone()
    {
        return context.isSlotBlocked(1) && context.isSlotBlocked(3) && context.isSlotBlocked(7);
    }

    @Override
    public final void cleanup()
    {
        context.activateSlot(5);
        context.activateSlot(3);
        context.activateSlot(7);
        context.activateSlot(1);
    }
}
