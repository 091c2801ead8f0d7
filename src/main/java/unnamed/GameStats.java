package unnamed;

public final class GameStats {
    // Highest value recorded per index; -1 when none
    public int[] bestScores = new int[4];
    // Rolling window of the last 5 scores; -1 marks an empty entry
    public int[] recentScores = null;
    // Wins per rules type
    public int[] winCounts = null;

    public int lossCount;
    public int tieCount;
    public int battleLossCount;
    public int yahtzeeCount = -1;
    public boolean unhurtWinLocked = true; // achievement 11
    public boolean extraYahtzeesLocked = true; // achievement 13

    /**
     * The arrays must exist before reset() fills them with their empty markers; reset() also
     * writes -1 into every best score.
     */
    public GameStats() {
        this.recentScores = new int[5];
        this.winCounts = new int[4];
        reset();
    }

    /**
     * Rating level from the share of battle wins, winCounts[3], in winCounts[3] + battleLossCount.
     *
     * @return 0 = up to 25%, 1 = up to 50%, 2 = above 50%
     */
    private int ratingLevel() {
        // Only the share of category 3 within this sum counts; with no plays at all the level is
        // 0.
        int totalAll = winCounts[3] + battleLossCount;
        int pct = 0;
        if (totalAll != 0) {
            // Integer division truncates, e.g. 1 of 4 gives 25, which is still level 0, while 2 of
            // 3 gives 66, which is level 2.
            pct = (100 * winCounts[3]) / totalAll;
        }
        return pct > 25 ? (pct > 50 ? 2 : 1) : 0;
    }

    public final int getTotalWins() {
        int sum = 0;
        for (int i = 3; i >= 0; i--)
            sum += winCounts[i];
        return sum;
    }

    public final int getWins(int category) {
        return winCounts[category];
    }

    /**
     * Add a new score entry, shifting the rolling window of 5.
     */
    public final void pushRecentScore(int score, int category) {
        // Category 2 scores are stored 64 lower, e.g. a score of 200 is stored as 136.
        int adjustedScore = (category == 2) ? 64 : 0;
        // Every entry moves one place toward index 0 and the oldest is dropped, so the newest
        // score always lands at index 4.
        for (int i = 0; i < 5; ++i) {
            if (i < 4) {
                recentScores[i] = recentScores[i + 1];
            } else {
                recentScores[i] = score - adjustedScore;
            }
        }
    }

    public final void readFrom(ByteBuffer buffer) {
        // When the flag is not set, nothing is read and the current values stay as they are.
        if (buffer.hasData()) {
            int i;
            for (i = 0; i < 4; i++)
                this.bestScores[i] = buffer.readInt();
            // The read order must match writeTo exactly, field for field.
            for (i = 0; i < 5; i++)
                this.recentScores[i] = buffer.readInt();
            for (i = 0; i < 4; i++)
                this.winCounts[i] = buffer.readInt();

            this.lossCount = buffer.readInt();
            this.tieCount = buffer.readInt();
            this.battleLossCount = buffer.readInt();
            this.yahtzeeCount = buffer.readInt();
            this.unhurtWinLocked = buffer.readBoolean();
            this.extraYahtzeesLocked = buffer.readBoolean();
        }
    }

    public final int averageLevel(int category) {
        int level;
        if (category == 3) {
            level = ratingLevel();
        } else {
            int count = 0;
            int sum = 0;
            // The loop runs from the newest entry and stops at the first -1, so after reset() and
            // a few pushes only the pushed scores are averaged.
            for (int i = 4; i >= 0 && this.recentScores[i] != -1; --i) {
                sum += this.recentScores[i];
                ++count;
            }
            // A sum of zero or less gives level 0 and also keeps the code from dividing by a zero
            // count.
            if (sum > 0) {
                int avg = sum / count;
                // Averages from 151 to 200 give level 1 and averages above 200 give level 2.
                level = avg > 150 ? (avg > 200 ? 2 : 1) : 0;
            } else {
                level = 0;
            }
        }
        return level;
    }

    /**
     * Counts one more Yahtzee rolled.
     */
    public final void countYahtzee() {
        // -1 means none counted yet, so the first increment starts the count at 1, not 0.
        if (this.yahtzeeCount == -1) {
            this.yahtzeeCount = 1;
        } else {
            ++this.yahtzeeCount;
        }
    }

    /**
     * Update best score if newScore exceeds the stored one for the given index.
     */
    public final void updateBestScore(int newScore, int index) {
        // With the -1 empty marker, any score of 0 or more replaces an empty entry.
        if (newScore > this.bestScores[index]) {
            this.bestScores[index] = newScore;
        }
    }

    public final void writeTo(ByteBuffer buffer) {
        int i;
        for (i = 0; i < 4; i++)
            buffer.writeInt(this.bestScores[i]);
        for (i = 0; i < 5; i++)
            buffer.writeInt(this.recentScores[i]);
        for (i = 0; i < 4; i++)
            buffer.writeInt(this.winCounts[i]);

        buffer.writeInt(this.lossCount);
        buffer.writeInt(this.tieCount);
        buffer.writeInt(this.battleLossCount);
        buffer.writeInt(this.yahtzeeCount);
        buffer.writeFlag(this.unhurtWinLocked);
        buffer.writeFlag(this.extraYahtzeesLocked);
        // This trailing boolean is written after the two flags.
        buffer.setHasData(true);
    }

    public final void reset() {
        int i;
        for (i = 0; i < 4; i++)
            this.winCounts[i] = 0;

        this.tieCount = 0;
        this.battleLossCount = 0;
        this.yahtzeeCount = -1;
        this.lossCount = 0;
        this.extraYahtzeesLocked = true;
        this.unhurtWinLocked = true;

        // -1 marks an empty entry
        for (i = 0; i < 4; i++)
            this.bestScores[i] = -1;
        for (i = 0; i < 5; i++)
            this.recentScores[i] = -1;
    }

    public final void unlockAchievement(int category) {
        if (category == 11) {
            this.unhurtWinLocked = false;
        } else if (category == 13) {
            this.extraYahtzeesLocked = false;
        }
    }

    public final void addTie() {
        ++tieCount;
    }

    /**
     * Any achievement other than 11 or 13 counts as locked.
     */
    public final boolean isAchievementLocked(int category) {
        boolean result = true;
        if (category == 11) {
            result = this.unhurtWinLocked;
        } else if (category == 13) {
            result = this.extraYahtzeesLocked;
        }
        return result;
    }

    public final int getBestScore(int index) {
        return this.bestScores[index];
    }

    public final void addWin(int category) {
        ++this.winCounts[category];
    }

    public final void addLoss(int category) {
        ++lossCount;
        if (category == 3) {
            ++battleLossCount;
        }
    }
}
