// Gamelib: writes the game's asset library gamelib.0 (format: notes/gamelib.md; reader: StateReader, ObjectReader).
// The build runs `java -Djava.awt.headless=true src/main/gamelib/Gamelib.java <outDir>` to make <outDir>/gamelib.0.
// Content is placeholder: solid shapes, DejaVu Sans glyphs, short plain words; sound names match res/raw files.
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class Gamelib {
    static final int W = 320, H = 480, BAR = 28, ROW = 33;          // portrait screen (phone stand-in), soft-key bar, menu row
    static final int ACTIVE = 1, PASS = 2;                            // widget flags: drawn, lets touches through
    static final int NAVY = 0x14203C, BUTTON = 0x5A8CDC, PRESSED = 0x3C6EC8, BAR_BG = 0x0A0F23,
            YES = 0x3C9650, NO = 0xB43C3C, PANEL = 0x32325A, WHITE = 0xFFFFFF, GOLD = 0xFFDC50;
    static final int NONE = -1;                                       // no target / no earlier glyph table
    static final Map<Integer, Integer> slotCount = new HashMap<>();   // cache index -> slots of its chunk
    static final Map<Integer, byte[]> chunks = new HashMap<>();       // cache index -> chunk bytes
    static final byte[][] entries = new byte[161][];                  // table entry -> chunk bytes

    /** One chunk being written. Back-reference indices count the child chunks' slots, then this chunk's objects. */
    static final class Chunk {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final int[] children;
        final int base;
        int next;

        Chunk(int... children) {
            this.children = children;
            int n = 0;
            for (int c : children) n += slotCount.get(c);
            base = next = n;
        }

        void b(int v) { out.write(v); }
        void bool(boolean v) { b(v ? 1 : 0); }
        void i32(int v) { b(v >>> 24); b(v >>> 16); b(v >>> 8); b(v); }
        void rgb(int v) { b(v >> 16); b(v >> 8); b(v); }

        /** Compact short (gamelib.md §1): 7 bits a byte above a continuation bit, at most 3 bytes. */
        void cs(int v) {
            v = (short) v;
            if (v >= -64 && v <= 63) b((v << 1) & 0xFE);
            else if (v >= -8192 && v <= 8191) { b(((v & 0x7F) << 1) | 1); b(((v >> 7) << 1) & 0xFE); }
            else { b(((v & 0x7F) << 1) | 1); b((((v >> 7) & 0x7F) << 1) | 1); b(((v >> 14) << 1) & 0xFE); }
        }

        /** CString body: length with the terminating 0, then the Latin-1 bytes and the 0. */
        void str(String s) { cs(s.length() + 1); for (char ch : s.toCharArray()) b(ch); b(0); }

        /** A new object with its type byte; returns its back-reference index. */
        int neu(int type) { cs(0); b(type); return next++; }
        /** A new object whose type the reader already knows. */
        int inl() { cs(0); return next++; }
        void nul() { cs(1); }
        void ref(int index) { cs(index + 2); }

        /** Back-reference index of slot s of the direct child chunk idx. */
        int child(int idx, int s) {
            int i = 0;
            for (int c : children) { if (c == idx) return i + s; i += slotCount.get(c); }
            throw new IllegalArgumentException("no child " + idx);
        }

        /** Font s of key 1078951990 (cache index 54): 0 normal, 1 highlight. */
        int font(int s) { return child(54, s); }

        void nulls(int n) { for (int i = 0; i < n; i++) nul(); }

        /** Closes the chunk as cache index idx holding the given number of slots. */
        void end(int idx, int slots) {
            Chunk h = new Chunk();
            h.b(0); h.i32(0); h.i32(slots); h.i32(next - base);
            h.out.writeBytes(out.toByteArray());
            slotCount.put(idx, slots);
            chunks.put(idx, h.out.toByteArray());
        }
    }

    // ---- objects ----

    static void base(Chunk c, int x, int y, int w, int h, int flags) { c.cs(x); c.cs(y); c.cs(w); c.cs(h); c.b(flags); }

    static void nodeFields(Chunk c, int x, int y, int w, int h, int flags, int childCount) {
        base(c, x, y, w, h, flags); c.cs(0); c.cs(0); c.bool(false); c.b(0); c.cs(childCount);
    }

    /** DisplayNode (68); the caller writes its childCount children next. */
    static int node(Chunk c, int x, int y, int w, int h, int childCount) {
        int i = c.neu(68); nodeFields(c, x, y, w, h, ACTIVE | PASS, childCount); return i;
    }

    /** ColoredShape (76): a filled rectangle. */
    static int shape(Chunk c, int x, int y, int w, int h, int rgb, int alpha, int flags) {
        int i = c.neu(76); base(c, x, y, w, h, flags); c.b(alpha); c.bool(false); c.rgb(rgb); return i;
    }

    static int backdrop(Chunk c, int rgb) { return shape(c, 0, 0, W, H, rgb, 255, ACTIVE | PASS); }

    /** TextBlock (71) in a font of key 54 (a child of the chunk); align 0 left, 1 centre, 2 right. */
    static int text(Chunk c, int x, int y, int w, String s, int align, boolean multiline) {
        int i = c.neu(71); base(c, x, y, w, LINE, ACTIVE | PASS);
        c.inl(); c.str(s); c.ref(c.font(0)); c.b(align); c.cs(255); c.bool(multiline);
        return i;
    }

    /** A button (UnitSprite 97, style -1): child 0 pressed highlight, child 1 its word, child 2 a see-through body. */
    static int button(Chunk c, int x, int y, int w, int h, String word, int command, int rgb) {
        int i = c.neu(97); nodeFields(c, x, y, w, h, ACTIVE, 3);
        shape(c, 0, 0, w, h, PRESSED, 255, PASS);
        text(c, 0, (h - LINE) / 2, w, word, 1, false);
        shape(c, 0, 0, w, h, rgb, 90, ACTIVE | PASS);
        c.nul(); c.bool(true); c.b(-1); c.cs(command); c.bool(false);
        return i;
    }

    /** A soft key (UnitSprite, style 0): child 0 is its word, set again at run time. */
    static int softKey(Chunk c, boolean left, String word, int command) {
        int i = c.neu(97); nodeFields(c, left ? 0 : W - 110, 0, 110, BAR, ACTIVE, 1);
        text(c, 6, (BAR - LINE) / 2, 98, word, left ? 0 : 2, false);
        c.nul(); c.bool(true); c.b(0); c.cs(command); c.bool(false);
        return i;
    }

    /** ItemGroup2 (96): a vertical menu of buttons inside one layout node; returns the group. */
    static int menu(Chunk c, int x, int y, String[] words, int[] commands) {
        int n = words.length, h = n * ROW, i = c.neu(96);
        nodeFields(c, x, y, W - 2 * x, h, ACTIVE | PASS, 1);
        int layout = node(c, 0, 0, W - 2 * x, h, n);
        int[] items = new int[n];
        for (int k = 0; k < n; k++) items[k] = button(c, 0, k * ROW, W - 2 * x, ROW - 4, words[k], commands[k], BUTTON);
        // no arrows; layout; `horizontal` true = rows stacked in y; not centred; count, capacity; gap 0 = step by item
        c.nul(); c.nul(); c.ref(layout); c.bool(true); c.bool(false); c.i32(n); c.i32(n); c.cs(0);
        for (int item : items) c.ref(item);
        c.i32(-1); c.b(1);                                     // nothing selected yet; skip hidden items
        return i;
    }

    /** BitmapImage (91), format 0xC900: ARGB ints, no palette. */
    static int argbImage(Chunk c, int w, int h, int[] argb) {
        int i = c.neu(91); c.bool(true); c.bool(false); c.cs(w); c.cs(h); c.i32(0xC900);
        for (int p : argb) c.i32(p);
        c.nul();
        return i;
    }

    /** BitmapImage (91), format 0xC300: one alpha byte a pixel, coloured by the tint. */
    static int alphaImage(Chunk c, int w, int h, byte[] alpha, int tint) {
        int i = c.neu(91); c.bool(true); c.bool(true); c.rgb(tint); c.cs(w); c.cs(h); c.i32(0xC300);
        c.out.writeBytes(alpha); c.nul();
        return i;
    }

    /** TableIndexer (90) showing one of a row of solid w x h frames, one per colour. */
    static int frames(Chunk c, int x, int y, int w, int h, int... colours) {
        int n = colours.length, i = c.neu(90);
        base(c, x, y, w, h, ACTIVE | PASS); c.nul(); c.b(0); c.b(255);
        c.neu(37); c.inl(); c.cs(n);
        for (int k = 0; k < n; k++) for (int v : new int[] {k * w, 0, w, h, 0, 0, w, h}) c.cs(v);
        int[] px = new int[n * w * h];
        for (int p = 0; p < px.length; p++) px[p] = 0xFF000000 | colours[(p % (n * w)) / w];
        argbImage(c, n * w, h, px);
        c.i32(0);
        return i;
    }

    /** TaskGroup (85), a running timeline; the caller writes its n children next. */
    static int timeline(Chunk c, int n) {
        int i = c.neu(85); c.i32(0); c.bool(false); c.i32(0x10000); c.i32(n); return i;
    }

    /** ShortStateHolder (88): a linear key-frame track of property on target (NONE: attached at run time). */
    static int track(Chunk c, int target, int property, boolean absolute, int channels, int[] times, int... values) {
        int i = c.neu(88);
        if (target == NONE) c.nul(); else c.ref(target);
        c.i32(property); c.bool(absolute);
        c.inl(); c.cs(7 + times.length + values.length);
        for (int v : new int[] {times.length, channels, 2, 0, 1, 0, -1}) c.cs(v);
        for (int t : times) c.cs(t);
        for (int v : values) c.cs(v);
        return i;
    }

    static int fadeIn(Chunk c, int target) { return track(c, target, 6, true, 1, new int[] {0, 800}, 0, 255); }

    /** IntVector (93): int n, then n ints (IntVector.read). */
    static int ints(Chunk c, int... v) { int i = c.neu(93); c.i32(v.length); for (int x : v) c.i32(x); return i; }
    static int integer(Chunk c, int v) { int i = c.neu(5); c.i32(v); return i; }
    static int string(Chunk c, String s) { int i = c.neu(35); c.str(s); return i; }
    static int sound(Chunk c, String name) { int i = c.neu(83); c.i32(0); c.str(name + ".wav"); return i; }

    // ---- fonts: DejaVu Sans, ASCII 32-126, one cell a glyph in a single-row atlas ----

    static int LINE, ATLAS_W;
    static short[] glyphs;
    static byte[] atlas;

    static void makeGlyphs() throws Exception {
        Font f = Font.createFont(Font.TRUETYPE_FONT, new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf")).deriveFont(13f);
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        FontMetrics fm = g.getFontMetrics(f);
        int asc = fm.getAscent(), h = asc + fm.getDescent(), x = 0;
        glyphs = new short[95 * 8];
        for (int ch = 32; ch < 127; ch++) {
            int w = Math.max(1, fm.charWidth(ch)), r = (ch - 32) * 8;
            short[] rec = {(short) x, 0, (short) w, (short) h, 0, 0, (short) w, (short) ch};
            System.arraycopy(rec, 0, glyphs, r, 8);
            x += w;
        }
        ATLAS_W = x;
        LINE = h;
        BufferedImage img = new BufferedImage(x, h, BufferedImage.TYPE_INT_ARGB);
        g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(f);
        g.setColor(java.awt.Color.WHITE);
        for (int ch = 32; ch < 127; ch++) {
            int r = (ch - 32) * 8;
            g.setClip(glyphs[r], 0, glyphs[r + 2], h);
            g.drawString(String.valueOf((char) ch), glyphs[r], asc);
        }
        atlas = new byte[x * h];
        for (int p = 0; p < atlas.length; p++) atlas[p] = (byte) (img.getRGB(p % x, p / x) >>> 24);
    }

    /** ChunkReader (36): GlyphTable (51) model, or a reference to an earlier one, and the atlas in the given colour. */
    static int font(Chunk c, int glyphTable, int rgb) {
        int i = c.neu(36);
        if (glyphTable == NONE) {
            c.neu(51); c.inl(); c.cs(95);
            for (short v : glyphs) c.cs(v);
            c.i32(95 + 2); c.b(0); c.b(LINE + 2); c.b(2);          // index size; metrics: unused, line height, gap
        } else c.ref(glyphTable);
        c.neu(37); c.nul(); alphaImage(c, ATLAS_W, LINE, atlas, rgb);   // frames: ChunkReader takes the glyphs
        return i;
    }

    // ---- chunks (cache index: what reads it) ----

    static void empty(int idx) { new Chunk().end(idx, 0); }

    /** 1: loading indicator, a small framed square (Widget places it bottom right). */
    static void loading() {
        Chunk c = new Chunk();
        int[] px = new int[16 * 16];
        for (int p = 0; p < px.length; p++) {
            int x = p % 16, y = p / 16;
            px[p] = x == 0 || y == 0 || x == 15 || y == 15 ? 0xFF808080 : 0xFFFFFFFF;
        }
        c.neu(53); base(c, 0, 0, 16, 16, ACTIVE | PASS); argbImage(c, 16, 16, px); c.b(0); c.b(255);
        c.end(1, 1);
    }

    /** 54: fonts, slot 0 normal (white), slot 1 highlight (gold). */
    static void fonts() {
        Chunk c = new Chunk(8);
        int normal = font(c, NONE, WHITE);
        font(c, normal + 1, GOLD);
        c.end(54, 2);
    }

    /** 4: shared menu parts (BattleScene): slide tracks, item slide-in/out vectors, soft-key bar, bar timelines. */
    static void menuParts() {
        Chunk c = new Chunk();
        c.nulls(11);
        track(c, NONE, 1, false, 2, new int[] {0, 250}, 0, -40, 0, 0);   // 11 title slides in from above
        track(c, NONE, 1, false, 2, new int[] {0, 250}, 0, 0, 0, -40);   // 12 and out again
        // 13-16: K, end time, property (1 position), absolute, then K x (x offset, time); odd/even distance
        ints(c, 2, 250, 1, 0, -W, 0, 0, 250);                               // 13 in, odd: from the left
        ints(c, 2, 250, 1, 0, W, 0, 0, 250);                                // 14 in, even: from the right
        ints(c, 2, 250, 1, 0, 0, 0, W, 250);                                // 15 out, odd: to the right
        ints(c, 2, 250, 1, 0, 0, 0, -W, 250);                               // 16 out, even: to the left
        node(c, 0, 0, W, H, 1);                                             // 17 root menu: the soft-key bar
        shape(c, 0, H - BAR, W, BAR, BAR_BG, 255, ACTIVE | PASS);
        timeline(c, 0);                                                     // 18 header bar
        timeline(c, 0);                                                     // 19 confirm bar
        c.end(4, 20);
    }

    /** 45: layout numbers 13-61 (SettingsReader). */
    static void layoutNumbers() {
        Chunk c = new Chunk(54, 55, 26);
        int[] v = {
            4, 0, 4, 0,                 // 13-14 cursor offset, 15-16 panel origin nudge
            120, 200, W, 30,            // 17-18 panel width (narrow, wide), 19 slide distance, 20 panel height
            0, 0, 0, 0, 0, 0, 0,        // 21-27 unused
            0, 0, 0, 8, 0,              // 28-30 unit y offsets, 31 unit x offset, 32 unused
            1, 4, 0,                    // 33 divisor (not 0), 34-35 offset beside a target
            40, 200, 100,               // 36-37 dice spread, 38 label width
            0, 0, 0, 0, 0,              // 39-42 unused, 43 key scheme
            H, H - BAR - 4, 80, 4, 0,   // 44 screen height, 45 picture bottom, 46 step, 47-48 text overlaps
            120, 240, 0, 0, 0,          // 49 panel width, 50 baseline, 51-53 unused
            48, 48, 48, 48,             // 54-57 die steps
            0, 0, 0, 0};                // 58-61 unused
        c.nulls(13);
        for (int x : v) integer(c, x);
        c.end(45, 62);
    }

    /** 46: soft-key sheet (CharacterSprite): 1 bar bounds, 2 blank label, 3/12 keys, 4+LL left and 13+RR right words. */
    static void softKeys() {
        Chunk c = new Chunk(54, 55, 57);
        c.nul();                                                // slot 0 unused
        node(c, 0, H - BAR, W, BAR, 0);
        string(c, "");
        softKey(c, true, "", 52);
        for (String s : new String[] {"Select", "OK", "Start", "Done", "Next", "Next", "Skip"}) softKey(c, true, s, 52);
        c.nul();                                                // slot 11 unused
        softKey(c, false, "", 53);
        for (String s : new String[] {"Back", "Exit", "Cancel", "Back", "Menu", "Menu", "Skip"}) softKey(c, false, s, 53);
        c.end(46, 20);
    }

    /** 55: slot 1 the campaign start text (Board.loadBoard). */
    static void startText() {
        Chunk c = new Chunk();
        c.nul(); string(c, "start");
        c.end(55, 2);
    }

    /** 52: splash 1 (LevelTitleScreen): 0 root, 1 indicator with 3 frames, 2 timeline. */
    static void splash1() {
        Chunk c = new Chunk(54, 55, 56, 4);
        node(c, 0, 0, W, H, 4);
        backdrop(c, 0x28143C);
        int title = text(c, 0, 180, W, "Dice game", 1, false);
        int bar = frames(c, W / 2 - 30, 220, 60, 10, 0x505050, 0xFFFFFF, GOLD);
        text(c, 0, 250, W, "Loading", 1, false);
        c.ref(bar);
        timeline(c, 1); fadeIn(c, title);
        c.end(52, 3);
    }

    /** 30: splash 2 (GameScreen2) and 49: intro (TitleScene): 0 root, 1 timeline. */
    static void splash(int idx, int[] children, int rgb, String title, String subtitle) {
        Chunk c = new Chunk(children);
        node(c, 0, 0, W, H, 3);
        backdrop(c, rgb);
        int t = text(c, 0, 180, W, title, 1, false);
        text(c, 0, 250, W, subtitle, 1, false);
        timeline(c, 1); fadeIn(c, t);
        c.end(idx, 2);
    }

    /** 31: main menu (TitleScreen): 0 root (backdrop, title, menu), 1 the menu; each button's command. */
    static void mainMenu() {
        Chunk c = new Chunk(54, 55, 56, 57, 4, 45, 46);
        node(c, 0, 0, W, H, 3);
        backdrop(c, NAVY);
        text(c, 0, 12, W, "Main menu", 1, false);
        int menu = menu(c, 40, 40,
            new String[] {"Quick game", "Custom game", "Adventure", "Chapters", "Status", "Statistics",
                "Achievements", "Characters", "Options", "Help", "Reset", "Quit"},
            new int[] {28, 1, 5, 44, 24, 25, 43, 39, -11, -12, -28, -14});
        c.ref(menu);
        c.end(31, 2);
    }

    /** 43: yes/no dialogs (DieSelector): 1 button row, 2 message group, 4 yes, 5 no, 6-11 and 13 messages. */
    static void dialogs() {
        Chunk c = new Chunk(54, 55, 56, 57, 4, 45, 46);
        node(c, 0, 0, W, H, 4);
        backdrop(c, 0x1E1E28);
        shape(c, 16, 120, W - 32, 200, PANEL, 255, ACTIVE | PASS);
        int group = c.neu(98);                                  // message: layout node with the text, arrows node
        nodeFields(c, 32, 140, W - 64, 90, ACTIVE | PASS, 2);
        int layout = node(c, 0, 0, W - 64, 90, 1);
        int message = text(c, 0, 0, W - 64, "", 1, true);
        node(c, 0, 90, W - 64, 0, 2);                           // two scroll arrows, hidden (short messages)
        for (int k = 0; k < 2; k++) { c.neu(97); nodeFields(c, 0, 0, 0, 0, 0, 0); c.nul(); c.bool(false); c.b(0); c.cs(0); c.bool(false); }
        c.nul(); c.nul(); c.ref(layout); c.bool(true); c.bool(false); c.i32(1); c.i32(1); c.cs(0); c.ref(message);
        int row = node(c, 32, 240, W - 64, 36, 2);
        int yes = button(c, 0, 0, 120, 36, "Yes", 0, YES);
        int no = button(c, W - 64 - 120, 0, 120, 36, "No", 0, NO);
        c.ref(row); c.ref(group); c.nul(); c.ref(yes); c.ref(no);   // slots 1-5
        for (String s : new String[] {"Quit the game?", "Go back to the main menu?", "Go on with the saved game?",
                "Leave this game?", "Leave this game? It is not saved.", "Leave this game and start again?"}) string(c, s);
        c.nul();
        string(c, "Reset all progress?");
        c.end(43, 14);
    }

    /** 5, 6, 7: sound names for sounds 0, 1-13 and 14-25 (files in res/raw). */
    static void sounds(int idx, String... names) {
        Chunk c = new Chunk();
        for (String s : names) sound(c, s);
        c.end(idx, names.length);
    }

    static void put(int idx, int... tableEntries) { for (int e : tableEntries) entries[e] = chunks.get(idx); }

    public static void main(String[] args) throws Exception {
        makeGlyphs();
        for (int idx : new int[] {8, 56, 57, 26, 20, 10, 12, 14, 19}) empty(idx);
        loading(); fonts(); menuParts(); startText(); layoutNumbers(); softKeys();
        splash1();
        splash(30, new int[] {54, 55, 56, 57, 4, 45, 46}, 0x14321E, "Dice game", "Roll, keep, score");
        splash(49, new int[] {54, 55, 56, 57, 4, 45, 46, 20, 10, 12, 14, 19}, 0x322814, "Intro", "Tap to go on");
        mainMenu(); dialogs();
        sounds(5, "click");
        sounds(6, "chime", "jingle", "jingle", "jingle", "jingle", "jingle", "jingle", "jingle", "jingle", "jingle",
            "jingle", "jingle", "fanfare");
        sounds(7, "music", "music", "music", "music", "roll", "score", "music", "bonus", "music", "attack", "heal", "gamble");
        put(1, 1); put(5, 5); put(6, 6); put(7, 7); put(55, 55); put(56, 56); put(57, 57);
        put(4, 65, 66); put(8, 67, 68); put(10, 71, 72); put(12, 75, 76); put(14, 79, 80); put(19, 89, 90);
        put(20, 91, 92); put(26, 103, 104); put(30, 111, 112); put(31, 113, 114); put(43, 137, 138);
        put(45, 141, 142); put(46, 143, 144); put(49, 149, 150); put(52, 155, 156); put(54, 159, 160);

        // header (L = 0: one segment; T = total size), then count and offsets, then each distinct chunk once
        Chunk table = new Chunk();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        Map<byte[], Integer> at = new HashMap<>();
        byte[] none = new byte[13];
        int start = 8 + 2 + 4 * entries.length;                 // a count of 161 is a 2-byte compact short
        int[] offset = new int[entries.length];
        for (int e = 0; e < entries.length; e++) {
            byte[] chunk = entries[e] == null ? none : entries[e];
            if (!at.containsKey(chunk)) { at.put(chunk, start + body.size()); body.writeBytes(chunk); }
            offset[e] = at.get(chunk);
        }
        table.i32(0); table.i32(start + body.size()); table.cs(entries.length);
        for (int o : offset) table.i32(o);
        table.out.writeBytes(body.toByteArray());
        File dir = new File(args[0]);
        dir.mkdirs();
        Files.write(new File(dir, "gamelib.0").toPath(), table.out.toByteArray());
    }
}
