package unnamed;

/**
 * This command always reports minimum score 15 and scores 15.
 */
public final class RangedCommand
  extends Advisor
{
  public RangedCommand(StateMachine board, Context2 context)
  {
    super(board, context);
  }
  

  @Override
  public final int minScore() { return 15; }
  
  @Override
  public final int evaluate(DiceHand battle)
  {
    return 15;
  }
  @Override
  public final void adjust(Slot[] pieces, int count) {}
  @Override
  public final int getWeight(DiceHand battle) {
    // The weight is 100 for a full house, 67 for two pairs, 33 for three of a colour, and 0
    // otherwise.
    int r = 0;
    if (DiceRules.hasFullHouse(battle)) {
      r = 100;
    }
    else if (battle.hasTwoColourPairs()) {
      r = 67;
    }
    else if (battle.maxColourCount() >= 3) {
      r = 33;
    }
    return r;
  }
  


  @Override
  public final void apply(DiceHand battle)
  {
    if (DiceRules.hasFullHouse(battle)) {
      selectAll();
    }
    else if (battle.hasTwoColourPairs()) {
      // hi keeps the first colour with a count of 2 and mid keeps the last one, over colours
      // 0 to 3.
      int hi = -1;
      int mid = -1;
      int slot = 0;
      while (slot < 4) {
        if (battle.getColourCount(slot) == 2) {
          if (hi == -1) hi = slot; else
            mid = slot;
        }
        slot++;
      }
      
      // Of the five slots, those whose colour is one of the two pair colours are kept, and all others are
      // dropped.
      slot = 0; while (slot < 5) {
        if (battle.getColour(slot) == hi) {
          select(slot);
        } else if (battle.getColour(slot) == mid) {
          select(slot);
        } else {
          deselect(slot);
        }
        slot++;
      }
    }
    else if (battle.maxColourCount() >= 3) {
      int best = battle.bestColour();
      boolean have_nonbest = false;
      int k = 0;
      // Every slot of the best colour is kept, plus the first slot that is not of it.
      while (k < 5) {
        if (battle.getColour(k) == best) {
          select(k);
        } else if (have_nonbest == false) {
          select(k);
          have_nonbest = true;
        } else {
          deselect(k);
        }
        k++;
      }
    }
  }
}
