/*
 * A SetScoringRule whose adjust leaves the slots untouched.
 */
package unnamed;

public final class EmptyScoreRow extends SetScoringRule{
  public EmptyScoreRow(StateMachine context, Context2 context2){
    super(context, context2);
  }

  @Override
  public final void adjust(Slot[] fields, int count){}
}
