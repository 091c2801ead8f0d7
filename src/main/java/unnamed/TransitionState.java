/*
 * Game state that always reports ready and done, with zero progress. Its stage moves to 1 on
 * initStage or onLeave and to 5 on pause. execute gives the board a new DualSlotTask as its phase,
 * and begin calls claim(0) on the board.
 */
package unnamed;

public final class TransitionState extends GameState {

    public TransitionState(Board context) {
        super(context);
        this.stage = 0;
        // The resource list starts out holding only the human player.
        this.resource = new ObjectList(0, 1);
        this.resource.add(this.context.humanPlayer);
    }

    @Override
    public final void initStage() {
        this.stage = 1;
    }

    @Override
    public final void onLeave() {
        this.stage = 1;
    }

    @Override
    public final void execute() {
        DualSlotTask task = new DualSlotTask(this.context);
        this.context.setPhase(task);
    }

    @Override
    public final void pause() {
        this.stage = 5;
    }

    @Override
    public final int getProgress() {
        return 0;
    }

    @Override
    public final void cleanup() { }

    @Override
    public final void begin() {
        this.context.claim(0);
    }

    @Override
    public final boolean isReady() {
        return true;
    }

    @Override
    public final boolean isDone() {
        return true;
    }
}
