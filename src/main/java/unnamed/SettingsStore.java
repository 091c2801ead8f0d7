/*
 * Keeps sound and vibration, which are forwarded to the app and SoundMenu, along with a mode, four
 * flags and a text speed. writeTo and readFrom store them in a ByteBuffer in one fixed field order
 * that both must share. Flags change only in mode 0 and are cleared on entering it.
 */
package unnamed;

public final class SettingsStore {

    public static void setSound(boolean on) {
        GameApp.getApp().sounds.setEnabled(on);
    }

    public static boolean getSound() {
        return GameApp.getApp().sounds.enabled;
    }

    public static void setVibration(boolean on) {
        SoundMenu.setVibrationOn(on);
    }

    public static boolean getVibration() {
        return SoundMenu.isVibrationOn();
    }

    public final void setMode(int mode) {
        this.mode = mode;
        if (mode == 0) {
            clearFlags();
        }
    }

    public final void setFlag(int index, boolean value) {
        if (mode == 0) {
            flags[index] = value;
        }
    }

    public final boolean getFlag(int index) {
        return flags[index];
    }

    public final boolean isEnabled(int index) {
        // && binds tighter than ||, so mode 2 enables all, mode 1 enables none, and mode 0 with
        // flags[2] set disables only index 2.
        return mode == 2 || mode == 0 && !flags[index];
    }

    private void clearFlags() {
        for (int i = 0; i < 4; i++) {
            flags[i] = false;
        }
    }

    public final void readFrom(ByteBuffer b) {
        if (b.hasData()) {
            boolean sound = b.readBoolean();
            // These fields are read only to stay aligned with writeTo's layout.
            b.readShort();
            b.readByte();
            b.readBoolean();
            b.readShort();
            b.readShort();
            boolean music = b.readBoolean();
            b.readInt();
            final byte mode = b.readByte();
            for (int i = 0; i < 4; i++) {
                flags[i] = b.readBoolean();
            }
            textSpeed = b.readByte();
            setSound(sound);
            // The value named music was written from getVibration and goes back to vibration.
            setVibration(music);
            // Assigned directly rather than through setMode, so the loaded flags survive a saved
            // mode of 0.
            this.mode = mode;
        }
    }

    /**
     * Fixed placeholder values fill unused fields. The trailing true marks the buffer as holding
     * settings, which readFrom checks.
     */
    public final void writeTo(ByteBuffer b) {
        final boolean sound = getSound();
        final boolean music = getVibration();
        b.writeFlag(sound);
        b.writeShort((short)255);
        b.writeByte((byte)0);
        b.writeFlag(false);
        b.writeShort((short)0);
        b.writeShort((short)0);
        b.writeFlag(music);
        b.writeInt(1);
        b.writeByte((byte)mode);
        for (int i = 0; i < 4; i++) {
            b.writeFlag(flags[i]);
        }
        b.writeByte((byte)textSpeed);
        b.setHasData(true);
    }

    public SettingsStore() {
        mode = 1;
        textSpeed = 1;
        flags = new boolean[4];
        clearFlags();
    }

    public int mode;
    public boolean[] flags;
    public int textSpeed;

}
