/*
 * Fills the statistics panel. Each value is built into a new CString, copied into the text block
 * at panel slots 3 to 10, and the display is laid out after all of them are set. The values are
 * four best scores, wins, losses, a win percentage and the Yahtzee count. update runs the base
 * update first, then redraws the stats and sets soft key labels 768.
 */
package unnamed;

public final class StatsScreen extends UiPanel {
    /**
     * The win ratio is wins over wins plus losses in fixed point. It is scaled by 100, rounded,
     * shifted right by 16 bits to a whole number, and then % is appended.
     */
    private void appendPercent(int wins, int losses, int ties, CString text) {
        CString percent = new CString(ByteUtil.fromString("%"));
        int value = FixedMath.identityFixed(FixedMath.zeroValue());
        // Without wins and losses (ties only count neither way) the result stays at the zero value
        // instead of dividing by zero.
        if (wins + losses > 0) {
            int winsFixed = FixedMath.fromRaw(wins);
            value = FixedMath.divideRatio(FixedMath.fromRaw(wins + losses), 16, winsFixed);
        }
        text.append(new CString(FixedMath.shiftRight(16, FixedMath.roundFixed(16, FixedMath.scaleFixed(100, value)))));
        text.append(percent);
    }

    /**
     * For example, value 120 with withTotal gives 120 followed by label 11, while value -1 stays
     * as the dash alone.
     */
    private void appendValue(int value, CString text, boolean withTotal) {
        CString dash = new CString(ByteUtil.fromString("-"));
        CString label = CString.cast(slot.getSlot(11));
        // A negative value leaves only the dash; otherwise the number replaces it, with label 11
        // added when withTotal is true.
        if (value > -1) {
            dash.assign(new CString(value));
            if (withTotal) {
                dash.append(label);
            }
        }
        text.append(dash);
    }

    private void drawStats() {
        GameStats p = GameApp.getApp().scoreBoard;
        // Best score indices 0, 3, 1 and 2 are read in that order and shown in panel slots 3, 4, 5
        // and 6.
        int s1 = p.getBestScore(0);
        int s2 = p.getBestScore(3);
        int s3 = p.getBestScore(1);
        int s4 = p.getBestScore(2);
        int wins = p.getTotalWins();
        int losses = p.lossCount;
        int ties = p.tieCount;
        int yahtzees = p.yahtzeeCount;
        CString text1 = new CString();
        TextBlock label1 = TextBlock.from(slot.getSlot(3));
        this.appendValue(s1, text1, true);
        label1.setTextFrom(text1);
        CString text2 = new CString();
        TextBlock label2 = TextBlock.from(slot.getSlot(4));
        this.appendValue(s2, text2, true);
        label2.setTextFrom(text2);
        CString text3 = new CString();
        TextBlock label3 = TextBlock.from(slot.getSlot(5));
        this.appendValue(s3, text3, true);
        label3.setTextFrom(text3);
        CString text4 = new CString();
        TextBlock label4 = TextBlock.from(slot.getSlot(6));
        this.appendValue(s4, text4, true);
        label4.setTextFrom(text4);
        CString text5 = new CString();
        TextBlock label5 = TextBlock.from(slot.getSlot(7));
        // Wins and losses are written as plain numbers, with no dash for negatives and no label.
        text5.setInt(wins);
        label5.setTextFrom(text5);
        CString text6 = new CString();
        TextBlock label6 = TextBlock.from(slot.getSlot(8));
        text6.setInt(losses);
        label6.setTextFrom(text6);
        CString text7 = new CString();
        TextBlock label7 = TextBlock.from(slot.getSlot(9));
        this.appendPercent(wins, losses, ties, text7);
        label7.setTextFrom(text7);
        CString text8 = new CString();
        TextBlock label8 = TextBlock.from(slot.getSlot(10));
        // The Yahtzee count takes the dash rule but no label.
        this.appendValue(yahtzees, text8, false);
        label8.setTextFrom(text8);
        BoardLayout.layout(this.display, null, 1);
    }

    @Override
    public final void update() {
        super.update();
        this.drawStats();
        this.softKeys.setLabels(768);
    }
}
