// MatchChunks: the match screen's chunk (key 1078296620, cache index 44) and the child chunks it needs.
// Slots as the match parts read them (BattleScreen, Context2, UnitActor, SelectableWidget, BoardCursor, FollowCamera,
// ScoreDisplay, ScrollController, OptionsScreen2, ScoreScreen2, StatusTextBuilder, MessageFormatter, ListScreen).
// Placeholders: solid shapes, dice faces with their digit, cells and card rows with their category's name in DejaVu glyphs.
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

final class MatchChunks {
    static final int[] CHILDREN = {54, 45, 46, 48, 55, 57, 58, 59, 60, 21, 61, 22, 26, 27, 28, 29};
    static final int FELT = 0x1E5A32, TRAY = 0x164628, KEEP = 0x3C3C14, OPEN = 0x46466E, SCORES = 0x3C9650, USED = 0x23232D;
    static final int DIE = 44, DX = 14, DSTEP = 60, ROLL_Y = 74, KEEP_DY = 58;   // dice: size, first x, step, rows
    static final int CW = 48, CH = 34, CX = 8, CSTEP = 51, CY = 226, RSTEP = 38;  // score cells: rows of six (upper, lower, five alike)
    static final int RH = 19;                                                     // score card rows: height,
    static int RW, NW;                                                            // width and names' width (set by match)
    static final String[] KINDS = {"Ones", "Twos", "Threes", "Fours", "Fives", "Sixes", "3 of a kind", "4 of a kind",
        "Full house", "Small run", "Large run", "Chance", "Five alike", "Five blue", "Five red", "Five green", "Colour house"},
        CELLS = {"Ones", "Twos", "Threes", "Fours", "Fives", "Sixes", "3 of a\nkind", "4 of a\nkind", "Full\nhouse", "Small\nrun",
        "Large\nrun", "Chance", "Five\nalike", "Five\nblue", "Five\nred", "Five\ngreen", "Colour\nhouse"};
    static final String[] ROWS = {"Ones", "Twos", "Threes", "Fours", "Fives", "Sixes", "3 of a kind", "4 of a kind",
        "Full house", "Small run", "Large run", "Chance", "Five alike", "Five blue", "Five red", "Five green",
        "Colour house", "Upper bonus", "Extra bonus", "Total"};

    static final Map<String, Integer> tables = new HashMap<>();
    static Font font;

    /** A table made once per chunk: written where it is first used, referred back to afterwards. */
    interface Maker { int make(); }

    static void table(Gamelib.Chunk c, String name, Maker maker) {
        Integer i = tables.get(name);
        // The maker runs only on the first use of a name, and its index is kept; later uses only
        // write a reference. So a null maker is allowed only once the name has already been made
        // in this chunk.
        if (i == null) tables.put(name, maker.make()); else c.ref(i);
    }

    /**
     * Unboxing throws if the name was never made in this chunk.
     */
    static int table(String name) { return tables.get(name); }

    /** AnimationFrame (37) over one ARGB picture; each frame = source x, y, w, h, offsets 0, logical w, h. */
    static int frameTable(Gamelib.Chunk c, BufferedImage img, int[]... frames) {
        int i = c.neu(37); c.inl(); c.cs(frames.length);
        // Eight values per frame; {8, 0, 4, 34} is written as 8, 0, 4, 34, 0, 0, 4, 34.
        for (int[] f : frames) for (int v : new int[] {f[0], f[1], f[2], f[3], 0, 0, f[2], f[3]}) c.cs(v);
        picture(c, img);
        return i;
    }

    static int picture(Gamelib.Chunk c, BufferedImage img) {
        int w = img.getWidth(), h = img.getHeight();
        return Gamelib.argbImage(c, w, h, img.getRGB(0, 0, w, h, null, 0, w));
    }

    /** n frames of w x h side by side, each drawn by paint(g, k) at its own origin. */
    static int strip(Gamelib.Chunk c, int n, int w, int h, Painter paint) {
        // One row of n frames; 20 row names of width 150 make a picture 3000 px wide.
        BufferedImage img = new BufferedImage(n * w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // Set before the children are created so each inherits the font; faces() derives its
        // larger size only on its own child.
        g.setFont(font);
        int[][] frames = new int[n][];
        for (int k = 0; k < n; k++) {
            // Each child is translated to its frame and clipped to it. Painters draw at 0, 0, and
            // the fills of 1000 x 1000 stay inside one frame.
            Graphics2D p = (Graphics2D) g.create(k * w, 0, w, h);
            paint.paint(p, k);
            frames[k] = new int[] {k * w, 0, w, h};
        }
        return frameTable(c, img, frames);
    }

    interface Painter { void paint(Graphics2D g, int k); }

    static Painter words(String[] s, int bg, int fg) {
        return (g, k) -> {
            // A bg of 0 leaves the frame transparent. Otherwise the top byte of bg is used as
            // alpha.
            if (bg != 0) { g.setColor(new Color(bg, true)); g.fillRect(0, 0, 1000, 1000); }
            g.setColor(new Color(fg)); g.drawString(s[k % s.length], 4, g.getClipBounds().height / 2 + 5);
        };
    }

    /** Words centred in the frame, one line or two (split at a newline). */
    static Painter centred(String[] s, int fg) {
        return (g, k) -> {
            String[] lines = s[k % s.length].split("\n");
            java.awt.FontMetrics fm = g.getFontMetrics();
            int w = g.getClipBounds().width, h = g.getClipBounds().height, lh = fm.getHeight();
            // Centres the block of lines. With h 34 and two lines of height 13, the block starts
            // at 4, and the first baseline sits at 4 plus the ascent.
            int y = (h - lines.length * lh) / 2 + fm.getAscent();
            g.setColor(new Color(fg));
            for (String l : lines) { g.drawString(l, (w - fm.stringWidth(l)) / 2, y); y += lh; }
        };
    }

    /** A die face: a square in the die's colour with its value as a digit. */
    static Painter faces(int face, int digit) {
        return (g, k) -> {
            g.setColor(new Color(face)); g.fillRect(1, 1, DIE - 2, DIE - 2);
            g.setFont(font.deriveFont(24f)); g.setColor(new Color(digit));
            // Frames 0-5 show 1-6; the 9-frame rolling strip shows 1-6 and then 1-3 again.
            String v = String.valueOf(k % 6 + 1);
            java.awt.FontMetrics fm = g.getFontMetrics();
            // Centres the digit's span from ascent to descent on the die's middle.
            g.drawString(v, (DIE - fm.stringWidth(v)) / 2, (DIE + fm.getAscent() - fm.getDescent()) / 2);
        };
    }

    static Painter solid(int rgb) { return (g, k) -> { g.setColor(new Color(rgb)); g.fillRect(0, 0, 1000, 1000); }; }

    // ---- widgets with the flags and fields the match needs ----

    static int node(Gamelib.Chunk c, int x, int y, int w, int h, int flags, boolean clip, int n) {
        // After the header, the next n widgets written become this node's children, depth first.
        // The count must match exactly what follows, or every later widget lands under the wrong
        // parent.
        int i = c.neu(68); Gamelib.base(c, x, y, w, h, flags); c.cs(0); c.cs(0); c.bool(clip); c.b(0); c.cs(n); return i;
    }

    static int label(Gamelib.Chunk c, int x, int y, int w, String s, int align, int flags, int font) {
        int i = c.neu(71); Gamelib.base(c, x, y, w, Gamelib.LINE, flags);
        c.inl(); c.str(s); c.ref(c.font(font)); c.b(align); c.cs(255); c.bool(false);
        return i;
    }

    /** TableIndexer (90); flip 1 tiles the frame across the width the code gives it. */
    static int indexer(Gamelib.Chunk c, int x, int y, int w, int h, int flags, int flip, String name, Maker maker, int index) {
        int i = c.neu(90); Gamelib.base(c, x, y, w, h, flags); c.nul(); c.b(flip); c.b(255);
        table(c, name, maker); c.i32(index);
        return i;
    }

    static int image(Gamelib.Chunk c, int x, int y, int w, int h, int flags, Painter paint) {
        int i = c.neu(53); Gamelib.base(c, x, y, w, h, flags);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        paint.paint(g, 0);
        picture(c, img); c.b(0); c.b(255);
        return i;
    }

    /** Three pieces (edge, tiled middle, edge) of a w x h bar in the table name. */
    static void pieces(Gamelib.Chunk c, int w, int h, int flags, String name, Maker maker) { pieces(c, w, h, flags, name, maker, 0); }

    /** The same from frame first on (3: a cell's lit look). */
    static void pieces(Gamelib.Chunk c, int w, int h, int flags, String name, Maker maker, int first) {
        indexer(c, 0, 0, 4, h, flags, 0, name, maker, first);
        // Flip 1 tiles the middle frame across w - 8.
        indexer(c, 4, 0, w - 8, h, flags, 1, name, maker, first + 1);
        indexer(c, w - 4, 0, 4, h, flags, 0, name, maker, first + 2);
    }

    /** Frames 0-2 a cell's colour, 3-5 its lit look (the focus panel a lesson points with): gold edges, brighter middle. */
    static Painter lit(int rgb) {
        // Frames 3 and 5 are gold and frame 4 is twice brighter, so pieces from 3 gives gold edges
        // around a bright middle.
        return (g, k) -> { g.setColor(k < 3 ? new Color(rgb) : k == 4 ? new Color(rgb).brighter().brighter() : new Color(Gamelib.GOLD)); g.fillRect(0, 0, 1000, 1000); };
    }

    /** A track (88) switching target's active flag (5) at each key time: off, on, off, ...; period > 0 repeats it. */
    static int blink(Gamelib.Chunk c, int target, int period, int... times) {
        int i = c.neu(88);
        if (target == Gamelib.NONE) c.nul(); else c.ref(target);
        c.i32(5); c.bool(true);
        // Count = 7 header values + one time and one value per key; times {0, 1, 500} give 13.
        c.inl(); c.cs(7 + 2 * times.length);
        for (int v : new int[] {times.length, 1, 2, 0, 0, period, -1}) c.cs(v);   // mode 0: each key holds until the next
        for (int t : times) c.cs(t);
        for (int k = 0; k < times.length; k++) c.cs(k % 2);
        return i;
    }

    /**
     * Returns a maker rather than a strip, so the bar's table is written only where the name is
     * first used.
     */
    static Maker bar(Gamelib.Chunk c, int h, int rgb) { return () -> strip(c, 3, 4, h, solid(rgb)); }

    /** Timeline (85) holding one track; returns {timeline, track}. */
    static int[] play(Gamelib.Chunk c, int target, int property, int keys, int channels) {
        int t = Gamelib.timeline(c, 1);
        int[] times = new int[keys], values = new int[keys * channels];
        // play(c, t, p, 3, 2) writes times 0, 1, 2 and six zero values.
        for (int k = 0; k < keys; k++) times[k] = k;
        return new int[] {t, Gamelib.track(c, target, property, true, channels, times, values)};
    }

    /** A key-frame array (89) of k keys with c channels, overwritten at run time. */
    static int keys(Gamelib.Chunk c, int k, int channels) {
        // Count = 7 header values + k times + k * channels values; keys(c, 7, 2) gives 28.
        int i = c.neu(89); c.cs(7 + k + k * channels);
        for (int v : new int[] {k, channels, 2, 0, 1, 0, -1}) c.cs(v);
        for (int t = 0; t < k; t++) c.cs(t);
        for (int v = 0; v < k * channels; v++) c.cs(0);
        return i;
    }

    /** A track (88) on property of target along key frames written earlier. */
    static int follow(Gamelib.Chunk c, int target, int property, int keys) {
        // The key frames must already be written; this only refers to them.
        int i = c.neu(88); c.ref(target); c.i32(property); c.bool(true); c.ref(keys); return i;
    }

    static void match() throws Exception {
        // Throws if the font file is missing or unreadable.
        font = Font.createFont(Font.TRUETYPE_FONT, new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf")).deriveFont(11f);
        // Every child chunk the chunk refers to must exist; any without a slot count is made empty
        // first.
        for (int idx : CHILDREN) if (!Gamelib.slotCount.containsKey(idx)) Gamelib.empty(idx);
        // Indices refer to objects of the chunk being written, so nothing may carry over from an
        // earlier run.
        tables.clear();
        Gamelib.Chunk c = new Gamelib.Chunk(CHILDREN);
        int A = Gamelib.ACTIVE, P = Gamelib.PASS, W = Gamelib.W, H = Gamelib.H, BAR = Gamelib.BAR;
        boolean land = W > H;                             // landscape: the board at the left, roll, seat and remarks at its right
        int B = Math.min(W, H), cy = land ? 184 : CY, rstep = land ? 36 : RSTEP;   // the board's width, the cells' rows
        // Must be set before the card rows are drawn, since the row strips read NW and RW.
        RW = land ? 222 : 284; NW = land ? 120 : 150;                              // the card's rows: two columns in landscape
        int[] owner = new int[5], hit = new int[5], die = new int[5], move = new int[5], cell = new int[17], row = new int[20];
        int[] pointer = new int[5];

        // slot 0: the root; its 14 children drawn in this order
        node(c, 0, 0, W, H, A | P, false, 14);
        node(c, 0, 0, W, H, A | P, false, 2);                                  // 0 frame: felt, title (hidden by the screen)
        Gamelib.shape(c, 0, 0, W, H, FELT, 255, A | P);
        label(c, 0, 30, W, "Quick game", 1, P, 0);
        Gamelib.shape(c, 4, ROLL_Y - 4, B - 8, DIE + 8, TRAY, 255, A | P);    // 1 tray of the dice to roll
        Gamelib.shape(c, 4, ROLL_Y + KEEP_DY - 4, B - 8, DIE + 8, KEEP, 255, A | P);   // 2 tray of the kept dice
        int boxes = node(c, 0, 28, W, 40, A | P, false, 4);                   // 3 player boxes (OptionsScreen2, 222)
        for (int k = 0; k < 4; k++) {
            node(c, 0, 0, 104, 40, A | P, false, 3);
            node(c, 0, 0, 104, 40, A | P, false, 3);
            // Made once for the first box; the middle and right pieces of every box refer to it.
            indexer(c, 0, 0, 4, 40, A | P, 0, "box", () -> strip(c, 1, 4, 40, solid(Gamelib.PANEL)), 0);
            indexer(c, 0, 0, 100, 40, A | P, 1, "box", null, 0);
            indexer(c, 100, 0, 4, 40, A | P, 0, "box", null, 0);
            label(c, 4, 21, 96, "0", 1, A | P, 0);                            // score
            label(c, 4, 3, 96, "", 1, A | P, 0);                              // name
        }
        int sides = node(c, 0, 0, 104, 10, A | P, false, 2);                     // 4 target frame (battle, 225)
        image(c, 0, 0, 10, 10, P, solid(Gamelib.NO)); image(c, 94, 0, 10, 10, P, solid(Gamelib.YES));
        node(c, 0, 0, W, H, A | P, false, 17);                                 // 5 score cells (SelectableWidget, 147-163)
        for (int m = 0; m < 17; m++) {
            // The first 12 cells sit in two rows of six, and the rest in a third row. For example,
            // m = 8 gives x = 8 + 2 * 51 = 110 and y = 226 + 38 = 264 in portrait.
            int x = CX + (m < 12 ? m % 6 : m - 12) * CSTEP, y = cy + (m < 12 ? m / 6 : 2) * rstep;
            // The colour cells (13-16) use open1-open4 and icons2 frames 0-3; all others use open0
            // and their own index into icons. Five alike spans the board's width.
            int r = m >= 13 ? m - 12 : 0, icon = m >= 13 ? m - 13 : m, w = m == 12 ? B - 2 * CX : CW;
            String open = "open" + r, icons = m >= 13 ? "icons2" : "icons";
            Maker iconMaker = () -> m2(c, icons, false);
            cell[m] = node(c, x, y, w, CH, A | P, false, 3);
            node(c, 0, 0, w, CH, A | P, false, 3);
            // The five open tables look the same but keep separate names, so slots 164-178 can
            // refer to each one.
            pieces(c, w, CH, A | P, open, () -> strip(c, 6, 4, CH, lit(OPEN)), 0);
            indexer(c, 4, 0, w - 8, CH, A | P, 0, icons, iconMaker, icon);
            // Written inactive; this clipped panel holds the lit frames 3-5.
            node(c, 0, 0, w, CH, P, true, 2);                                  // focus panel: the lit frames 3-5
            node(c, 0, 0, w, CH, A | P, false, 3);
            // The null maker is fine: this open table was made by the pieces call above.
            pieces(c, w, CH, A | P, open, null, 3);
            indexer(c, 4, 0, w - 8, CH, A | P, 0, icons, null, icon);
        }
        int board = node(c, land ? 350 : 110, land ? 76 : 186, 100, 26, A | P, false, 2);   // 6 roll button (BoardCursor, 49)
        node(c, 0, 0, 100, 26, A | P, false, 2);
        Gamelib.shape(c, 0, 0, 100, 26, Gamelib.YES, 255, A | P); label(c, 0, 5, 100, "Roll", 1, A | P, 0);
        // Written inactive: the second look of the button.
        node(c, 0, 0, 100, 26, P, false, 2);
        Gamelib.shape(c, 0, 0, 100, 26, 0x505050, 255, A | P); label(c, 0, 5, 100, "No roll", 1, A | P, 0);
        int seat = label(c, land ? 350 : 220, land ? 108 : 191, 96, "", 0, P, 0);   // 7 whose turn (50)
        node(c, 0, 0, W, H, A | P, false, 20);                                 // 8 dice (UnitActor, 3-27)
        for (int k = 0; k < 5; k++) {
            int x = DX + k * DSTEP;
            owner[k] = node(c, x, ROLL_Y, DIE, DIE, P, false, 0);
            hit[k] = indexer(c, x, ROLL_Y, DIE, DIE, P, 0, "face0", () -> strip(c, 6, DIE, DIE, faces(0xF0F0F0, 0x202020)), 0);
            die[k] = node(c, x, ROLL_Y, DIE, DIE, P, false, 1);
            indexer(c, 0, 0, DIE, DIE, A | P, 0, "face0", null, 0);
            // Starts at x = W, beyond the right edge.
            move[k] = indexer(c, W, 240, DIE, DIE, P, 0, "rolling", () -> strip(c, 9, DIE, DIE, faces(0xF0DC78, 0x503C00)), 0);
        }
        int cursor = node(c, 0, 0, 12, 12, P, false, 5);                      // 9 cursor (FollowCamera, 52-57)
        for (int k = 0; k < 5; k++) pointer[k] = image(c, 0, 0, 12, 12, P, arrow(k == 3 ? Gamelib.YES : Gamelib.GOLD));
        int[] views = land ? new int[2] : Gamelib.listViews(c, 340, H - BAR - 344);   // 10 remarks (ListScreen, 1 and 2)
        if (land) {                                                           // landscape: right of the board, the frame above the text
            node(c, B, 128, W - B, H - BAR - 128, A | P, false, 2);
            // Written like image() but with no picture.
            views[0] = c.neu(53); Gamelib.base(c, (W - B - 64) / 2, 0, 64, 80, P); c.nul(); c.b(0); c.b(255);
            node(c, 0, 84, W - B, H - BAR - 212, A | P, false, 1);
            views[1] = Gamelib.textPanel(c, 8, W - B - 16, H - BAR - 212);
        }
        int shade = node(c, 0, 0, W, H, P, false, 1);                         // 11 score cards (ScoreScreen2, 61-85)
        Gamelib.shape(c, 0, 0, W, H, 0x000000, 160, A | P);
        int cw = land ? W - 12 : 300, ch = land ? H - BAR - 32 : 422, per = land ? 10 : 20;   // card size, rows a column
        int card = node(c, (W - cw) / 2, 28, cw, ch, P, false, 4);            // 12 the card: rows, overview, awards
        Gamelib.shape(c, 0, 0, cw, ch, Gamelib.PANEL, 255, A | P);
        int single = node(c, 0, 0, cw, ch, P, false, 20);
        for (int r = 0; r < 20; r++) {
            // Portrait puts all 20 rows in one column; landscape puts 10 per column. Rows 17-19
            // drop 6 px lower. For example, landscape r = 12 gives x = 8 + 230 = 238 and y = 6 + 2
            // * 19 = 44.
            row[r] = node(c, 8 + r / per * (RW + 8), 6 + r % per * RH + (r >= 17 ? 6 : 0), RW, RH - 1, A | P, false, 3);
            node(c, NW, 0, RW - NW, RH - 1, A | P, false, 3);
            pieces(c, RW - NW, RH - 1, A | P, "cardOpen", bar(c, RH - 1, 0x2A2A48));
            indexer(c, 0, 0, NW, RH - 1, A | P, 0, "rowNames", () -> strip(c, 20, NW, RH - 1, words(ROWS, 0, Gamelib.WHITE)), r);
            label(c, NW, 2, RW - NW - 6, "-", 2, A | P, 0);
        }
        int overview = node(c, 0, 60, 300, 300, P, false, 4);
        for (int k = 0; k < 4; k++) {
            node(c, 20, k * 50, 260, 36, A | P, false, 2);
            node(c, 0, 0, 260, 36, P, false, 2);
            Gamelib.shape(c, 0, 0, 260, 36, Gamelib.GOLD, 90, A | P); label(c, 0, 20, 256, "Winner", 2, A | P, 1);
            node(c, 0, 0, 260, 36, A | P, false, 2);
            label(c, 6, 2, 180, "", 0, A | P, 0); label(c, 200, 2, 54, "0", 2, A | P, 0);
        }
        int awards = node(c, 20, 60, 260, 200, P, false, 6);
        for (int k = 0; k < 6; k++) label(c, 0, k * 24, 260, "", 1, A | P, 1);
        int line = node(c, 0, 0, W, 24, A | P, true, 4);                      // 13 message line (ScrollController, 145)
        Gamelib.shape(c, 0, 0, W, 24, Gamelib.BAR_BG, 255, A | P);
        label(c, 0, 5, W, "", 0, A | P, 0);
        indexer(c, 0, 0, 8, 24, P, 0, "arrows", () -> strip(c, 2, 8, 24, (g, k) -> { g.setColor(new Color(k == 0 ? 0x505070 : Gamelib.GOLD)); g.fillRect(0, 6, 8, 12); }), 0);
        indexer(c, W - 8, 0, 8, 24, P, 0, "arrows", null, 0);

        // slots 1-321
        c.ref(views[0]); c.ref(views[1]);
        for (int k = 0; k < 5; k++) { c.ref(hit[k]); c.ref(die[k]); c.ref(move[k]); c.ref(owner[k]); Gamelib.integer(c, 0); }
        int[][] lift = new int[5][], fly = new int[5][];
        int[] shake = new int[5], lesson = new int[17];
        for (int k = 0; k < 5; k++) lift[k] = play(c, die[k], 1, 3, 2);            // 28-32 dice move between the rows
        // The index right after the track is the key-frame array it was written with; this slot
        // refers to that array.
        for (int k = 0; k < 5; k++) c.ref(lift[k][1] + 1);                          // 33-37 their key frames
        for (int k = 0; k < 5; k++) Gamelib.timeline(c, 0);                         // 38-42 flash of a released die
        c.nul();                                                                    // 43
        strip(c, 6, DIE, DIE, faces(0xF0A0A0, 0x401010));                           // 44-46 faces by die colour: red, green, blue
        strip(c, 6, DIE, DIE, faces(0xA0E0A0, 0x104010));
        strip(c, 6, DIE, DIE, faces(0xA0C8F0, 0x102040));
        c.nul(); c.nul();                                                           // 47-48
        c.ref(board); c.ref(seat); Gamelib.string(c, "Seat ");                      // 49-51
        c.ref(cursor); for (int p : pointer) c.ref(p);                              // 52-57
        int pulse = Gamelib.track(c, Gamelib.NONE, 5, true, 1, new int[] {0, 1}, 1, 1);   // 58
        c.nul(); Gamelib.timeline(c, 1); c.ref(pulse);                              // 59-60
        c.ref(shade); c.ref(card);                                                  // 61-62
        for (int r : row) c.ref(r);                                                 // 63-82
        c.ref(single); c.ref(overview); c.ref(awards);                              // 83-85
        // Order matters here: cardUsed is made at k = 1 and rowNamesUsed at k = 3, before k = 5
        // and k = 13 look them up. Otherwise table(name) would find no entry.
        for (int k = 0; k < 14; k++) {                                              // 86-99 card tables
            if (k == 0 || k == 4 || k == 6 || k == 8 || k == 10) c.ref(table("cardOpen"));
            else if (k == 2 || k == 12) c.ref(table("rowNames"));
            else if (k == 1) tables.put("cardUsed", strip(c, 3, 4, RH - 1, solid(0x46508C)));
            else if (k == 3) tables.put("rowNamesUsed", strip(c, 20, NW, RH - 1, words(ROWS, 0, 0xA0A0B4)));
            else if (k == 13) c.ref(table("rowNamesUsed"));
            else c.ref(table("cardUsed"));
        }
        c.ref(c.font(0)); Gamelib.timeline(c, 0);                                   // 100-101
        for (int k = 0; k < 4; k++) Gamelib.track(c, Gamelib.NONE, 5, true, 1, new int[] {0}, 1);   // 102-105
        for (int d = 0; d < 17; d++) {                                              // 106-122 the match's timelines
            if (d == 7) {                                                           // a lesson points at cells: they blink
                Gamelib.timeline(c, 17);
                // Keys 0, 100, 400, 500, 800, 900, 1150 with values 0, 1, 0, 1, ... light a cell
                // from 100 to 400, 500 to 800 and 900 to 1150. All of that fits inside this
                // timeline's length of 1200.
                for (int m = 0; m < 17; m++) lesson[m] = blink(c, Gamelib.NONE, 0, 0, 100, 400, 500, 800, 900, 1150);
                continue;
            }
            if (d != 6) { Gamelib.timeline(c, 0); continue; }
            Gamelib.timeline(c, 5);                                                 // the roll: every die flies in
            for (int k = 0; k < 5; k++) fly[k] = new int[] {Gamelib.track(c, move[k], 1, true, 2, new int[] {0, 1, 2}, 0, 0, 0, 0, 0, 0)};
        }
        for (int d = 0; d < 17; d++) Gamelib.integer(c, d == 6 || d == 9 ? 1000 : d == 7 ? 1200 : 400);   // 123-139 their lengths
        // As with the lifts, fly[k][0] + 1 is the key-frame array of each flying track.
        for (int k = 0; k < 5; k++) c.ref(fly[k][0] + 1);                           // 140-144
        c.ref(line); c.ref(c.font(0));                                              // 145-146
        for (int m : cell) c.ref(m);                                                // 147-163
        for (int r = 0; r < 5; r++) {                                               // 164-178 cell looks: open, used, would score
            c.ref(table("open" + r));
            // used and scores are made in the first group and referred to in the next four, so
            // each group is open r, used, scores.
            if (r == 0) tables.put("used", strip(c, 6, 4, CH, lit(USED))); else c.ref(table("used"));
            if (r == 0) tables.put("scores", strip(c, 3, 4, CH, solid(SCORES))); else c.ref(table("scores"));
        }
        // The bright tables were made by the cells; the dim copies are written directly and never
        // registered.
        c.ref(table("icons")); m2(c, "icons", true); c.ref(table("icons2")); m2(c, "icons2", true);   // 179-182
        for (int m = 0; m < 17; m++) c.ref(lesson[m]);                            // 183-199 (in timeline 113)
        // The blink is written as the timeline's one track, and slot 201 then refers back to it.
        // With period 800 it is on from 1 to 500 in each cycle.
        Gamelib.timeline(c, 1); c.ref(blink(c, Gamelib.NONE, 800, 0, 1, 500));      // 200-201 a battle box picked: blinks
        for (int k = 0; k < 5; k++) shake[k] = keys(c, 7, 2);                    // 202-206 key frames of a die's shake
        for (int k = 0; k < 5; k++) { Gamelib.timeline(c, 1); follow(c, die[k], 1, shake[k]); }   // 207-211
        c.ref(c.font(0)); c.ref(c.font(1)); c.ref(c.font(0)); c.ref(c.font(1));    // 212-215
        for (int k = 0; k < 4; k++) Gamelib.string(c, "Player " + (k + 1));                   // 216-219 box names
        Gamelib.track(c, Gamelib.NONE, 5, true, 1, new int[] {0}, 1);              // 220
        Gamelib.timeline(c, 1); blink(c, sides, 600, 0, 1, 400); c.ref(boxes);      // 221-222 the target mark blinks
        c.ref(table("box")); strip(c, 1, 4, 40, solid(0x8C7828));                  // 223-224
        c.ref(sides); c.nul();                                                      // 225-226
        Gamelib.string(c, "");                                                      // 227
        for (String s : new String[] {"How to play", "How to play: same dice", "How to play: colours",
                "How to play: battle"}) Gamelib.string(c, s);                       // 228-231
        c.nulls(9);                                                                 // 232-240
        for (String s : new String[] {"Roll the dice you did not keep", "Nice roll!", "Good luck!", "Go on!"}) Gamelib.string(c, s);
        for (String s : KINDS) Gamelib.string(c, s + ": ");                         // 245-261
        for (String s : new String[] {"Pick a target", "is out!", "Hit", "Bonus", "Scored", "Player ", "Scores of all players",
                "Tap dice to keep them, then roll", "Health of all players", "ready", "needs", "more", "heals", "hits",
                "points, gamble", "Bonus +", "Bonus +", "Hits everyone for "}) Gamelib.string(c, s);   // 262-279
        for (String s : new String[] {"Ones", "Low", "Fours", "Fives", "Mixed", "Five alike", "Five blue", "Five red",
                "Five green"}) Gamelib.string(c, s);                                // 280-288
        c.nulls(4);                                                                 // 289-292
        for (int k = 0; k < 14; k++) c.ref(c.child(61, k));                         // 293-306 achievement names
        c.nulls(14);                                                                // 307-320
        Gamelib.string(c, "New awards!");                                           // 321
        // The slots written since the root must number exactly 322 (0-321).
        c.end(44, 322);
        if (land) Gamelib.put(44, 140); else Gamelib.put(44, 139, 140);
        // Each listed entry is set to its chunk only while still empty; entries already set are
        // kept.
        for (int[] e : new int[][] {{21, 93, 94}, {22, 95, 96}, {26, 103, 104}, {27, 105, 106}, {28, 107, 108}, {29, 109, 110},
                {48, 147, 148}, {57, 57}, {59, 59}, {60, 60}})
            for (int k = 1; k < e.length; k++) if (Gamelib.entries[e[k]] == null) Gamelib.entries[e[k]] = Gamelib.chunks.get(e[0]);
    }

    /** The category names of the cells (17 kinds, or the 4 extra ones), bright while open, dim once used. */
    static int m2(Gamelib.Chunk c, String name, boolean used) {
        // "icons" takes the first 13 names; any other name takes the last four.
        String[] s = name.equals("icons") ? java.util.Arrays.copyOf(CELLS, 13) : java.util.Arrays.copyOfRange(CELLS, 13, 17);
        return strip(c, s.length, CW - 8, CH, centred(s, used ? 0x8C8CA0 : Gamelib.WHITE));
    }

    static Painter arrow(int rgb) {
        // A triangle with its tip at the left middle, 0, 6.
        return (g, k) -> { g.setColor(new Color(rgb)); g.fillPolygon(new int[] {0, 12, 12}, new int[] {6, 0, 12}, 3); };
    }
}
