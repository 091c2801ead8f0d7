// AdventureChunks: the adventure's content in the asset library (jobs.md J15, gamelib.md §7 rows 42, 47, 50, 53, 56-60).
// Story (YahtzeeScreen) and location map (CategoryPickScreen) share key 53; chapter card (BattleScene2) key 42;
// ending (GameplayScreen) key 50; texts: 56 chapter headings, 59 quips, 60 story and location tables (TableLookup).
// A final class that extends Gamelib only to use its package-private helpers unqualified.
final class AdventureChunks extends Gamelib {
    /**
     * Index p is both a location and character p: table() greets at location p with NAMES[p], and
     * the gallery shows PLACES[who] as a home. So PLACES, PLACE_RGB and NAMES keep one order and
     * length.
     */
    static final String[] PLACES = {"Mill", "Bridge", "Market", "Harbour", "Orchard", "Tower", "Inn", "Forest", "Lake", "Keep"};
    static final int[] PLACE_RGB = {0xC8A050, 0x6E8CB4, 0xC86E50, 0x5096C8, 0x64B45A, 0x9C7DC8, 0xB48C64, 0x3C8C46, 0x50B4C8, 0x8C8C96};
    static final int PLACE_W = 100, PLACE_H = 64;                    // location picture size

    /** 56: common strings; 98-102 the chapter headings YahtzeeScreen.showChapter shows (item 0 98, 1 102, 2 99, 3 101, 4 100). */
    static void commonStrings() {
        Chunk c = new Chunk();
        // Slots 0-97 stay null so that the five headings land at 98-102; the 103 passed to end()
        // is 98 + 5.
        c.nulls(98);
        // This order puts chapter 1 at 98, 3 at 99, 5 at 100, 4 at 101 and 2 at 102.
        for (int k : new int[] {0, 2, 4, 3, 1}) string(c, "Chapter " + (k + 1) + " won!");
        c.end(56, 103);
    }

    /** 59: quips, six a character (FrameLoader.loadFrameAt): 0-2 picked at random, 3 spare, 4 (index 1), 5 (index 2). */
    static void quips() {
        Chunk c = new Chunk();
        for (String who : NAMES)
            for (String s : new String[] {"Roll on!", "Nice dice.", "My turn soon.", "Hm.", "Well played.", "Back for more? Let us roll."})
                string(c, who + ": " + s);
        // Ten names with six lines each makes 60 slots; character n's lines are at 6n to 6n + 5.
        c.end(59, 60);
    }

    /**
     * 60: story and location table (TableLookup). 0-69 location lines (location c from its base, actions 0 loss,
     * 1 win, 2 draw, 3 greeting; lengths 191+4c+a); 70- story lines per step (lengths 231-236); 113/120/129/139
     * before, after a won and after a lost chapter battle per step 1-4 (lengths 237+3(s-1)); 158-190 tips (sections
     * 8-11); speakers 252/259/268/278; 296-306 the chapter picture shown in each step's story.
     */
    static void table() {
        // 307 rows reach the last picture row, 306. Rows nothing sets become null slots, so the
        // count stays 307.
        Object[] t = new Object[307];
        // Each location fills four rows from its base. The gaps between bases stay null, e.g. 4-6
        // after location 0 and 67-69 after location 9.
        int[] base = {0, 7, 14, 21, 27, 34, 41, 49, 56, 63};
        for (int p = 0; p < 10; p++) {
            String who = NAMES[p] + ": ";
            String[] lines = {who + "Better luck next time.", who + "You beat me fair and square.", who + "A close game!",
                who + "Welcome to the " + PLACES[p] + ". Let us roll!"};
            // Every location line counts 1. Location 9's counts end at 191 + 36 + 3 = 230, just
            // before the story counts at 231.
            for (int a = 0; a < 4; a++) { t[base[p] + a] = lines[a]; t[191 + 4 * p + a] = 1; }
        }
        String[][] story = {
            {"Welcome to the dice land.", "Ten rivals wait in five chapters.", "First a practice game. Good luck!"},
            {"On to the town.", "Beat Ada at the Mill and Eli at the Orchard."},
            {"The road leads to the port.", "Cy, Gus and Ivy wait there."},
            {"The hills are steep.", "Bo, Dee, Fay and Hal live here."},
            {"The castle at last.", "Jo waits in the Keep."},
            {"You beat every rival!", "The dice land is yours."}};
        // The six steps' 13 lines fill rows 70-82 in order, and step s's count goes to 231 + s.
        int row = 70;
        for (int s = 0; s < story.length; s++) {
            t[231 + s] = story[s].length;
            for (String line : story[s]) t[row++] = line;
        }
        int[] diag = {113, 120, 129, 139}, speakers = {252, 259, 268, 278};
        int[][] who = {{0, 4, 0, 4}, {2, 8, 6, 2}, {1, 7, 3, 1}, {9, 5, 9, 5}};   // two lines before, one after a win, one after a loss
        for (int s = 0; s < 4; s++) {
            int[] w = who[s];
            String[] lines = {NAMES[w[0]] + ": You beat us one by one.", NAMES[w[1]] + ": Now face us all at once!",
                NAMES[w[2]] + ": Well played. On you go.", NAMES[w[3]] + ": Try again!"};
            for (int k = 0; k < 4; k++) { t[diag[s] + k] = lines[k]; t[speakers[s] + k] = w[k]; }
            // Two lines before the battle, one after a win and one after a loss. Step s (0-3) uses
            // rows 237 + 3s to 239 + 3s, ending at 248.
            t[237 + 3 * s] = 2; t[238 + 3 * s] = 1; t[239 + 3 * s] = 1;
        }
        // 249-251 is where a fifth step's counts would fall (237 + 3 × 4); zeros give the last
        // step no battle lines.
        for (int k = 249; k < 252; k++) t[k] = 0;
        // It fills the same array before anything is serialised, so its rows reach the chunk.
        TutorialChunks.tips(t);
        t[296] = -1;                                                 // the prologue (step 0) shows no picture
        for (int s = 1; s <= 5; s++) { t[296 + s] = 0; t[301 + s] = s - 1; }   // step s: at line 0, chapter s won
        Chunk c = new Chunk();
        // One slot per entry: strings and integers become objects and unset entries nulls, so slot
        // k of key 60 is t[k].
        for (Object o : t) {
            if (o instanceof String) string(c, (String) o);
            else if (o instanceof Integer) integer(c, (Integer) o);
            else c.nul();
        }
        c.end(60, t.length);
    }

    /** A picture of a location: a rectangle in the location's colour. */
    static int place(Chunk c, int p) {
        return argbImage(c, PLACE_W, PLACE_H, solid(PLACE_W * PLACE_H, 0xFF000000 | PLACE_RGB[p]));
    }

    /**
     * The same fields as nodeFields, except the true flag, which makes this node clip its n
     * children.
     */
    static int clip(Chunk c, int x, int y, int w, int h, int n) {
        int i = c.neu(68); base(c, x, y, w, h, ACTIVE | PASS); c.cs(0); c.cs(0); c.bool(true); c.b(0); c.cs(n); return i;
    }

    /**
     * The image is written null. Alpha starts as given: 0 for the chapter picture, which the fade
     * tracks then raise.
     */
    static int picture(Chunk c, int x, int y, int w, int h, int alpha) {
        int i = c.neu(53); base(c, x, y, w, h, ACTIVE | PASS); c.nul(); c.b(0); c.b(alpha); return i;
    }

    /** TextBlock with an alpha (text() writes 255). */
    static int faded(Chunk c, int x, int y, int w, String s) {
        int i = c.neu(71); base(c, x, y, w, LINE, ACTIVE | PASS);
        // Centred and with alpha 0 where text() writes 255, so the heading is invisible until its
        // fade-in runs.
        c.inl(); c.str(s); c.ref(c.font(0)); c.b(1); c.cs(0); c.bool(false);
        return i;
    }

    /**
     * 53: story and map. Slots: 0 root, 1 the map (pager of the ten locations, commands 14-23, inside 3), 2 an empty
     * line that slides in with the pages (cursorSlot; not the title, which the header slide moves), 3 map box (shown
     * by the map only), 5/6 chapter picture and heading, 7/8 their fade in/out, 9/10 portrait and text panel
     * (ListScreen), 11 who is at the location, 12 "not beaten" / 14 "beaten" and 13 its mark, 15 panel timeline with
     * 16 (portrait, absolute) and 17 (text, relative) tracks, 18/19 the two location trays, 20 the tray track
     * (relative) in 21, 22-31 location pictures (YahtzeeScreen.getLocationPicture order).
     */
    static void storyAndMap() {
        boolean land = W > H;                              // landscape: heading and text higher, the portrait above the bar
        // Every child listed must already be ended, because the constructor sums their slot
        // counts.
        Chunk c = new Chunk(54, 55, 56, 57, 4, 45, 46, 58, 59, 60, 47, 21, 19);
        node(c, 0, 0, W, H, 7);
        node(c, 0, 0, W, H, 2); backdrop(c, 0x1E3228);
        text(c, 0, 12, W, "Adventure", 1, false);
        // The clip is one picture wide. The mover inside is 2 × 80 + 100 = 260 wide with trays at
        // x 0 and 160, so one tray shows; a 160 slide swaps them.
        clip(c, 20, 0, PLACE_W, H, 1);
        int mover = node(c, 0, 0, 2 * 80 + PLACE_W, H, 2);
        int tray = picture(c, 0, 0, PLACE_W, PLACE_H, 255), other = picture(c, 160, 0, PLACE_W, PLACE_H, 255);
        node(c, 0, land ? 40 : 70, W, 80, 2);
        int chapter = picture(c, 0, 0, 40, 40, 0), heading = faded(c, 0, 48, W, "");
        int box = c.neu(68); nodeFields(c, 0, 40, W, 110, PASS, 5);     // inactive until the map shows it
        // Page k sits k × (W - 80) to the right and sends command 14 + k.
        int map = pager(c, 40, 0, W - 80, 30, 10, PANEL, k -> choice(c, k * (W - 80), W - 80, 30, PLACES[k], 14 + k));
        int who = text(c, 0, 40, W, "", 1, false), open = text(c, 0, 62, W, "Not beaten yet", 1, false);
        int won = text(c, 0, 62, W, "Beaten", 1, false);
        int mark = c.neu(53); base(c, W / 2 - 50, 64, 10, 10, ACTIVE | PASS); argbImage(c, 10, 10, solid(100, 0xFF000000 | YES)); c.b(0); c.b(255);
        int area = node(c, 0, land ? 120 : 250, W, 130, 1);
        int panel = textPanel(c, 8, W - 92, 120);
        if (land) node(c, 0, -BAR - 4, W, H, 1);           // the portrait ends at the screen's corner (settings 19, 44)
        // It starts at x = W, just past the right edge.
        int frame = c.neu(53); base(c, W, 400, 64, 80, PASS); c.nul(); c.b(0); c.b(255);
        int line = text(c, 0, H - BAR - 24, W, "", 1, false);
        c.ref(map); c.ref(line); c.ref(box); c.nul(); c.ref(chapter); c.ref(heading);
        timeline(c, 2); track(c, chapter, 6, true, 1, new int[] {0, 400}, 0, 255); track(c, heading, 6, true, 1, new int[] {0, 400}, 0, 255);
        timeline(c, 2); track(c, chapter, 6, true, 1, new int[] {0, 400}, 255, 0); track(c, heading, 6, true, 1, new int[] {0, 400}, 255, 0);
        c.ref(frame); c.ref(panel); c.ref(who); c.ref(open); c.ref(mark); c.ref(won);
        timeline(c, 2);
        // Absolute, with the same point (W, 400) at all three keys.
        int face = track(c, frame, 1, true, 2, new int[] {0, 111, 333}, W, 400, W, 400, W, 400);
        // Relative: the panel starts one screen width to the left, is in place at 111 ms, then
        // holds.
        int words = track(c, area, 1, false, 2, new int[] {0, 111, 333}, -W, 0, 0, 0, 0, 0);
        c.ref(face); c.ref(words); c.ref(tray); c.ref(other);
        int slide = track(c, mover, 1, false, 2, new int[] {0, 166, 111, 333, 499}, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        timeline(c, 1); c.ref(slide);
        // Slot 22 + k holds location order[k]: slot 22 the Forest (7), slot 31 the Bridge (1).
        for (int p : new int[] {7, 2, 0, 8, 5, 3, 6, 4, 9, 1}) place(c, p);
        c.end(53, 32);
    }

    /** 42: chapter card (BattleScene2): 1 text group, 2 heading, 3 its text, 12+2(step-1)/13+2(step-1) the words, 22/23 timelines, 25 emblem. */
    static void chapterCard() {
        Chunk c = new Chunk(54, 55, 56, 57, 4, 45, 46, 20);
        node(c, 0, 0, W, H, 4);
        node(c, 0, 0, W, H, 2); backdrop(c, 0x28283C);
        int heading = text(c, 0, 140, W, "", 1, false);
        int emblem = shape(c, W / 2 - 20, 80, 40, 40, GOLD, 255, ACTIVE | PASS);
        int[] item = new int[1];
        // With n = 0 the item is outside the tree; only slot 3 points at it.
        int group = textGroup(c, 30, H / 2 - 60, W - 60, 150, 0, null, () -> item[0] = text(c, 0, 0, 0, "", 1, true));
        text(c, 0, H - BAR - 30, W, "Touch to go on", 1, false);
        // Slots 4-11 stay null so that the card words start at 12.
        c.ref(group); c.ref(heading); c.ref(item[0]); c.nulls(8);
        String[][] card = {
            {"Chapter 2: Town", "Beat Ada and Eli, then both at once."},
            {"Chapter 3: Port", "Beat Cy, Gus and Ivy, then all three."},
            {"Chapter 4: Hills", "Beat Bo, Dee, Fay and Hal, then the last battle of the hills."},
            {"Chapter 5: Castle", "Beat Jo, then Jo and Fay together."},
            {"Free play", "Play any rival again."}};
        // Step s's heading and words land at 12 + 2(s - 1) and 13 + 2(s - 1); free play is step 5,
        // at 20 and 21.
        for (String[] s : card) { string(c, s[0]); string(c, s[1]); }
        timeline(c, 0); timeline(c, 1); fadeIn(c, heading);
        c.nul(); c.ref(emblem);
        c.end(42, 26);
    }

    /** 50: ending (GameplayScreen): 1 the scrolling text, 2 its timeline with 3 the track (set at run time), 4-7 words around the version. */
    static void ending() {
        Chunk c = new Chunk(MENU);
        node(c, 0, 0, W, H, 2);
        node(c, 0, 0, W, H, 2); backdrop(c, 0x141E3C); text(c, 0, 12, W, "The end", 1, false);
        clip(c, 20, 50, W - 40, H - 50 - BAR - 10, 1);
        int words = text(c, 0, 0, W - 40, "", 1, true);
        c.ref(words);
        // The track is written as the timeline's child, and slot 3 refers back to it.
        timeline(c, 1); int roll = track(c, words, 1, true, 2, new int[] {0, 1000}, 0, 0, 0, 0);
        c.ref(roll);
        for (String s : new String[] {"You won the adventure! All ten rivals are beaten and the five chapters are yours. ",
                "Dice game, version ", ". Thanks for playing. ", "Placeholder art and words. Next plays on."}) string(c, s);
        c.end(50, 8);
    }

    /** The text chunks 56, 59, 60 and the pool 21, first: the screens that hold them count their slots. */
    static void texts() {
        commonStrings(); quips(); table();
        // Screens that list 21 as a child need its slot count to exist.
        if (!slotCount.containsKey(21)) empty(21);
    }

    /** The landscape forms (device type 1) of the adventure screens: W and H are 480 and 320 now. */
    static void writeWide() {
        storyAndMap(); chapterCard(); ending();
        // Only the even entries. put has already stored the portrait arrays in the odd ones, and
        // rewriting a chunk does not touch them.
        put(53, 158); put(42, 136); put(50, 152);
    }

    /** The adventure screens (after 47, 58 and the pool 19) and the table entries of all adventure chunks. */
    static void write() {
        storyAndMap(); chapterCard(); ending();
        // Both entries get the portrait bytes; writeWide later replaces the even ones.
        put(21, 93, 94); put(59, 59); put(60, 60); put(53, 157, 158); put(42, 135, 136); put(50, 151, 152);
    }
}
