package unnamed;

/**
 * Fixed layout constants in pixels.
 */
public final class LayoutMetrics {
    public static int getLineWidth() {
        return 1;
    }

    public static int getCellSize() {
        return 16;
    }

    public static int getPadding() {
        return 4;
    }

    public static int getHeaderHeight() {
        return 24;
    }
}
