// TutorialChunks: the lesson texts of the four game types (jobs.md J11), in the story table of key 60
// (TableLookup.readAltCode: sections 8-11 start at 158, 173, 177, 183). Each text is one step of the type's script
// (LookupTable2, ValueTable, ValueTable2, KeyMapTable: opcode -127, argument = the text's number); the last classic
// text (14) is the one ScriptInterpreter.reset shows at the end of every lesson.

final class TutorialChunks {
    /**
     * Each base is the previous base plus the previous lesson's length: 158 + 15 = 173, 173 + 4 =
     * 177, 177 + 6 = 183. A text added to a lesson takes the first slot of the next lesson unless
     * every base after it moves too.
     */
    static final int[] BASE = {158, 173, 177, 183};

    /**
     * The lessons follow the type numbers 0 to 3, in the same order as BASE.
     */
    static final String[][] LESSONS = {
        {   // classic (type 0); also the start of the same-dice lesson until the classic one was seen
            "Welcome! Let us learn the game.",
            "A game has 13 turns. Each turn fills one box.",
            "On your turn you roll the five dice up to three times.",
            "After a roll, keep the dice you like and roll the rest.",
            "Then you score the dice in one empty box.",
            "The upper boxes, Ones to Sixes, add up the dice of that number.",
            "The lower boxes want sets: kinds, full house, runs, five alike.",
            "Each box can be used once, even for 0 points.",
            "Let us try. Roll the dice.",
            "Two 2s. Keep them and roll the other three dice.",
            "No new 2. You have one more roll.",
            "Three 2s! That was your last roll.",
            "Score them in the Twos box: 6 points.",
            "The Twos box is used now. The best total after 13 turns wins.",
            "That is all. Have fun!"},
        {   // same dice (type 1)
            "Same dice: every player gets the same rolls.",
            "Keep the dice you like; the rolls are the same for all.",
            "So the best choices win, not luck.",
            "Score as in the classic game."},
        {   // colours (type 2)
            "Colours: the faces of the dice have colours.",
            "The classic boxes are all here, and four more.",
            "These four boxes score coloured dice.",
            "Let us look at them one by one.",
            "Colour house: a full house scores 15.",
            "Five blue, red or green: five alike of that colour score 35."},
        {   // battle (type 3)
            "Battle: everyone starts with 100 health.",
            "Your boxes hit a rival or heal you.",
            "Let us roll.",
            "A full house hits the rival you picked.",
            "Ones to Sixes heal you instead.",
            "A box you used rests for three turns.",
            "A player with no health left is out.",
            "The last one standing wins!"}};

    /** Puts the lesson texts into the key-60 table t. */
    static void tips(Object[] t) {
        // Four is the number of lessons. The battle texts end at slot 183 + 7 = 190, so t needs at
        // least 191 entries. The classic closing text lands at 158 + 14 = 172.
        for (int type = 0; type < 4; type++)
            for (int k = 0; k < LESSONS[type].length; k++) t[BASE[type] + k] = LESSONS[type][k];
    }
}
