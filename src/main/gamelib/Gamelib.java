// Gamelib: writes the game's asset library gamelib.0 (format: notes/gamelib.md; reader: StateReader, ObjectReader).
// The build (pom, antrun) compiles src/main/gamelib and runs `java Gamelib <outDir>` (headless) to make <outDir>/gamelib.0.
// Content is placeholder: solid shapes, DejaVu Sans glyphs, short plain words; sound names match res/raw files.
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.IntSupplier;
import java.util.function.IntUnaryOperator;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class Gamelib {
    /**
     * These are not final: main switches them to 480 × 320 for the landscape pass, and every
     * builder reads them when it runs.
     */
    static int W = 320, H = 480;                                      // the screen: portrait, then 480x320 for the landscape forms
    static final int BAR = 28, ROW = 33;                              // soft-key bar, menu row
    static final int ACTIVE = 1, PASS = 2;                            // widget flags: drawn, lets touches through
    static final int NAVY = 0x14203C, BUTTON = 0x5A8CDC, PRESSED = 0x3C6EC8, BAR_BG = 0x0A0F23,
            YES = 0x3C9650, NO = 0xB43C3C, PANEL = 0x32325A, WHITE = 0xFFFFFF, GOLD = 0xFFDC50;
    static final int NONE = -1;                                       // no target / no earlier glyph table
    static final int TOP = 40, AW = 14, DIM = 0x283050;              // first line below a title; scroll arrow size and hidden colour
    /**
     * Computed once at class load while W is 320: TW = (320 - 40) / 2 = 140 and TH = 29. Both keep
     * those values after W becomes 480.
     */
    static final int TW = (W - 40) / 2, TH = ROW - 4;                 // a toggle in a menu row 280 wide: its width and height
    static final Map<Integer, Integer> slotCount = new HashMap<>();   // cache index -> slots of its chunk
    static final Map<Integer, byte[]> chunks = new HashMap<>();       // cache index -> chunk bytes
    /**
     * Entries 0-160. An entry nothing puts stays null and is written as an empty chunk.
     */
    static final byte[][] entries = new byte[161][];                  // table entry -> chunk bytes

    /** One chunk being written. Back-reference indices count the child chunks' slots, then this chunk's objects. */
    static final class Chunk {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final int[] children;
        final int base;
        int next, arrowSheet = NONE;                                  // arrowSheet: frames all scroll arrows of the chunk share

        Chunk(int... children) {
            this.children = children;
            int n = 0;
            // Unboxing a missing count throws NullPointerException, so every child must be ended
            // before a chunk that lists it is started.
            for (int c : children) n += slotCount.get(c);
            base = next = n;
        }

        void b(int v) { out.write(v); }
        void bool(boolean v) { b(v ? 1 : 0); }
        /**
         * Big-endian; ByteArrayOutputStream.write keeps only the low 8 bits of each shift.
         */
        void i32(int v) { b(v >>> 24); b(v >>> 16); b(v >>> 8); b(v); }
        void rgb(int v) { b(v >> 16); b(v >> 8); b(v); }

        /** Compact short (gamelib.md §1): 7 bits a byte above a continuation bit, at most 3 bytes. */
        void cs(int v) {
            // Truncated to 16 bits first: 40000 is written as -25536.
            v = (short) v;
            // Bit 0 of each byte is the continuation bit, with the value above it, low bits first.
            // So 63 is 0x7E, -1 is 0xFE, 100 is 0xC9 0x00 and 161 is 0x43 0x02.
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
        /**
         * Slot markers: 0 starts an object, 1 is null, and n + 2 refers back to index n, so ref(0)
         * writes 2.
         */
        void nul() { cs(1); }
        void ref(int index) { cs(index + 2); }

        /** Back-reference index of slot s of the direct child chunk idx. */
        int child(int idx, int s) {
            int i = 0;
            // Child slots are numbered in constructor order; only direct children are found.
            for (int c : children) { if (c == idx) return i + s; i += slotCount.get(c); }
            throw new IllegalArgumentException("no child " + idx);
        }

        /** Font s of key 1078951990 (cache index 54): 0 normal, 1 highlight. */
        int font(int s) { return child(54, s); }

        void nulls(int n) { for (int i = 0; i < n; i++) nul(); }

        /** Closes the chunk as cache index idx holding the given number of slots. */
        void end(int idx, int slots) {
            Chunk h = new Chunk();
            // 13 header bytes: a zero byte, a zero int, the slot count, and the count of objects
            // this chunk wrote, excluding the children's slots.
            h.b(0); h.i32(0); h.i32(slots); h.i32(next - base);
            h.out.writeBytes(out.toByteArray());
            slotCount.put(idx, slots);
            // Ending an index again replaces its bytes and count; entries already put keep the old
            // array.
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
        // The caller must write exactly childCount objects next.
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
        // The string is an inline object with its own index; alpha 255 follows as a compact short.
        c.inl(); c.str(s); c.ref(c.font(0)); c.b(align); c.cs(255); c.bool(multiline);
        return i;
    }

    /** A button (UnitSprite 97, style -1): child 0 pressed highlight, child 1 its word, child 2 a see-through body. */
    static int button(Chunk c, int x, int y, int w, int h, String word, int command, int rgb) {
        // ACTIVE without PASS, unlike the shapes and text inside it.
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
        // words and commands pair by index; a shorter commands array throws.
        return menu(c, x, y, words.length, k -> button(c, 0, k * ROW, W - 2 * x, ROW - 4, words[k], commands[k], BUTTON));
    }

    /**
     * A menu of n rows written by row(k) at y = k * ROW; child 1 the footer arrows (LayoutManager.spaceItems). A menu
     * taller than the room above the soft-key bar (landscape) ends there: the rows that fit show, clipped, and scroll.
     */
    static int menu(Chunk c, int x, int y, int n, IntUnaryOperator row) {
        // room is the rows plus the arrow row, cut at the soft-key bar. The main menu at y 40
        // needs 12 × 33 + 14 = 410: it fits the 412 free in portrait but is cut to 252 at 320
        // high.
        int h = n * ROW, i = c.neu(96), room = Math.min(h + AW, H - BAR - y);
        nodeFields(c, x, y, W - 2 * x, room, ACTIVE | PASS, 2);
        // The clip flag is set only when room falls short of rows plus arrows.
        int layout = c.neu(68); base(c, 0, 0, W - 2 * x, h, ACTIVE | PASS); c.cs(0); c.cs(0); c.bool(room < h + AW); c.b(0); c.cs(n);
        int[] items = new int[n];
        for (int k = 0; k < n; k++) items[k] = row.applyAsInt(k);
        arrows(c, 0, h, W - 2 * x);
        // arrows set at run time; layout; `horizontal` true = rows stacked in y; not centred; count, capacity; gap 0
        c.nul(); c.nul(); c.ref(layout); c.bool(true); c.bool(false); c.i32(n); c.i32(n); c.cs(0);
        for (int item : items) c.ref(item);
        c.i32(-1); c.b(1);                                     // nothing selected yet; skip hidden items
        return i;
    }

    /** A scroll arrow (UnitSprite, style -5): child 0 shows frame 0 idle, 1 pressed, 2 hidden. */
    static int arrow(Chunk c, int x, int y) {
        int i = c.neu(97); nodeFields(c, x, y, AW, AW, ACTIVE, 1);
        // The first arrow writes the three-frame sheet. frames returns the TableIndexer's index,
        // and + 1 is the frame model written right after it, which later arrows share.
        if (c.arrowSheet == NONE) c.arrowSheet = frames(c, 0, 0, AW, AW, BUTTON, GOLD, DIM) + 1;
        else { c.neu(90); base(c, 0, 0, AW, AW, ACTIVE | PASS); c.nul(); c.b(0); c.b(255); c.ref(c.arrowSheet); c.i32(0); }
        c.nul(); c.bool(true); c.b(-5); c.cs(0); c.bool(false);
        return i;
    }

    /** Two arrows in a row node, back (child 0) at the left and on (child 1) at the right. */
    static int arrows(Chunk c, int x, int y, int w) {
        int i = node(c, x, y, w, AW, 2); arrow(c, 0, 0); arrow(c, w - AW, 0); return i;
    }

    /** A choice or page (UnitSprite, style 0): its n children written by kids (child 0 a TextBlock), then its command. */
    static int item(Chunk c, int x, int w, int h, int mode, int n, Runnable kids) {
        int i = c.neu(97); nodeFields(c, x, 0, w, h, ACTIVE, n); kids.run();
        c.nul(); c.bool(true); c.b(0); c.cs(mode); c.bool(false);
        return i;
    }

    /** A page (UnitSprite, style 0) of two children written by kids, which returns the child that takes the key focus. */
    static int page(Chunk c, int x, int w, int h, IntSupplier kids) {
        // The focus must be one of the children kids just wrote.
        int i = c.neu(97); nodeFields(c, x, 0, w, h, ACTIVE, 2); int focus = kids.getAsInt();
        c.ref(focus); c.bool(true); c.b(0); c.cs(0); c.bool(false);
        return i;
    }

    static int choice(Chunk c, int x, int w, int h, String word, int mode) {
        return item(c, x, w, h, mode, 1, () -> text(c, 0, (h - LINE) / 2, w, word, 1, false));
    }

    /** ItemGroup2 laid out by ScreenLayoutHelper: 0 a backing, 1 the n items side by side (clipped), 2 the arrows. */
    static int pager(Chunk c, int x, int y, int w, int h, int n, int rgb, IntUnaryOperator item) {
        int i = c.neu(96); nodeFields(c, x, y, w, h, ACTIVE | PASS, 3);
        shape(c, 0, 0, w, h, rgb, 255, ACTIVE | PASS);
        int layout = c.neu(68); base(c, 0, 0, w, h, ACTIVE | PASS); c.cs(0); c.cs(0); c.bool(true); c.b(0); c.cs(n);
        int[] items = new int[n];
        for (int k = 0; k < n; k++) items[k] = item.applyAsInt(k);
        arrows(c, 0, 0, w);
        // Where menu writes true, false lays the items side by side.
        c.nul(); c.nul(); c.ref(layout); c.bool(false); c.bool(false); c.i32(n); c.i32(n); c.cs(0);   // side by side in x
        for (int k : items) c.ref(k);
        c.i32(-1); c.b(1);
        return i;
    }

    /** A menu row with a toggle (UnitSprite, style -2): 0 pressed highlight, 1 label, 2 the toggle (pager of n choices). */
    static int toggleRow(Chunk c, int k, String label, int command, int n, IntUnaryOperator choice, int[] toggles) {
        return toggleRow(c, k, label, command, n, choice, toggles, false);
    }

    /** keyed: the row hands the key focus to its toggle (left and right change it, select applies it). */
    static int toggleRow(Chunk c, int k, String label, int command, int n, IntUnaryOperator choice, int[] toggles, boolean keyed) {
        int i = c.neu(97); nodeFields(c, 0, k * ROW, 2 * TW, TH, ACTIVE, 3);
        shape(c, 0, 0, 2 * TW, TH, PRESSED, 255, PASS);
        text(c, 6, (TH - LINE) / 2, TW - 6, label, 0, false);
        // The toggle is the right half: x = TW, TW wide, in a 2 × TW row (280).
        toggles[k] = pager(c, TW, 0, TW, TH, n, PANEL, choice);
        // Without keyed this is null and the key focus stays on the row.
        if (keyed) c.ref(toggles[k]); else c.nul();
        c.bool(true); c.b(-2); c.cs(command); c.bool(false);
        return i;
    }

    static IntUnaryOperator words(Chunk c, String[] words, int... modes) {
        // Choice j sits j × TW to the right; words and modes need an entry for every choice the
        // pager asks for.
        return j -> choice(c, j * TW, TW, TH, words[j], modes[j]);
    }

    /**
     * ItemGroup (98) for BoardLayout: child 0 the layout node (its n children written by child), child 1 the arrows;
     * item 0 (written by item) is outside the tree until BoardLayout puts it into the layout node.
     */
    static int textGroup(Chunk c, int x, int y, int w, int h, int n, IntUnaryOperator child, IntSupplier item) {
        int i = c.neu(98); nodeFields(c, x, y, w, h, ACTIVE | PASS, 2);
        // The layout stops AW above the bottom, so the arrows at h - AW lie outside its clip.
        int layout = c.neu(68); base(c, 0, 0, w, h - AW, ACTIVE | PASS); c.cs(0); c.cs(0); c.bool(true); c.b(0); c.cs(n);  // clips
        for (int k = 0; k < n; k++) child.applyAsInt(k);
        arrows(c, 0, h - AW, w);
        // Count and capacity 1: the single item written next.
        c.nul(); c.nul(); c.ref(layout); c.bool(true); c.bool(false); c.i32(1); c.i32(1); c.cs(0);
        // Written after the group's fields, so it is no node's child.
        item.getAsInt();
        return i;
    }

    /** Root of a screen: child 0 its frame (backdrop, title: BattleScene slides child 1, clearFocus hides it), then n more. */
    static int screen(Chunk c, int rgb, String title, int n) {
        // n + 1: the frame node is child 0, and the caller writes the other n.
        int i = node(c, 0, 0, W, H, n + 1);
        node(c, 0, 0, W, H, 2); backdrop(c, rgb); text(c, 0, 12, W, title, 1, false);
        return i;
    }

    /**
     * ListScreen views (load(frame, panel)) in one area node: the page frame and a textPanel. {frame, panel}. On a short
     * screen the area starts higher, so that the page (80 high, at its bottom right) fits in it above the soft-key bar.
     */
    static int[] listViews(Chunk c, int y, int h) {
        // 84 is the page's 80 plus its 4 offset. The area grows by what it moves up, so its bottom
        // stays put: the landscape custom game asks for y 210, h 78 and gets 208, 80.
        int top = Math.min(y, H - BAR - 84);
        h += y - top;
        node(c, 0, top, W, h, 2);
        // 12 in from the right edge (W - 76 + 64). PASS only, so not drawn until a page is shown.
        int frame = c.neu(53); base(c, W - 76, 4, 64, 80, PASS); c.nul(); c.b(0); c.b(255);
        return new int[] {frame, textPanel(c, 8, W - 92, h)};
    }

    /**
     * ListScreen panel: 0 a node of nine frame pieces (0-8, one tiled 8x8 picture) and the text (9: content, viewport,
     * label), 1 the scroll marks.
     */
    static int textPanel(Chunk c, int x, int w, int h) {
        int panel = node(c, x, 0, w, h, 2), piece = NONE;
        node(c, 0, 0, w, h, 10);
        for (int k = 0; k < 9; k++) {
            c.neu(53); base(c, 0, 0, 8, 8, ACTIVE | PASS);
            // Only the first piece carries the 8 × 8 image (64 pixels); the other eight refer back
            // to it.
            if (piece == NONE) piece = argbImage(c, 8, 8, solid(64, 0xFF000000 | PANEL)); else c.ref(piece);
            c.b(0); c.b(255);
        }
        // The text sits inside an 8-pixel border: w - 16 by h - 16.
        node(c, 8, 8, w - 16, h - 16, 1); node(c, 0, 0, w - 16, h - 16, 1); text(c, 0, 0, w - 16, "", 0, true);
        // Two 14-wide marks with a gap of 4: 2 × 14 + 4 = 32 wide.
        node(c, 0, 0, 2 * AW + 4, AW, 2); frames(c, 0, 0, AW, AW, BUTTON, DIM); frames(c, AW + 4, 0, AW, AW, BUTTON, DIM);
        return panel;
    }

    static int[] solid(int n, int argb) { int[] px = new int[n]; Arrays.fill(px, argb); return px; }

    /** TextBlock showing the CString at back-reference index s (a name in key 58, 61). */
    static int textOf(Chunk c, int x, int y, int w, int s, int align) {
        int i = c.neu(71); base(c, x, y, w, LINE, ACTIVE | PASS);
        c.ref(s); c.ref(c.font(0)); c.b(align); c.cs(255); c.bool(false);
        return i;
    }

    /** SaveBlock (33), uncompressed: a PNG palette, its colours then the CRC of its PLTE chunk. */
    static int palette(Chunk c, boolean typed, int... rgb) {
        // typed writes the SaveBlock type byte; inline is for a reader that knows the type, as
        // inside pngImage.
        int i = typed ? c.neu(33) : c.inl();
        c.bool(false); c.cs(rgb.length);
        ByteArrayOutputStream p = new ByteArrayOutputStream();
        for (int v : rgb) { p.write(v >> 16); p.write(v >> 8); p.write(v); }
        // The CRC covers the type name and the colour bytes, as a PNG PLTE chunk's does.
        c.out.writeBytes(p.toByteArray()); c.i32(crc("PLTE", p.toByteArray()));
        return i;
    }

    static int crc(String type, byte[] data) {
        CRC32 k = new CRC32(); k.update(type.getBytes()); k.update(data); return (int) k.getValue();
    }

    /** BitmapImage (91) form C: an 8-bit palette PNG in the parts BitmapImage rebuilds it from, bytes kept for BlockReader. */
    static int pngImage(Chunk c, int w, int h, byte[] index, int... rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        // Each row starts with PNG filter byte 0. For 64 × 80 that is 80 rows of 65 bytes, 5200 in
        // all.
        for (int y = 0; y < h; y++) { raw.write(0); raw.write(index, y * w, w); }
        Deflater d = new Deflater(9); d.setInput(raw.toByteArray()); d.finish();
        // One deflate call into a buffer 64 bytes larger than the input; copyOf keeps only the
        // bytes written.
        byte[] buf = new byte[raw.size() + 64], idat = Arrays.copyOf(buf, d.deflate(buf));
        // Width and height big-endian, bit depth 8, colour type 3 (indexed), then compression,
        // filter and interlace 0.
        byte[] ihdr = {(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
            (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 3, 0, 0, 0};
        int i = c.neu(91); c.bool(false); c.bool(false);
        // 25 is the bytes written besides the IDAT data: 13 IHDR bytes plus 4 for its CRC, 4 for
        // the IDAT length and 4 for its CRC.
        c.i32(idat.length + 25); c.cs(rgb.length); c.cs(0); c.bool(true);   // data length, palette, no tRNS, keep bytes
        c.out.writeBytes(ihdr); c.i32(crc("IHDR", ihdr));
        c.i32(idat.length); c.out.writeBytes(idat); c.i32(crc("IDAT", idat));
        palette(c, false, rgb);
        return i;
    }

    /** BitmapImage (91), format 0xC900: ARGB ints, no palette. */
    static int argbImage(Chunk c, int w, int h, int[] argb) {
        // Four bytes a pixel: a 100 × 64 picture carries 25600 pixel bytes.
        int i = c.neu(91); c.bool(true); c.bool(false); c.cs(w); c.cs(h); c.i32(0xC900);
        for (int p : argb) c.i32(p);
        c.nul();
        return i;
    }

    /** BitmapImage (91), format 0xC300: one alpha byte a pixel, coloured by the tint. */
    static int alphaImage(Chunk c, int w, int h, byte[] alpha, int tint) {
        // Here the tint comes before the size, unlike argbImage.
        int i = c.neu(91); c.bool(true); c.bool(true); c.rgb(tint); c.cs(w); c.cs(h); c.i32(0xC300);
        c.out.writeBytes(alpha); c.nul();
        return i;
    }

    /** TableIndexer (90) showing one of a row of solid w x h frames, one per colour. */
    static int frames(Chunk c, int x, int y, int w, int h, int... colours) {
        int n = colours.length, i = c.neu(90);
        base(c, x, y, w, h, ACTIVE | PASS); c.nul(); c.b(0); c.b(255);
        c.neu(37); c.inl(); c.cs(n);
        // Frame k's cell starts at x = k·w in the strip.
        for (int k = 0; k < n; k++) for (int v : new int[] {k * w, 0, w, h, 0, 0, w, h}) c.cs(v);
        int[] px = new int[n * w * h];
        // Frame k owns strip columns k·w to k·w + w - 1: with three 14-wide frames, column 20 gets
        // the second colour.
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
        // NONE writes null, for a target attached at run time.
        int i = c.neu(88);
        if (target == NONE) c.nul(); else c.ref(target);
        c.i32(property); c.bool(absolute);
        // The length counts seven header values, the times and the values. The values must number
        // times.length × channels, key by key: three keys of two channels is six.
        c.inl(); c.cs(7 + times.length + values.length);
        for (int v : new int[] {times.length, channels, 2, 0, 1, 0, -1}) c.cs(v);
        for (int t : times) c.cs(t);
        for (int v : values) c.cs(v);
        return i;
    }

    /**
     * Property 6 from 0 to 255 over 800 ms, absolute.
     */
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
        // A fixed system path; if the file is not there createFont throws and nothing is written.
        Font f = Font.createFont(Font.TRUETYPE_FONT, new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf")).deriveFont(13f);
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        FontMetrics fm = g.getFontMetrics(f);
        // LINE = ascent + descent, so every cell is a full line high.
        int asc = fm.getAscent(), h = asc + fm.getDescent(), x = 0;
        glyphs = new short[95 * 8];
        for (int ch = 32; ch < 127; ch++) {
            // At least 1 wide, so a glyph with no advance still gets a cell.
            int w = Math.max(1, fm.charWidth(ch)), r = (ch - 32) * 8;
            // x must stay below 32768 to survive the short cast.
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
            // Each glyph is clipped to its own cell, so an overhang cannot spill into its
            // neighbour.
            g.setClip(glyphs[r], 0, glyphs[r + 2], h);
            g.drawString(String.valueOf((char) ch), glyphs[r], asc);
        }
        atlas = new byte[x * h];
        // Drawn in white, so alpha alone carries the coverage: one byte a pixel, row by row.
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
        // The atlas is alpha only and tinted with rgb, so one glyph table serves every colour.
        c.neu(37); c.nul(); alphaImage(c, ATLAS_W, LINE, atlas, rgb);   // frames: ChunkReader takes the glyphs
        return i;
    }

    // ---- chunks (cache index: what reads it) ----

    static void empty(int idx) { new Chunk().end(idx, 0); }

    /** 1: loading indicator, a small white square (Widget places it bottom right). */
    static void loading() {
        Chunk c = new Chunk();
        c.neu(53); base(c, 0, 0, 16, 16, ACTIVE | PASS); argbImage(c, 16, 16, solid(256, 0xFFFFFFFF)); c.b(0); c.b(255);
        c.end(1, 1);
    }

    /** 54: fonts, slot 0 normal (white), slot 1 highlight (gold). */
    static void fonts() {
        // Chunk 8 is ended empty first, so the fonts' own indices start at 0.
        Chunk c = new Chunk(8);
        int normal = font(c, NONE, WHITE);
        // normal is the ChunkReader, and + 1 is the GlyphTable written right after it, which the
        // gold font shares.
        font(c, normal + 1, GOLD);
        c.end(54, 2);
    }

    /** 4: shared menu parts (BattleScene): slide tracks, item slide-in/out vectors, soft-key bar, bar timelines. */
    static void menuParts() {
        Chunk c = new Chunk();
        // Slots 0-10 stay null, so the first track is slot 11.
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
            2, 25, -14, -5,             // 13-14 cursor beside the roll button, 15-16 in a score cell's corner
            304, 48, W, 34,             // 17-18 width of the five-alike cell (classic, colour game), 19 slide distance, 20 cell height
            0, 0, 4, 96, 0, 0, W,       // 21-27 player boxes: icon gap, unused, margin, text width, cursor offsets, row length
            58, 0, 0, 0, 8,             // 28 kept dice drop by, 29-30 resting dice offsets, 31 dice x offset, 32 gap between boxes
            1, 2, 28,                   // 33 divisor (not 0), 34-35 cursor beside a die
            40, 200, 100,               // 36-37 dice spread, 38 label width
            69, 0, 6, 4, 0,             // 39 lifts the battle target mark onto the box's lower edge, 40 unused, 41 text
                                        // panel margin, 42 its lines (small), 43 key scheme
            H, H - BAR - 4, 80, 4, 0,   // 44 screen height, 45 picture bottom, 46 step, 47-48 text overlaps
            120, 240, 0, 0, 0,          // 49 panel width, 50 baseline, 51-53 unused
            64, 64, 64, 64,             // 54-57 chapter picture steps (DiceScreen)
            5, 0, 8, 9999};             // 58 text panel lines (medium), 59 unused, 60 lines (large), 61 farthest cursor distance
        // Slots 0-12 stay null, and the 49 numbers fill 13-61, 62 in all. W and H are read here,
        // so the landscape pass stores 480 and 320.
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
        softKey(c, true, "", 0);                               // label 0: no left key (menus select with the pad)
        for (String s : new String[] {"OK", "Start", "Done", "Select"}) softKey(c, true, s, 52);   // label 4: the match
        softKey(c, true, "Next", 7);                            // label 5: chapter card and ending go on (7)
        softKey(c, true, "Skip", 52);
        softKey(c, true, "Play", 7);                            // label 7: the free-play card
        softKey(c, false, "", 53);
        String[] right = {"Back", "Exit", "Cancel", "Back", "Menu", "Menu", "Skip"};
        int[] command = {-96, -14, -96, -96, -97, -103, -103}; // back to the screen below, quit, pause menu, main menu
        for (int k = 0; k < right.length; k++) softKey(c, false, right[k], command[k]);
        c.end(46, 20);
    }

    /** 55: slot 1 the player's starting name in the adventure (Board.loadBoard; StatusTextBuilder.playerLabel). */
    static void startText() {
        Chunk c = new Chunk();
        c.nul(); string(c, "You");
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

    /** 30: splash 2 (GameScreen2) and 49: intro (TitleScene): 0 root, 1 timeline; the screen hides child 1 of root child 0. */
    static void splash(int idx, int[] children, int rgb, String title, String subtitle) {
        Chunk c = new Chunk(children);
        node(c, 0, 0, W, H, 1);
        node(c, 0, 0, W, H, 4);
        backdrop(c, rgb);
        shape(c, 0, 0, W, 4, GOLD, 255, ACTIVE | PASS);
        int t = text(c, 0, 180, W, title, 1, false);
        text(c, 0, 250, W, subtitle, 1, false);
        timeline(c, 1); fadeIn(c, t);
        c.end(idx, 2);
    }

    /** The first screens: splash 1 (52), splash 2 (30) and the intro (49). */
    static void splashes() {
        splash1();
        splash(30, new int[] {54, 55, 56, 57, 4, 45, 46}, 0x14321E, "Dice game", "Roll, keep, score");
        splash(49, new int[] {54, 55, 56, 57, 4, 45, 46, 20, 10, 12, 14, 19}, 0x322814, "Intro", "Tap to go on");
    }

    /** 31: main menu (TitleScreen): 0 root (backdrop, title, menu), 1 the menu; each button's command. */
    static void mainMenu() {
        Chunk c = new Chunk(54, 55, 56, 57, 4, 45, 46);
        node(c, 0, 0, W, H, 1);
        node(c, 0, 0, W, H, 3);                                // panel: child 1 the title that BattleScene slides
        backdrop(c, NAVY);
        text(c, 0, 12, W, "Main menu", 1, false);
        // The 12 words and 12 commands pair by position.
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
        shape(c, 16, H / 2 - 100, W - 32, 200, PANEL, 255, ACTIVE | PASS);
        // message: layout node with the text, arrows node; DieSelector puts the buttons (36 high) right under the
        // centred text, so the box's middle is 18 above the screen's and the two sit in the middle of the panel
        int group = c.neu(98);
        // The box spans H/2 - 63 to H/2 + 27, so its middle is H/2 - 18 (177 to 267 in portrait).
        nodeFields(c, 32, H / 2 - 63, W - 64, 90, ACTIVE | PASS, 2);
        int layout = node(c, 0, 0, W - 64, 90, 1);
        int message = text(c, 0, 0, 0, "", 1, true);           // 0 wide: the box-wide size re-wraps it to its own height
        node(c, 0, 90, W - 64, 0, 2);                           // two scroll arrows, hidden (short messages)
        // Two blank UnitSprites, 0 × 0, with neither ACTIVE nor PASS.
        for (int k = 0; k < 2; k++) { c.neu(97); nodeFields(c, 0, 0, 0, 0, 0, 0); c.nul(); c.bool(false); c.b(0); c.cs(0); c.bool(false); }
        c.nul(); c.nul(); c.ref(layout); c.bool(true); c.bool(false); c.i32(1); c.i32(1); c.cs(0); c.ref(message);
        int row = node(c, 32, H / 2, W - 64, 36, 2);
        int yes = button(c, 0, 0, 120, 36, "Yes", 0, YES);
        int no = button(c, W - 64 - 120, 0, 120, 36, "No", 0, NO);
        // The null keeps slot 3, so yes and no are slots 4 and 5.
        c.ref(row); c.ref(group); c.nul(); c.ref(yes); c.ref(no);   // slots 1-5
        for (String s : new String[] {"Quit the game?", "Go back to the main menu?", "Go on with the saved game?",
                "Leave this game?", "Leave this game? It counts as a loss.", "Leave this game and start again?"}) string(c, s);
        c.nul();
        string(c, "Reset all progress?");
        c.end(43, 14);
    }

    static final int[] MENU = {54, 55, 56, 57, 4, 45, 46};           // child chunks of a menu screen (ModelCache)

    /** 34: options (OptionsScreen): 1 toggle rows, 2 hint, 3-7 toggles (sound, vibration, text speed, screen, tips), 8 screen row. */
    static void options() {
        Chunk c = new Chunk(MENU);
        screen(c, NAVY, "Options", 2);
        int[] t = new int[5], row = new int[5];
        String[][] words = {{"Off", "On"}, {"Off", "On"}, {"Slow", "Normal", "Fast"}, {"Portrait", "Landscape"},
            {"Once", "Off", "Always"}};
        int[][] modes = {{-82, -81}, {-92, -91}, {46, 47, 48}, {55, 56}, {10, 11, 12}};
        String[] labels = {"Sound", "Vibrate", "Text speed", "Screen", "Tips"};
        int[] commands = {-80, -90, 49, 54, 13};
        int menu = menu(c, 20, TOP, 5,
            k -> row[k] = toggleRow(c, k, labels[k], commands[k], modes[k].length, words(c, words[k], modes[k]), t, true));
        int hint = text(c, 0, H - BAR - 24, W, "Tap a side of a choice to change it", 1, false);
        // Slots 3-7 are the toggles in row order; slot 8 is row 3, the screen row.
        c.ref(menu); c.ref(hint); for (int x : t) c.ref(x); c.ref(row[3]);
        c.end(34, 9);
    }

    /** 38: statistics (StatsScreen): 1 list (BoardLayout pairs: label, value), 3-10 the values, 11 the unit. */
    static void stats() {
        Chunk c = new Chunk(MENU);
        screen(c, NAVY, "Statistics", 1);
        String[] labels = {"Classic best", "Battle best", "Same dice best", "Colours best", "Wins", "Losses", "Win rate",
            "Five alikes"};
        int w = W - 40, v[] = new int[8];
        int list = textGroup(c, 20, TOP, w, H - BAR - TOP - 8, 0, null, () -> {
            int i = node(c, 0, 0, w, 8 * LINE, 16);
            for (int k = 0; k < 8; k++) {
                text(c, 0, 0, w / 2, labels[k], 0, false); v[k] = text(c, w / 2, 0, w / 2, "", 2, false);
            }
            return i;
        });
        c.ref(list); c.nul(); for (int x : v) c.ref(x);
        string(c, " pts");
        c.end(38, 12);
    }

    /** 61: achievement names (0-13) and goals (14-27). */
    static void awards() {
        Chunk c = new Chunk();
        for (String s : new String[] {"Chapter 1", "Chapter 2", "Chapter 3", "Chapter 4", "Chapter 5", "Five alikes",
                "High roller", "Classic champ", "Colour master", "Colour champ", "Mirror champ", "Untouched", "Warrior",
                "Joker", "Finish chapter 1", "Finish chapter 2", "Finish chapter 3", "Finish chapter 4", "Finish chapter 5",
                "Roll five alike 10 times", "Score 300 in Classic", "Win 10 Classic games", "Score 400 in Colours",
                "Win 10 Colours games", "Win 10 Same dice games", "Win a battle unhurt", "Win 10 battles",
                "5 extra five alikes"}) string(c, s);
        c.end(61, 28);
    }

    /**
     * 51: achievements (GridScreen): 1 list whose layout node holds 14 rows (name, goal, dot leader, lock mark), item 0
     * a blank column a row (BoardLayout pattern 3 makes them the list's items: a list taller than the screen scrolls a row
     * a step); 3-16 names, 17-30 goals, 31-44 marks (shown once won).
     */
    static void achievements() {
        Chunk c = new Chunk(54, 55, 56, 57, 4, 45, 46, 61);
        screen(c, NAVY, "Achievements", 1);
        int w = W - 40, rh = 28, name[] = new int[14], goal[] = new int[14], mark[] = new int[14], lock[] = {NONE};
        // 14 rows of 28 plus the arrows is 406, under the 412 free in portrait. At 320 high the
        // list gets 252 and scrolls.
        int list = textGroup(c, 20, TOP, w, Math.min(14 * rh + AW, H - BAR - TOP), 14, k -> {
            int r = node(c, 0, k * rh, w, rh, 4);
            name[k] = textOf(c, 14, 0, w - 14, c.child(61, k), 0);
            goal[k] = textOf(c, 14, 0, w - 14, c.child(61, 14 + k), 2);
            text(c, 14, LINE - 6, w - 14, "", 0, false);                      // dot leader, filled at run time
            // PASS only: hidden until shown at run time.
            mark[k] = c.neu(53); base(c, 0, 4, 10, 10, PASS);
            if (lock[0] == NONE) lock[0] = argbImage(c, 10, 10, solid(100, 0xFF000000 | GOLD)); else c.ref(lock[0]);
            c.b(0); c.b(255);
            return r;
        }, () -> {
            int i = node(c, 0, 0, w, 14 * rh, 14);
            for (int r = 0; r < 14; r++) { node(c, 0, r * rh, w, rh, 3); for (int k = 0; k < 3; k++) text(c, 0, 0, w, "", 0, false); }
            return i;
        });
        c.ref(list); c.nul();
        for (int[] a : new int[][] {name, goal, mark}) for (int x : a) c.ref(x);
        c.end(51, 45);
    }

    /** 36: status (StatusPageScreen): 1 menu, 2 hint, 3-6 lines filled at run time, 7-10 their words. */
    static void status() {
        Chunk c = new Chunk(MENU);
        screen(c, NAVY, "Status", 6);
        // 180 unless the three rows would reach the hint; at 320 high it is 320 - 28 - 24 - 99 =
        // 169.
        int menu = menu(c, 40, Math.min(180, H - BAR - 24 - 3 * ROW), new String[] {"Chapters", "Characters", "Achievements"},
            new int[] {44, 39, 43});
        int hint = text(c, 0, H - BAR - 24, W, "Your adventure so far", 1, false), line[] = new int[4];
        for (int k = 0; k < 4; k++) line[k] = text(c, 20, TOP + 10 + 28 * k, W - 40, "", 0, false);
        c.ref(menu); c.ref(hint); for (int x : line) c.ref(x);
        for (String s : new String[] {" chapters won", " characters met", " awards won", "Keep rolling!"}) string(c, s);
        c.end(36, 11);
    }

    /** 35: pause menu (GameScreen3): 1 menu, 2-3 status words (2 other games, 3 quick game), 4 status line. */
    static void pause() {
        Chunk c = new Chunk(MENU);
        screen(c, PANEL, "Paused", 2);
        int menu = menu(c, 40, 100, new String[] {"Resume", "Options", "Help", "Leave game", "Main menu"}, new int[] {-106, -11, -12, 42, -15});
        int line = text(c, 0, 64, W, "", 1, false);
        c.ref(menu); string(c, "Game paused"); string(c, "Quick game paused"); c.ref(line);
        c.end(35, 5);
    }

    /** 33: help and about (MainMenuScreen): 1 four pages (title, BoardLayout text 3-6), 2 hint, 7-16 texts, 17-18 up/down. */
    static void help() {
        Chunk c = new Chunk(MENU);
        screen(c, NAVY, "Help", 4);
        int w = W - 20, h = 130, group[] = new int[4];                 // short pages: Up and Down scroll their text
        String[] titles = {"How to play", "Scoring", "Adventure", "About"};
        int pages = pager(c, 10, TOP, w, h, 4, PANEL, k -> page(c, k * w, w, h, () -> {
            text(c, 0, 0, w, titles[k], 1, false);
            // the text 0 wide: BoardLayout.layoutSingle's width re-wraps it, which gives it its own height again
            return group[k] = textGroup(c, 8, 24, w - 16, h - 28, 0, null, () -> text(c, 0, 0, 0, "", 0, true));
        }));
        int hint = text(c, 0, TOP + h + 6, W, "Arrows turn the page, Up and Down scroll", 1, false);
        int up = button(c, 20, TOP + h + 28, 130, 30, "Up", 0, BUTTON);
        int down = button(c, W - 150, TOP + h + 28, 130, 30, "Down", 0, BUTTON);
        c.ref(pages); c.ref(hint); for (int g : group) c.ref(g);
        for (String s : new String[] {   // How to play: lines enough to scroll; Adventure: 9-12 make one line
                "Roll up to three times.\nTap a die to keep it.\nShake or press Roll.\nScore in an empty box.\nThe best total wins.\n"
                    + "Each box scores once.",
                "Full house scores 25.\nSmall run 30, large run 40.\nFive alike scores 50.\n63 in the top boxes adds 35.",
                "Beat ", "the rivals ", "to win ", "the chapters.",
                "Dice game", " version ", " - ", "placeholder art"}) string(c, s);
        c.ref(up); c.ref(down);
        c.end(33, 19);
    }

    static final String[] NAMES = {"Ada", "Bo", "Cy", "Dee", "Eli", "Fay", "Gus", "Hal", "Ivy", "Jo"};

    /** 58: character names, slot = character index (TileQuery.getTile). */
    static void names() { Chunk c = new Chunk(); for (String s : NAMES) string(c, s); c.end(58, 10); }

    /** 47: chapter pictures 0-4, squares in the chapter's colour. */
    static void chapterPictures() {
        Chunk c = new Chunk();
        for (int rgb : new int[] {0x50A050, 0xC89650, 0x5082C8, 0x8C6EB4, 0xB45050}) argbImage(c, 40, 40, solid(1600, 0xFF000000 | rgb));
        c.end(47, 5);
    }

    /**
     * 37: chapters (DiceScreen): 1 five pages, 2 hint, 3 timeline of 4, 4 the row track (slides the pictures),
     * 5-14 picture pairs (locked, won = key 47), 15-19 "Locked" lines, 20-24 name lines, 25 "Locked", 27-31 names.
     */
    static void chapters() {
        Chunk c = new Chunk(54, 55, 56, 57, 4, 45, 46, 47);
        screen(c, NAVY, "Chapters", 3);
        int pages = pager(c, 20, TOP, W - 40, 40, 5, PANEL,
            k -> choice(c, k * (W - 40), W - 40, 40, "Chapter " + (k + 1), 0));
        int hint = text(c, 0, H - BAR - 24, W, "Won chapters show their picture", 1, false);
        // the strip holds all five (it slides them by the steps; a picture past its right edge would not be drawn)
        int row = node(c, 0, 120, W + 4 * 64, 100, 20), pic[] = new int[10], line[] = new int[10], locked = NONE;
        for (int k = 0; k < 5; k++) {
            int x = W / 2 - 20 + 64 * k;                            // steps = layout numbers 54-57
            for (int won = 0; won < 2; won++) {
                // The locked picture is drawn; the won one is PASS only, so hidden until shown.
                pic[2 * k + won] = c.neu(53); base(c, x, 0, 40, 40, won == 0 ? ACTIVE | PASS : PASS);
                if (won == 1) c.ref(c.child(47, k));
                else if (locked == NONE) locked = argbImage(c, 40, 40, solid(1600, 0xFF606060)); else c.ref(locked);
                c.b(0); c.b(127);
            }
            line[k] = text(c, x - 10, 44, 60, "", 1, false);
            line[5 + k] = text(c, x - 10, 62, 60, "", 1, false);
        }
        c.ref(pages); c.ref(hint);
        timeline(c, 1); int slide = track(c, row, 1, false, 2, new int[] {0, 200}, 0, 0, 0, 0);
        c.ref(slide);
        for (int x : pic) c.ref(x);
        for (int x : line) c.ref(x);
        string(c, "Locked"); c.nul();
        for (String s : new String[] {"Farm", "Town", "Port", "Hills", "Castle"}) string(c, s);
        c.end(37, 32);
    }

    static final int[] PAGE = {11, 18, 10, 14, 16, 13, 15, 9, 12, 17};   // ListScreen.pageResource: character -> cache index
    static final int PW = 64, PH = 80;

    /** 9-18: portrait page of a character: slot 0 a BlockReader (a one-colour palette PNG recoloured by a SaveBlock). */
    static void portrait(int who) {
        Chunk c = new Chunk();
        // All 5120 palette indices are 0, so the whole page is palette entry 0's colour.
        c.neu(43); pngImage(c, PW, PH, new byte[PW * PH], 0); c.bool(false);
        // Hue who/10 spaces the ten characters 36° apart; the mask drops the alpha byte HSBtoRGB
        // sets.
        palette(c, false, Color.HSBtoRGB(who / 10f, 0.6f, 0.8f) & 0xFFFFFF);
        c.end(PAGE[who], 1);
    }

    static final int[] GALLERY = {9, 0, 4, 2, 6, 8, 7, 5, 3, 1};          // GameScreen.mapIndex: page -> character
    static final String[] STYLE = {"Calm", "Bold", "Wild", "Slow", "Sharp", "Lucky", "Shy", "Loud", "Smart", "Cool"},
        LIKES = {"Sixes", "Runs", "Pairs", "Chance", "Fives", "Ones", "Full house", "Threes", "Fours", "Twos"};

    /**
     * 40: characters (GameScreen): 1 ten pages (name = key 58, BoardLayout triples 3-12), 2 hint, 13/14 ListScreen
     * frame and panel, 15-24 SaveBlock (locked palette), 25 "???", 26 "Locked", 27 how to unlock, 28-29 timelines.
     */
    static void gallery() {
        Chunk c = new Chunk(54, 55, 56, 57, 4, 45, 46, 58);
        screen(c, NAVY, "Characters", 3);
        // 150 in portrait; at 320 high, 320 - 28 - 40 - 108 = 144, leaving room below for the hint
        // and the 80-high picture.
        int w = W - 20, h = Math.min(150, H - BAR - TOP - 108), group[] = new int[10];   // below: the hint, the 80 high picture
        int pages = pager(c, 10, TOP, w, h, 10, PANEL, k -> item(c, k * w, w, h, 0, 2, () -> {
            int who = GALLERY[k];
            textOf(c, 0, 0, w, c.child(58, who), 1);
            group[k] = textGroup(c, 8, 24, w - 16, h - 28, 0, null, () -> {
                int i = node(c, 0, 0, w - 16, 3 * LINE, 9);
                for (String s : new String[] {"Style: ", STYLE[who], "", "Likes: ", LIKES[who], "", "Home: ",
                        AdventureChunks.PLACES[who], ""}) text(c, 0, 0, w - 16, s, 0, false);
                return i;
            });
        }));
        int hint = text(c, 0, TOP + h + 4, W, "", 1, false), view[] = listViews(c, TOP + h + 24, H - BAR - TOP - h - 28);
        c.ref(pages); c.ref(hint); for (int g : group) c.ref(g); c.ref(view[0]); c.ref(view[1]);
        // One palette written with its type at slot 15; slots 16-24 refer back to it.
        int locked = palette(c, true, 0x505058);
        for (int k = 1; k < 10; k++) c.ref(locked);
        string(c, "???"); string(c, "Locked"); string(c, "Win to meet them");
        timeline(c, 0); timeline(c, 0);
        c.end(40, 30);
    }

    static final String[] TYPES = {"Classic", "Colours", "Same dice", "Battle"};          // rows: game types 0, 2, 1, 3

    /**
     * 32: custom game (RollScreen): 1 menu (game type, players, rivals toggles, start), 2 hint, 3-5 toggles,
     * 6/7 ListScreen frame and panel, 8-11 rules per game type, 12/13 timelines.
     */
    static void customGame() {
        Chunk c = new Chunk(MENU);
        screen(c, NAVY, "Custom game", 3);
        int[] t = new int[3];
        // (W - 2 × TW) / 2 centres the 280-wide rows: x 20 in portrait, 100 in landscape.
        int menu = menu(c, (W - 2 * TW) / 2, TOP, 4, k -> k == 0 ? toggleRow(c, 0, "Game", 3, 4, words(c, TYPES, 26, 26, 26, 26), t, true)
            : k == 1 ? toggleRow(c, 1, "Players", 4, 4, words(c, new String[] {"1", "2", "3", "4"}, 26, 26, 26, 26), t, true)
            : k == 2 ? toggleRow(c, 2, "Rivals", 38, 2, words(c, new String[] {"Computer", "Human"}, 52, 52), t, true)
            : button(c, 0, 3 * ROW, 2 * TW, TH, "Start", 52, YES));
        // Below the four rows and the arrow row: 40 + 4 × 33 + 14 = 186.
        int y = TOP + 4 * ROW + AW, hint = text(c, 0, y + 4, W, "Set up your game", 1, false);
        int[] view = listViews(c, y + 24, H - BAR - y - 28);
        c.ref(menu); c.ref(hint); for (int x : t) c.ref(x); c.ref(view[0]); c.ref(view[1]);
        for (String s : new String[] {"Classic: thirteen turns, the best total wins.",
                "Colours: coloured dice and four more boxes, seventeen in all.",
                "Same dice: two players get the same rolls.",
                "Battle: top boxes heal, the others hit a rival, five alike hits all, chance gambles. A used box rests"
                    + " three turns. The last one standing wins."}) string(c, s);
        timeline(c, 0); timeline(c, 0);
        c.end(32, 14);
    }

    static final int[] RIVAL = {9, 0, 4, 2, 8, 6, 5, 3, 7, 1};             // DiceRollScreen.characterAt: choice -> character

    /**
     * 39: rivals (DiceRollScreen): 1 menu (you, rival 1-3 toggles), 2 hint, 3 a note shown on row 0, 4 the start note,
     * 5-8 toggles (5 one choice, 6-8 the ten characters: name and style), 9/10 ListScreen frame and panel, 11-13 timelines.
     */
    static void rivals() {
        Chunk c = new Chunk(54, 55, 56, 57, 4, 45, 46, 58, 48);
        screen(c, NAVY, "Rivals", 5);
        int[] t = new int[4], mark = new int[2];
        int left = (W - 2 * TW) / 2;                                            // the rows centred
        int menu = menu(c, left, TOP, 4, k -> k == 0 ? toggleRow(c, 0, "You", 27, 1, words(c, new String[] {"Player"}, 27), t, true)
            : toggleRow(c, k, "Rival " + k, 27, 10,
                j -> choice(c, j * TW, TW, TH, NAMES[RIVAL[j]] + ", " + STYLE[RIVAL[j]].toLowerCase(), 27), t, true));
        int y = TOP + 4 * ROW + AW, hint = text(c, 0, y + 30, W, "Pick who you play", 1, false);
        for (int k = 0; k < 2; k++) {
            mark[k] = node(c, left + k * (TW + 20), y + 2, TW - 20, 24, 2);
            shape(c, 0, 0, TW - 20, 24, k == 0 ? BUTTON : YES, 255, ACTIVE | PASS);
            text(c, 0, (24 - LINE) / 2, TW - 20, k == 0 ? "You go first" : "Done: play", 1, false);
        }
        int[] view = listViews(c, y + 50, H - BAR - y - 54);
        c.ref(menu); c.ref(hint); c.ref(mark[0]); c.ref(mark[1]); for (int x : t) c.ref(x); c.ref(view[0]); c.ref(view[1]);
        timeline(c, 0); timeline(c, 0); timeline(c, 0);
        c.end(39, 14);
    }

    /** 5, 6, 7: sound names for sounds 0, 1-13 and 14-25 (files in res/raw). */
    static void sounds(int idx, String... names) {
        Chunk c = new Chunk();
        for (String s : names) sound(c, s);
        c.end(idx, names.length);
    }

    /**
     * Stores the array ended last for idx. If idx has no chunk yet, the entry stays null.
     */
    static void put(int idx, int... tableEntries) { for (int e : tableEntries) entries[e] = chunks.get(idx); }

    public static void main(String[] args) throws Exception {
        makeGlyphs();
        // Ended empty first because other chunks list them as children; the portrait pages then
        // replace 10, 12 and 14.
        for (int idx : new int[] {8, 57, 26, 20, 10, 12, 14, 19, 48}) empty(idx);
        AdventureChunks.texts();
        for (int who = 0; who < 10; who++) portrait(who);            // pages 9-18, before the intro (49) holding 10, 12, 14
        loading(); fonts(); menuParts(); startText(); layoutNumbers(); softKeys();
        splashes();
        mainMenu(); dialogs();
        names(); awards(); chapterPictures();
        options(); stats(); achievements(); status(); pause(); help(); chapters(); gallery(); customGame(); rivals();
        AdventureChunks.write();
        sounds(5, "click");
        sounds(6, "chime", "jingle", "jingle", "jingle", "jingle", "jingle", "jingle", "jingle", "jingle", "jingle",
            "jingle", "jingle", "fanfare");
        sounds(7, "music", "music", "music", "music", "roll", "roll", "music", "score", "music", "attack", "heal", "gamble");
        put(1, 1); put(5, 5); put(6, 6); put(7, 7); put(55, 55); put(56, 56); put(57, 57);
        put(4, 65, 66); put(8, 67, 68); put(10, 71, 72); put(12, 75, 76); put(14, 79, 80); put(19, 89, 90);
        put(20, 91, 92); put(26, 103, 104); put(30, 111, 112); put(31, 113, 114); put(43, 137, 138);
        put(45, 141, 142); put(46, 143, 144); put(49, 149, 150); put(52, 155, 156); put(54, 159, 160);
        put(32, 115, 116); put(33, 117, 118); put(34, 119, 120); put(35, 121, 122); put(36, 123, 124); put(37, 125, 126);
        put(38, 127, 128); put(39, 129, 130); put(40, 131, 132); put(47, 145, 146); put(51, 153, 154); put(58, 58); put(61, 61);
        // Page idx goes to entries 51 + 2·idx and 52 + 2·idx, so 9-18 fill 69-88.
        for (int idx = 9; idx <= 18; idx++) put(idx, 51 + 2 * idx, 52 + 2 * idx);

        MatchChunks.match();                                          // 44: the match and its child chunks, last

        // landscape forms (device type 1, the even entries) of the screens whose portrait layout can't fit 480x320
        W = 480; H = 320;
        // The constants computed at class load, TW and TH, keep their portrait values.
        menuParts(); layoutNumbers(); softKeys(); mainMenu(); dialogs(); options(); pause();
        // Only the even entries; the odd ones keep the portrait arrays put earlier.
        put(4, 66); put(45, 142); put(46, 144); put(31, 114); put(43, 138); put(34, 120); put(35, 122);
        customGame(); rivals(); chapters(); status(); gallery(); stats(); achievements(); help();
        put(32, 116); put(39, 130); put(37, 126); put(36, 124); put(40, 132); put(38, 128); put(51, 154); put(33, 118);
        splashes(); put(52, 156); put(30, 112); put(49, 150);           // a phone held sideways starts wide
        AdventureChunks.writeWide();
        MatchChunks.match();

        // header (L = 0: one segment; T = total size), then count and offsets, then each distinct chunk once
        Chunk table = new Chunk();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // byte[] keys compare by identity, so only the same array is stored once, e.g. the two
        // entries of one put, or every empty entry sharing none.
        Map<byte[], Integer> at = new HashMap<>();
        // 13 zero bytes are what end() writes for a chunk with no slots and no objects.
        byte[] none = new byte[13];
        // 8 + 2 + 4 × 161 = 654: two header ints, the count, then one offset per entry.
        int start = 8 + 2 + 4 * entries.length;                 // a count of 161 is a 2-byte compact short
        int[] offset = new int[entries.length];
        for (int e = 0; e < entries.length; e++) {
            byte[] chunk = entries[e] == null ? none : entries[e];
            // Offsets count from the start of the file.
            if (!at.containsKey(chunk)) { at.put(chunk, start + body.size()); body.writeBytes(chunk); }
            offset[e] = at.get(chunk);
        }
        // The second int is the whole file's size.
        table.i32(0); table.i32(start + body.size()); table.cs(entries.length);
        for (int o : offset) table.i32(o);
        table.out.writeBytes(body.toByteArray());
        File dir = new File(args[0]);
        dir.mkdirs();
        Files.write(new File(dir, "gamelib.0").toPath(), table.out.toByteArray());
    }
}
