/*
 * Reads integer settings by key from one chunk held in the app's model cache. Every accessor calls
 * lookup with its own fixed key. lookup gets the chunk, reads the int stored at that key and
 * releases the slot again, so nothing is kept between calls and each read costs one cache get and
 * one release.
 */
package unnamed;

public final class SettingsReader
{
    /**
     * Holds no state; every accessor is static.
     */
    public SettingsReader()
    {
    }

    /**
     * The accessors differ only in the key they pass to lookup; for example, raisedDieOffsetY
     * reads key 28 and maxCursorDistance reads key 61.
     */
    public static int readSetting16()
    {
        return lookup(16);
    }

    public static int raisedDieOffsetY()
    {
        return lookup(28);
    }

    public static int readSetting20()
    {
        return lookup(20);
    }

    public static int expandedPanelWidth()
    {
        return lookup(18);
    }

    public static int readSetting30()
    {
        return lookup(30);
    }

    public static int readSetting15()
    {
        return lookup(15);
    }

    public static int readSetting49()
    {
        return lookup(49);
    }

    public static int playerBoxGap()
    {
        return lookup(32);
    }

    public static int maxCursorDistance()
    {
        return lookup(61);
    }

    public static int collapsedPanelWidth()
    {
        return lookup(17);
    }

    public static int listTextMargin()
    {
        return lookup(41);
    }

    public static int boardCursorOffsetX()
    {
        return lookup(13);
    }

    public static int readSetting45()
    {
        return lookup(45);
    }

    public static int readSetting27()
    {
        return lookup(27);
    }

    public static int readSetting19()
    {
        return lookup(19);
    }

    public static int readSetting24()
    {
        return lookup(24);
    }

    public static int readSetting56()
    {
        return lookup(56);
    }

    public static int readSetting37()
    {
        return lookup(37);
    }

    public static int dieCursorOffsetX()
    {
        return lookup(34);
    }

    public static int readSetting50()
    {
        return lookup(50);
    }

    public static int readSetting44()
    {
        return lookup(44);
    }

    public static int playerBoxLayout()
    {
        return lookup(40);
    }

    public static int boardCursorOffsetY()
    {
        return lookup(14);
    }

    public static int readSetting46()
    {
        return lookup(46);
    }

    public static int readSetting25()
    {
        return lookup(25);
    }

    public static int readSetting58()
    {
        return lookup(58);
    }

    public static int readSetting57()
    {
        return lookup(57);
    }

    public static int readSetting55()
    {
        return lookup(55);
    }

    public static int readSetting60()
    {
        return lookup(60);
    }

    public static int readSetting43()
    {
        return lookup(43);
    }

    public static int readSetting26()
    {
        return lookup(26);
    }

    public static int readSetting42()
    {
        return lookup(42);
    }

    public static int readSetting31()
    {
        return lookup(31);
    }

    public static int readSetting36()
    {
        return lookup(36);
    }

    public static int readSetting47()
    {
        return lookup(47);
    }

    public static int readSetting54()
    {
        return lookup(54);
    }

    public static int readSetting23()
    {
        return lookup(23);
    }

    public static int readSetting29()
    {
        return lookup(29);
    }

    public static int readSetting39()
    {
        return lookup(39);
    }

    public static int readSetting21()
    {
        return lookup(21);
    }

    public static int readSetting48()
    {
        return lookup(48);
    }

    public static int readSetting38()
    {
        return lookup(38);
    }

    public static int readSetting33()
    {
        return lookup(33);
    }

    public static int dieCursorOffsetY()
    {
        return lookup(35);
    }

    public static int readSetting22()
    {
        return lookup(22);
    }

    public static int readSetting51()
    {
        return lookup(51);
    }

    public static int readSetting52()
    {
        return lookup(52);
    }

    private static int lookup(int key)
    {
        // The chunk id is fixed, so all settings come from the same chunk. The value is read into
        // a local before the slot is released, which lets the slot be handed back before the
        // method returns.
        ModelCache cache = GameApp.getApp().modelCache;
        ChunkSlot slot = cache.get(1078362157);
        int value = slot.data.getInt(key);
        cache.release(slot);
        return value;
    }
}
