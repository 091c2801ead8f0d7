package unnamed;

/**
 * Five dice with a face value, a roll mark and a colour each, plus tallies by face and by
 * colour.
 */
public final class DiceHand{
  /**
   * Indexed by face value 1..6; slot 0 stays unused for valid faces.
   */
  public int[] faceCounts = new int[7];
  public int[] colourCounts = new int[4];
  public int[] dieValues = new int[5];
  public boolean[] markedToRoll = new boolean[5];
  public int[] colours = new int[5];

  public boolean colouredDice;

  public DiceHand(){
    reset();
  }

  /**
   * Throws ArrayIndexOutOfBoundsException for a face outside 0..6, such as a bad value read from a
   * buffer.
   */
  private void countFace(int face){
    faceCounts[face]++;
  }

  private void countColour(int colourId){
    colourCounts[colourId]++;
  }

  private void resetColours(){
    for (int i = 0; i < 5; i++){
      colours[i] = 3;
    }
  }

  private void clearCounts(){
    for (int i = 0; i < 7; i++) {
      faceCounts[i] = 0;
    }
    for (int i = 0; i < 4; i++) {
      colourCounts[i] = 0;
    }
  }

  public final int getFaceCount(int face) {
    return faceCounts[face];
  }

  /**
   * Faces become 1..5, colours 3 and all dice marked to roll; counts are cleared, not recounted, so
   * they read zero until recount().
   */
  public final void reset(){
    for (int i = 0; i < 5; i++) {
      setValue(i, i + 1);
    }

    resetColours();
    markAllToRoll();
    clearCounts();
  }

  /**
   * Ignored unless colouredDice is set, so colours stay at 3 when it is off.
   */
  public final void setColour(int index, int colourId){
    if (colouredDice) {
      colours[index] = colourId;
    }
  }

  public final void setMarkedToRoll(int index, boolean toRoll){
    markedToRoll[index] = toRoll;
  }

  /**
   * Reads five triples of value, roll mark and colour, then the flag, in the same order write()
   * emits them.
   */
  public final void read(ByteBuffer buf){
    for (int i = 0; i < 5; i++){
      dieValues[i] = buf.readByte();
      markedToRoll[i] = buf.readBoolean();
      colours[i] = buf.readByte();
    }

    colouredDice = buf.readBoolean();
    // Rebuilds the tallies so they match the values just read.
    recount();
  }

  /**
   * Length of the longest run of consecutive faces present; faces 2,3,4,5 and 1 missing gives 4.
   */
  public final int longestStraight(){
    int best = 0;
    int cur = 0;
    for(int i = 1; i < 7; i++){
      if (getFaceCount(i) > 0){
        cur++;
      } else {
        // A run is closed only at a gap; the final max covers a run that reaches face 6.
        best = RandomUtil.max(cur, best);
        cur=0;
      }
    }
    return RandomUtil.max(cur ,best);
  }

  public final int getColourCount(int colourId){
    return colourCounts[colourId];
  }

  public final void setValue(int index, int val){
    dieValues[index] = val;
  }

  public final void write(ByteBuffer buf){
    for (int i = 0; i < 5; i++) {
      buf.writeByte((byte) dieValues[i]);
      buf.writeFlag(markedToRoll[i]);
      buf.writeByte((byte) colours[i]);
    }

    buf.writeFlag(colouredDice);
  }

  public final int maxFaceCount(){
    int max = 0;
    for (int i = 1; i < 7; i++){
      max = RandomUtil.max(getFaceCount(i), max);
    }
    return max;
  }

  public final int getColour(int index) {
    return colours[index];
  }

  /**
   * Returns the face with the highest count, ties going to the higher face, or 0 when no face is
   * counted.
   */
  public final int bestFace(){
    int max = 0;
    int maxVal = 0;
    for (int i = 1; i <= 6; i++) {

      int fc = getFaceCount(i);
      if (fc >= max
          && i >= maxVal){
        maxVal = i;
        max = fc;
      }
    }

    return maxVal;
  }

  public final int getValue(int index) {
    return dieValues[index];
  }

  public final int maxColourCount(){
    int max = 0;
    for (int i = 0; i < 4; i++) {
      int colourCount = getColourCount(i);
      max = RandomUtil.max(colourCount, max);
    }

    return max;
  }

  public final boolean isMarkedToRoll(int index){
    return markedToRoll[index];
  }

  /**
   * Ties go to the higher colour; with all counts zero the loop still returns 3.
   */
  public final int bestColour(){
    int max = 0;
    int maxVal = 3;

    for (int i = 0; i < 4; i++){
      int cc = getColourCount(i);
      if (cc >= max){
        maxVal = i;
        max = cc;
      }
    }

    return maxVal;
  }

  /**
   * Only dice marked to roll change: faces become 1..6 and colours 0..2, the latter kept only while
   * colouredDice is set.
   */
  public final void rollMarked(){
    for (int i = 0; i < 5; i++) {
      if (isMarkedToRoll(i)){
        // A negative nextRandom() would give a face of 0 or below; the code relies on non-negative
        // values.
        int value = RandomUtil.nextRandom() % 6 + 1;
        int colourId = RandomUtil.nextRandom() % 3;
        setValue(i, value);
        setColour(i, colourId);
      }
    }

    recount();
  }

  public final boolean anyMarkedToRoll(){
    for (int i = 0; i < 5; i++){
      if (isMarkedToRoll(i)) return true;
    }

    return false;
  }

  public final void markAllToRoll() {
    for (int i = 0; i < 5; i++) {
      setMarkedToRoll(i, true);
    }
  }

  /**
   * Must run after any change to values or colours, since the getters read these cached tallies.
   */
  public final void recount(){
    clearCounts();
    for (int i = 0; i < 5; i++){
      int value = getValue(i);
      countFace(value);
      value = getColour(i);
      countColour(value);
    }
  }

  /**
   * True only for exactly two faces with count 2; a full house of 3 and 2 does not count.
   */
  public final boolean hasTwoPairs(){
    int count = 0;
    for (int i = 1; i < 7 && count < 2; i++){
      int fc = getFaceCount(i);
      if (fc == 2){
        count++;
      }
    }

    return count == 2;
  }

  public final boolean hasTwoColourPairs(){
    int count = 0;
    for (int i = 0; i < 4 && count < 2; i++) {
      int cc = getColourCount(i);
      if (cc == 2) {
        count++;
      }
    }

    return count == 2;
  }
}
