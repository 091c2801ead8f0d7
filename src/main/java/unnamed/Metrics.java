package unnamed;

/**
 * Text-line overlaps used when three text blocks are stacked in one column, read from the layout
 * settings.
 */
public final class Metrics {
    /**
     * Each call reads the setting again rather than keeping a value.
     */
    public static int paddingTop() {
        return SettingsReader.readSetting47();
    }

    public static int paddingBottom() {
        return SettingsReader.readSetting48();
    }
}
