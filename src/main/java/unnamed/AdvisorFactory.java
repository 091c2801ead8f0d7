/*
 * Builds a new Advisor from the two contexts for an advisor type id. Every id from 0 to 16 has a
 * case. Eleven of them pick one of two classes by whether the rules type equals 3, while ids 10,
 * 12, 13, 14, 15 and 16 ignore it. Any other id yields null.
 */
package unnamed;

/**
 * Maps a numeric advisor type id to a concrete Advisor, choosing a variant from the rules
 * type.
 */
public final class AdvisorFactory {
  public static Advisor create(int typeId, StateMachine context , Context2 context2) {
    Advisor adv = null;
    // Several ids pick the battle variant when the rules are of type 3.
    int rulesType = context.rules.getType();
    switch (typeId) {
      case 3:
        adv = rulesType == 3 ? new SkillCommand(context, context2) : new SkillBase(context, context2);
        break;
      case 12:
        adv = new ItemLevelPanel(context, context2);
        break;
      case 7:
        adv = rulesType == 3 ? new BonusRule2(context, context2) : new BestScoreRule(context, context2);
        break;
      case 14:
        // Ids 14, 13 and 15 all build CounterEffect and differ only in the last argument, which is
        // 0, 2 and 1 respectively.
        adv = new CounterEffect(context, context2, 0);
        break;
      case 13:
        adv = new CounterEffect(context, context2, 2);
        break;
      case 6:
        adv = rulesType == 3 ? new LimitedScoreAdvisor(context, context2) : new ScoreAdvisor(context, context2);
        break;
      case 0:
        adv = rulesType == 3 ? new ClearRule(context, context2) : new NoOpRule(context, context2);
        break;
      case 4:
        adv = rulesType == 3 ? new IdleState(context, context2) : new ScoreRule(context, context2);
        break;
      case 16:
        adv = new RangedCommand(context, context2);
        break;
      case 15:
        adv = new CounterEffect(context, context2, 1);
        break;
      case 2:
        adv = rulesType == 3 ? new NullPlayer(context, context2) : new SmallIconSlot(context, context2);
        break;
      case 1:
        adv = rulesType == 3 ? new EmptyEffect(context, context2) : new BonusRule(context, context2);
        break;
      case 5:
        adv = rulesType == 3 ? new ButtonWidget(context, context2) : new LargeIconSlot(context, context2);
        break;
      case 8:
        adv = rulesType == 3 ? new EmptyScoreRow(context, context2) : new SetScoringRule(context, context2);
        break;
      case 11:
        adv = rulesType == 3 ? new ResetDieAction(context, context2) : new RewardCalculator(context, context2);
        break;
      case 9:
        adv = rulesType == 3 ? new SpecialRule(context, context2) : new DiceHoldStrategy(context, context2);
        break;
      case 10:
        adv = new StraightRule(context, context2);
        break;
    }

    // Stays null when typeId matched no case, so callers get null rather than an exception.
    return adv;
  }
}
