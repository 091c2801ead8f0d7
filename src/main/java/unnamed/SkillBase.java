/*
 * Scores dice face 3 with a fixed evaluation of 24, adds 8 to an entry's weight, and needs 17 up
 * to 70 percent, else 16.
 */
package unnamed;

public class SkillBase extends DiceScore {
  public SkillBase(StateMachine c, Context2 e) {
    super(c, e);
  }

  @Override
  public final int faceNumber() {
    return 3;
  }

  @Override
  public int minScore() {
    return this.owner.rules.getPercent() <= 70 ? 17 : 16;
  }

  @Override
  public int evaluate(DiceHand dice) {
    return 24;
  }

  @Override
  public void adjust(Slot[] slots, int n) {
    slots[n].weight += 8;
  }
}
