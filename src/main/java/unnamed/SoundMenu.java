package unnamed;

public final class SoundMenu
{
    public ResourceSlots hud;
    public boolean enabled;
    public StateHolder view;
    
    /**
     * Plays the game's sounds; the vibration members drive the vibrator. Construction always switches
     * vibration on.
     */
    public SoundMenu() {
        super();
        this.hud = new ResourceSlots();
        this.view = EffectManager.getInstance().getLayer(0);
        this.enabled = true;
        VibrationManager.getInstance().setVibrationEnabled(true);
    }

    public static boolean isSoundOn() {
        return VibrationManager.getInstance().vibrationEnabled;
    }

    public static void setSound(final boolean vibrationEnabled) {
        VibrationManager.getInstance().setVibrationEnabled(vibrationEnabled);
    }

    /**
     * Does nothing while disabled. Otherwise it attaches the sound, sets its looping, then starts
     * the view.
     */
    private void playSlot(final int index, final boolean looping) {
        if (this.enabled) {
            this.view.attach(this.hud.getSprite(index));
            this.view.setEnabled(looping);
            this.view.start();
        }
    }

    public static void stopSound() {
        VibrationManager.getInstance().cancelVibration();
    }

    private void showSlotAnim(final int n, final boolean b) {
        this.playSlotAt(n, b);
    }

    /**
     * Plays the slot the same way playSound does.
     */
    private void hideSlotAnim(final int n, final boolean b) {
        this.showSlot(n, b);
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

    public final void show(final int n) {
        this.showSlotAnim(n, false);
    }

    public final void playSlotAt(final int n, final boolean b) {
        this.playSlot(n, b);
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

    public final void hide() {
        this.clearAll();
    }

    public final void hideSlot(final int n) {
        this.hideSlotAnim(n, false);
    }

    public final void showSlot(final int n, final boolean b) {
        this.playSlot(n, b);
    }

    public final void stopAll() {
        this.clear();
    }

    /**
     * Vibrates only when the setting is on.
     */
    public final void playSound(final int vibrationTime) {
        if (isSoundOn()) {
            VibrationManager.getInstance().vibrateFor(vibrationTime);
        }
    }
}
