/*
 * Fills the SkillBase hooks with fixed values, passing the board and context straight to the
 * SkillBase constructor and leaving piece adjustment empty.
 */
package unnamed;

/**
 * This skill always reports minimum score 8 and scores 16.
 */
public final class SkillCommand
  extends SkillBase
{
  public SkillCommand(StateMachine board, Context2 context)
  {
    super(board, context);
  }
  

  @Override
  public final int minScore() { return 8; }
  
  @Override
  public final int evaluate(DiceHand battle)
  {
    return 16;
  }
  @Override
  public final void adjust(Slot[] pieces, int count) {}
}
