package unnamed;

/**
 * The version numbers and the header height in pixels.
 */
public final class LayoutMetrics {
    public static int majorVersion() {
        return 1;
    }

    public static int minorVersion() {
        return 16;
    }

    public static int patchVersion() {
        return 4;
    }

    public static int getHeaderHeight() {
        return 24;
    }
}
