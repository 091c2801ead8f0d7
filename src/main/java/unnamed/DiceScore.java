/*
 * Base for advisors tied to the single face faceNumber() + 1. getWeight scores by how many dice
 * show that face, and apply selects exactly those dice and deselects the rest.
 */
package unnamed;

public abstract class DiceScore extends Advisor{
  public DiceScore(StateMachine context, Context2 context2){
    super(context, context2);
  }

  @Override
  public abstract int minScore();

  @Override
  public abstract int evaluate(DiceHand ds);

  @Override
  public abstract void adjust(Slot[] slots, int count);

  public abstract int faceNumber();

  @Override
  public final int getWeight(DiceHand ds){
    int res;
    // For faceNumber() 2 the tally of threes is read: three threes weigh 31, and four or five
    // weigh 100.
    switch(ds.getFaceCount(faceNumber() + 1)){
    case 0: res = 0; break;
    case 4: res = 100; break;
    case 5: res = 100; break;
    case 3: res = 31; break;
    case 2: res = 7; break;
    case 1: res = 2; break;
    default: res = 0;
    }

    return res;
  }

  @Override
  public final void apply(DiceHand list){
    for(int i = 0; i < 5; i++){
      if (list.getValue(i) == faceNumber() + 1){
        select(i);
      } else {
        deselect(i);
      }
    }
  }
}
