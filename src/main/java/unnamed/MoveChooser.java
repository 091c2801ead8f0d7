/*
 * Picks the computer player's next move in a dice game: a scoring category index, or -1 when dice
 * were marked to roll again. chooseMove ranks candidates in two tables of reusable Slot records,
 * ranked and weighted, and points selection at one of them. pickSpecial, sortSelection, pickBest
 * and selectBest all read selection, so a build must run first. Advisors from AdvisorFactory
 * supply weights, bid powers, minimum scores and slot adjustments. applyEffect tells each advisor
 * which entry to change through the shared cursor.
 */
package unnamed;

public class MoveChooser {
  /**
   * Index of the selection entry that applyEffect passes to the advisor; the loops in selectBest
   * and sortSelection set it.
   */
  public int cursor;
  public Slot[] ranked = null;

  /**
   * After buildWeighted, entries 0 to 3 hold the top four candidates; later entries stay blank
   * Slots with flag 0.
   */
  public Slot[] weighted = null;
  /**
   * Rows are indexed by the player's skill and must each sum to 100 so the roll in pickBest
   * always lands in a band; row 0 spreads over four bands, row 2 always picks band 0.
   */
  public int[][] probabilityTable = new int[3][4];
  /**
   * Categories tried in turn for a five-of-a-kind hand whose upper box is already set; orderB,
   * which adds 13 to 16, is used for rules type 2.
   */
  public int[] orderA = new int[6];
  public int[] orderB = new int[10];
  public Slot[] selection;
  public StateMachine context;
  public Context2 env;

  public MoveChooser(StateMachine context, Context2 env) {
    this.selection = null;
    this.context = context;
    this.env = env;
    this.ranked = Slot.createArray(17);
    this.weighted = Slot.createArray(17);
    this.probabilityTable[0][0] = 45;
    this.probabilityTable[0][1] = 30;
    this.probabilityTable[0][2] = 15;
    this.probabilityTable[0][3] = 10;
    this.probabilityTable[1][0] = 80;
    this.probabilityTable[1][1] = 15;
    this.probabilityTable[1][2] = 5;
    this.probabilityTable[1][3] = 0;
    this.probabilityTable[2][0] = 100;
    this.probabilityTable[2][1] = 0;
    this.probabilityTable[2][2] = 0;
    this.probabilityTable[2][3] = 0;
    this.orderA[0] = 10;
    this.orderA[1] = 9;
    this.orderA[2] = 8;
    this.orderA[3] = 7;
    this.orderA[4] = 6;
    this.orderA[5] = 11;
    this.orderB[0] = 10;
    this.orderB[1] = 9;
    this.orderB[2] = 14;
    this.orderB[3] = 15;
    this.orderB[4] = 13;
    this.orderB[5] = 8;
    this.orderB[6] = 16;
    this.orderB[7] = 7;
    this.orderB[8] = 6;
    this.orderB[9] = 11;
  }

  public int chooseMove() {
    StateMachine context = this.context;
    Slot s = new Slot();
    Slot b = null;
    int selectedkind;
    // With no rolls left categories are ranked by plain weight; otherwise a forced special pick is tried,
    // then a random weighted pick.
    if (context.getCurrentSlot().rollsLeft == 0) {
      this.selection = this.buildRanked();
      b = this.selectBest();
      selectedkind = b.kind;
    }
    else {
      this.selection = this.buildWeighted();
      // A kind found by pickSpecial is returned directly, skipping the random pick.
      s.kind = this.pickSpecial();
      if (s.kind != -1) {
        selectedkind = s.kind;
      }
      else {
        this.sortSelection();
        b = this.pickBest();
        // The picked advisor may mark dice to roll; if any are marked the result is -1 and the category
        // choice is left for a later step.
        this.applyEffectWith(b.kind, context.rules.hand);
        if (context.rules.hand.anyMarkedToRoll()) {
          selectedkind = -1;
        }
        else {
          this.selection = this.buildRanked();
          b = this.selectBest();
          selectedkind = b.kind;
        }
      }
    }

    return selectedkind;
  }

  /**
   * Returns the advisor's weight for the hand, or 0 for kind -1 or a kind with no advisor.
   */
  public final int evaluate(int kind, DiceHand dice) {
    int score = 0;
    if (kind != -1) {
      Advisor advisor = AdvisorFactory.create(kind, this.context, this.env);
      if (advisor != null) {
        score = advisor.getWeight(dice);
      }
    }

    return score;
  }

  /**
   * Returns true for every kind, so each category passes this check in the loops that call it.
   */
  public boolean isEligible(int k) {
    return true;
  }

  /**
   * Walks a fixed order of unset score-card boxes, where kinds 13 to 16 count only under rules
   * type 2; returns -1 once every box it checks is set.
   */
  public int pickFallback() {
    StateMachine c = this.context;
    StatBlock b = c.getCurrentSlot().scoreCard;
    int type = c.rules.getType();
    int k;
    if (!b.isSet(0)) {
      k = 0;
    }
    else if (!b.isSet(1)) {
      k = 1;
    }
    else if (!b.isSet(11)) {
      k = 11;
    }
    else if (!b.isSet(10)) {
      k = 10;
    }
    else if (!b.isSet(12)) {
      k = 12;
    }
    else if (!b.isSet(8)) {
      k = 8;
    }
    else if (!b.isSet(7)) {
      k = 7;
    }
    else if (!b.isSet(2)) {
      k = 2;
    }
    else if (!b.isSet(3)) {
      k = 3;
    }
    else if (!b.isSet(6)) {
      k = 6;
    }
    else if (type == 2 && !b.isSet(13)) {
      k = 13;
    }
    else if (type == 2 && !b.isSet(14)) {
      k = 14;
    }
    else if (type == 2 && !b.isSet(15)) {
      k = 15;
    }
    else if (type == 2 && !b.isSet(16)) {
      k = 16;
    }
    else if (!b.isSet(9)) {
      k = 9;
    }
    else if (!b.isSet(4)) {
      k = 4;
    }
    else if (!b.isSet(5)) {
      k = 5;
    }
    else {
      k = -1;
    }

    return k;
  }

  /**
   * Defaults to 100, so selectBest accepts a kind with no advisor only if its weight is at least
   * 100.
   */
  public final int minScoreFor(int kind) {
    int score = 100;
    if (kind != -1) {
      Advisor e = AdvisorFactory.create(kind, this.context, this.env);
      if (e != null) {
        score = e.minScore();
      }
    }

    return score;
  }

  public final int evaluateWith(int kind, DiceHand hand) {
    int score = 0;
    if (kind != -1) {
      Advisor e = AdvisorFactory.create(kind, this.context, this.env);
      if (e != null) {
        score = e.evaluate(hand);
      }
    }

    return score;
  }

  public final void applyEffect(int kind) {
    if (kind != -1) {
      Advisor e = AdvisorFactory.create(kind, this.context, this.env);
      if (e != null) {
        e.adjust(this.selection, this.cursor);
      }
    }

  }

  public final void applyEffectWith(int kind, DiceHand hand) {
    if (kind != -1) {
      Advisor e = AdvisorFactory.create(kind, this.context, this.env);
      if (e != null) {
        e.apply(hand);
      }
    }

  }

  /**
   * True only when the hand's best face is below 4 and both that face's upper box (face minus one)
   * and box 6 are already set; pickSpecial uses it to allow kind 8.
   */
  public boolean canFinish() {
    StateMachine c = this.context;
    StatBlock b = c.getCurrentSlot().scoreCard;
    boolean r = false;
    DiceHand d = c.rules.hand;
    int p = d.bestFace();
    if (b.isSet(p - 1) && b.isSet(6) && p < 4) {
      r = true;
    }

    return r;
  }

  /**
   * Fills ranked in category order without sorting. flag scales the advisor weight (index) by the
   * bid power as a percentage: index 80 and bid power 24 give 80 * 24 / 100 = 19.
   */
  public final void scoreCandidates() {
    StateMachine c = this.context;
    StatBlock b = c.getCurrentSlot().scoreCard;
    DiceHand d = c.rules.hand;
    int catCount = c.getCurrentSlot().scoreCard.slotCount();

    for(int k = 0; k < catCount; ++k) {
      if (this.isEligible(k)) {
        int val = b.evaluate(k, d);
        this.ranked[k].kind = k;
        this.ranked[k].weight = val;
        this.ranked[k].index = this.evaluate(k, d);
        int bidPower = this.evaluateWith(k, d);
        this.ranked[k].flag = this.ranked[k].index * bidPower / 100;
      }
      else {
        this.ranked[k].kind = k;
        this.ranked[k].weight = 0;
        this.ranked[k].index = 0;
        this.ranked[k].flag = 0;
      }
    }

  }

  /**
   * Returns the four unset categories with the highest flag, sorted by flag from highest down, in
   * entries 0 to 3.
   */
  public final Slot[] buildWeighted() {
    StateMachine c = this.context;
    StatBlock b = c.getCurrentSlot().scoreCard;
    int catCount = c.getCurrentSlot().scoreCard.slotCount();
    Slot f = new Slot();

    int slotIdx;
    for(slotIdx = 0; slotIdx < catCount; ++slotIdx) {
      // Fresh slots have flag 0, so only a candidate with a positive flag can displace one.
      this.weighted[slotIdx] = new Slot();
    }

    this.scoreCandidates();

    // keep the four candidates with the highest flag values
    for(slotIdx = 0; slotIdx < catCount; ++slotIdx) {
      // A candidate replaces the smallest of the current four only if its flag is strictly larger,
      // so on a tie the earlier category stays.
      if (this.isEligible(slotIdx) && !b.isSet(slotIdx)) {
        Slot min = this.weighted[0];
        int minIdx = 0;

        for(int nextIdx = 1; nextIdx < 4; ++nextIdx) {
          if (this.weighted[nextIdx].flag < min.flag) {
            min = this.weighted[nextIdx];
            minIdx = nextIdx;
          }
        }

        if (this.ranked[slotIdx].flag > this.weighted[minIdx].flag) {
          // The ranked entry itself is stored, so weighted and ranked share these Slot objects.
          this.weighted[minIdx] = this.ranked[slotIdx];
        }
      }
    }

    for(slotIdx = 0; slotIdx < 4; ++slotIdx) {
      int maxIdx = slotIdx;

      for(int nextIdx = slotIdx + 1; nextIdx < 4; ++nextIdx) {
        if (this.weighted[nextIdx].flag > this.weighted[maxIdx].flag) {
          maxIdx = nextIdx;
        }
      }

      if (maxIdx != slotIdx) {
        f = this.weighted[slotIdx];
        this.weighted[slotIdx] = this.weighted[maxIdx];
        this.weighted[maxIdx] = f;
      }
    }

    return this.weighted;
  }

  /**
   * Ranks categories by their score-card value for the current hand; boxes already set get weight
   * 0 and sink to the end.
   */
  public final Slot[] buildRanked() {
    StateMachine c = this.context;
    StatBlock b = c.getCurrentSlot().scoreCard;
    DiceHand d = c.rules.hand;
    int catCount = b.slotCount();

    int k;
    for(k = 0; k < catCount; ++k) {
      // These are new Slots on each call, so Slots that weighted still shares from an earlier
      // buildWeighted are left unchanged.
      this.ranked[k] = new Slot();
    }

    for(k = 0; k < catCount; ++k) {
      if (this.isEligible(k) && !b.isSet(k)) {
        int val = b.evaluate(k, d);
        this.ranked[k].kind = k;
        this.ranked[k].weight = val;
      }
      else {
        this.ranked[k].kind = k;
        this.ranked[k].weight = 0;
        this.ranked[k].index = 0;
        this.ranked[k].flag = 0;
      }
    }

    Slot f = new Slot();

    for(k = 0; k < catCount; ++k) {
      int maxIdx = k;

      for(int nextIdx = k + 1; nextIdx < catCount; ++nextIdx) {
        if (this.ranked[nextIdx].weight > this.ranked[maxIdx].weight) {
          maxIdx = nextIdx;
        }
      }

      if (maxIdx != k) {
        f = this.ranked[k];
        this.ranked[k] = this.ranked[maxIdx];
        this.ranked[maxIdx] = f;
      }
    }

    return this.ranked;
  }

  public final void reset() {
    this.ranked = null;
    this.weighted = null;
  }

  /**
   * kind -1 makes evaluate, evaluateWith, minScoreFor and the effect methods skip the advisor for
   * a cleared entry.
   */
  public final void clearAll() {
    for(int i = 0; i < 17; ++i) {
      this.ranked[i].kind = -1;
      this.ranked[i].weight = 0;
      this.ranked[i].index = 0;
      this.ranked[i].flag = 0;
      this.weighted[i].kind = -1;
      this.weighted[i].weight = 0;
      this.weighted[i].index = 0;
      this.weighted[i].flag = 0;
    }

  }

  public final Slot pickBest() {
    short roll = RandomUtil.randomShort((short)0, (short)100);
    Slot s = new Slot();
    int[] weights = new int[4];
    boolean zeroFlag = true;
    // Starting at 1 keeps the division below defined when all four flags are 0. Flags 30, 10, 0, 0
    // give shares 73, 24, 0, 0.
    int totalWeight = 1;

    int idx;
    for(idx = 0; idx < 4; ++idx) {
      totalWeight += this.selection[idx].flag;
      if (this.selection[idx].flag > 0) {
        zeroFlag = false;
      }
    }

    for(idx = 0; idx < 4; ++idx) {
      weights[idx] = this.selection[idx].flag * 100 / totalWeight;
    }

    // the random roll selects a band from the probability table row
    StateMachine c = this.context;
    // The player's skill selects the table row and must stay within 0..2.
    int r = c.getCurrentSlot().playerProfile.getY();
    int accum = 0;

    // Adds table bands until the running total reaches the roll. Row 0 with roll 50 gives 45, then
    // 75, stopping at idx 2, so band 1 and limit 25. A roll of 0 gives band -1 and limit -25,
    // which still picks entry 0.
    for(idx = 0; accum < roll; ++idx) {
      accum += this.probabilityTable[r][idx];
    }

    int band = idx - 1;
    int limit = band * 25;
    int pick = 0;
    int cumWeight = 0;

    // Steps past entries until their shares reach the limit: with shares 73, 24, 0, 0 and limit 25
    // the loop stops after one entry, so pick is 1.
    for(; pick < 4 && cumWeight < limit; ++pick) {
      cumWeight += weights[pick];
    }

    Slot best = this.selection[pick];

    // Steps back to the nearest entry with a positive flag. If the shares never reach the limit,
    // pick can reach 4 and read blank entry 4 first.
    while(best.flag == 0 && pick > 0) {
      best = this.selection[--pick];
    }

    // When every flag is 0, the chosen Slot's kind is overwritten in place by a box the score card
    // still needs, or by pickFallback.
    if (zeroFlag) {
      int fb = this.context.getCurrentSlot().scoreCard.findNeeded(c.rules.hand);
      if (fb != -1) {
        best.kind = fb;
      }
      else {
        best.kind = this.pickFallback();
      }
    }

    return best;
  }

  /**
   * Lets each advisor adjust its own entry, sorts the entries by weight from highest down, then
   * returns the first whose weight meets its kind's minimum. If the next entry down has a weight
   * below 1, it returns a new Slot from pickFallback instead.
   */
  public final Slot selectBest() {
    int catCount = this.context.getCurrentSlot().scoreCard.slotCount();
    this.cursor = 0;

    while(this.cursor < catCount) {
      this.applyEffect(this.selection[this.cursor].kind);
      ++this.cursor;
    }

    Slot f = new Slot();

    int maxIdx;
    int nextIdx;
    for(maxIdx = 0; maxIdx < catCount; ++maxIdx) {
      nextIdx = maxIdx;

      for(int j = maxIdx + 1; j < catCount; ++j) {
        if (this.selection[j].weight > this.selection[nextIdx].weight) {
          nextIdx = j;
        }
      }

      if (nextIdx != maxIdx) {
        f = this.selection[maxIdx];
        this.selection[maxIdx] = this.selection[nextIdx];
        this.selection[nextIdx] = f;
      }
    }

    maxIdx = 0;

    // Example: weights 15, 12, 0 with minimums 16 and 20: entry 0 fails, entry 1 has weight 12 so
    // the walk goes on, it fails its minimum, and the weight 0 at entry 2 ends in the fallback.
    while(this.selection[maxIdx].weight < this.minScoreFor(this.selection[maxIdx].kind)) {
      ++maxIdx;
      if (this.selection[maxIdx].weight < 1) {
        Slot fallback = new Slot();
        fallback.kind = this.pickFallback();
        fallback.weight = 0;
        fallback.flag = 0;
        return fallback;
      }
    }

    return this.selection[maxIdx];
  }

  /**
   * Returns a forced pick or -1, trying in order: kind 12 scored 100 in the top four; for five of
   * a kind, the face's upper box, then the first unset box in orderA or orderB; then 16, 14, 15,
   * 13 and 10 scored 100; 8 when canFinish holds; 9 once box 10 is set.
   */
  public final int pickSpecial() {
    StateMachine c = this.context;
    DiceHand d = c.rules.hand;
    // Upper boxes are indexed by face minus one.
    int topVal = d.bestFace() - 1;

    int i;
    for(i = 0; i < 4; ++i) {
      if (this.selection[i].kind == 12 && this.selection[i].index == 100) {
        return 12;
      }
    }

    StatBlock b = c.getCurrentSlot().scoreCard;
    int type = c.rules.getType();
    if (DiceRules.isYahtzee(d)) {
      if (!b.isSet(topVal)) {
        return topVal;
      }

      if (type == 2) {
        for(i = 0; i < this.orderB.length; ++i) {
          if (!b.isSet(this.orderB[i])) {
            return this.orderB[i];
          }
        }
      }
      else {
        for(i = 0; i < this.orderA.length; ++i) {
          if (!b.isSet(this.orderA[i])) {
            return this.orderA[i];
          }
        }
      }
    }

    for(i = 0; i < 4; ++i) {
      if (this.selection[i].kind == 16 && this.selection[i].index == 100) {
        return 16;
      }
    }

    for(i = 0; i < 4; ++i) {
      if (this.selection[i].kind == 14 && this.selection[i].index == 100) {
        return 14;
      }
    }

    for(i = 0; i < 4; ++i) {
      if (this.selection[i].kind == 15 && this.selection[i].index == 100) {
        return 15;
      }
    }

    for(i = 0; i < 4; ++i) {
      if (this.selection[i].kind == 13 && this.selection[i].index == 100) {
        return 13;
      }
    }

    for(i = 0; i < 4; ++i) {
      if (this.selection[i].kind == 10 && this.selection[i].index == 100) {
        return 10;
      }
    }

    for(i = 0; i < 4; ++i) {
      if (this.selection[i].kind == 8 && this.selection[i].index == 100 && this.canFinish()) {
        return 8;
      }
    }

    for(i = 0; i < 4; ++i) {
      if (this.selection[i].kind == 9 && this.selection[i].index == 100 && b.isSet(10)) {
        return 9;
      }
    }

    return -1;
  }

  /**
   * Applies advisor adjustments to the top four only, then sorts those four by flag from highest
   * down, so pickBest's bands start at the strongest candidate.
   */
  public final void sortSelection() {
    this.cursor = 0;

    while(this.cursor < 4) {
      this.applyEffect(this.selection[this.cursor].kind);
      ++this.cursor;
    }

    Slot f = new Slot();

    for(int i = 0; i < 4; ++i) {
      int maxIdx = i;

      for(int nextIdx = i + 1; nextIdx < 4; ++nextIdx) {
        if (this.selection[nextIdx].flag > this.selection[maxIdx].flag) {
          maxIdx = nextIdx;
        }
      }

      if (maxIdx != i) {
        f = this.selection[i];
        this.selection[i] = this.selection[maxIdx];
        this.selection[maxIdx] = f;
      }
    }

  }
}
