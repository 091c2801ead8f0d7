package unnamed;

public final class SoundMenu
{
    public ResourceSlots soundSlots;
    public boolean enabled;
    public StateHolder view;
    
    /**
     * Plays the game's sounds; the vibration members drive the vibrator. Construction always switches
     * vibration on.
     */
    public SoundMenu() {
        super();
        this.soundSlots = new ResourceSlots();
        this.view = EffectManager.getInstance().getLayer(0);
        this.enabled = true;
        VibrationManager.getInstance().setVibrationEnabled(true);
    }

    public static boolean isVibrationOn() {
        return VibrationManager.getInstance().vibrationEnabled;
    }

    public static void setVibrationOn(final boolean vibrationEnabled) {
        VibrationManager.getInstance().setVibrationEnabled(vibrationEnabled);
    }

    /**
     * Does nothing while disabled. Otherwise it attaches the sound, sets its looping, then starts
     * the view.
     */
    private void playSlot(final int index, final boolean looping) {
        if (this.enabled) {
            this.view.attach(this.soundSlots.getSoundFile(index));
            this.view.setLooping(looping);
            this.view.start();
        }
    }

    public static void stopVibration() {
        VibrationManager.getInstance().cancelVibration();
    }

    private void playSoundAt(final int index, final boolean looping) {
        this.playSlotAt(index, looping);
    }

    /**
     * Plays the slot the same way playSound does.
     */
    private void playSoundOnceAt(final int index, final boolean looping) {
        this.playSound(index, looping);
    }

    private void hideAll() {
        this.view.stop();
        this.view.attach(null);
    }

    private void clearAll() {
        this.hideAll();
    }

    private void clear() {
        this.view.stop();
        this.view.attach(null);
    }

    public final void playSound(final int n) {
        this.playSoundAt(n, false);
    }

    public final void playSlotAt(final int index, final boolean looping) {
        this.playSlot(index, looping);
    }

    /**
     * Disabling calls stop on the view but leaves the attached sprite in place.
     */
    public final void setEnabled(final boolean enabled) {
        this.enabled = enabled;
        if (!this.enabled) {
            this.view.stop();
        }
    }

    public final void stopPlayback() {
        this.clearAll();
    }

    public final void playSoundOnce(final int n) {
        this.playSoundOnceAt(n, false);
    }

    public final void playSound(final int index, final boolean looping) {
        this.playSlot(index, looping);
    }

    public final void stopAll() {
        this.clear();
    }

    /**
     * Vibrates only when the setting is on.
     */
    public final void vibrateFor(final int vibrationTime) {
        if (isVibrationOn()) {
            VibrationManager.getInstance().vibrateFor(vibrationTime);
        }
    }
}
