/*
 * Wraps the Android system vibrator in one instance per GameContext, which getInstance creates on
 * first use, and only vibrates while the enabled flag is set.
 */
package unnamed;

import android.os.Vibrator;

import ca.lanredex.flight.yahtzeeadv.FlAndroidApp;

public final class VibrationManager {
    public Vibrator vibrator = (Vibrator)FlAndroidApp.instance.getSystemService("vibrator");
    public boolean vibrationEnabled;

    public static VibrationManager getInstance() {
        if (GameContext.current().vibrationManager == null) {
            GameContext.current().vibrationManager = new VibrationManager();
        }
        return GameContext.current().vibrationManager;
    }

    public final void vibrateFor(int vibrationTime) {
        // The requested time is divided by GameLimits.getMinValue() before it is passed as
        // milliseconds; integer division drops any remainder.
        long duration = vibrationTime / GameLimits.getMinValue();
        if (this.vibrationEnabled) {
            this.vibrator.vibrate(duration);
        }
    }

    public final void setVibrationEnabled(boolean bl) {
        if (this.vibrationEnabled != bl) {
            this.vibrationEnabled = bl;
            // Turning vibration off also stops one already running; turning it on starts nothing.
            if (!bl) {
                this.cancelVibration();
            }
        }
    }

    public final void cancelVibration() {
        this.vibrator.cancel();
    }
}
