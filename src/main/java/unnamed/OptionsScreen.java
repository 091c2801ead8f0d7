/*
 * Settings screen for sound, vibration, game mode, screen orientation and text speed. update lays
 * out each toggle group with the stored value and tags its arrows with a key code that canEnter
 * later recognises. canEnter reads the chosen item's code, stores the matching setting, and gives
 * sound or vibration feedback. openedFromPause is captured once, when the screen object is built.
 */
package unnamed;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import ca.lanredex.flight.yahtzeeadv.FlAndroidApp;

/**
 * Options menu: each toggle's selected item carries a key code, and canEnter maps that code onto
 * the settings.
 */
public final class OptionsScreen extends SavedSlotScreen {

    /**
     * Evaluated at construction, so it reflects whether the pause menu was on top at that moment,
     * not later.
     */
    public boolean openedFromPause = GameApp.getApp().commandRouter.isPauseMenuOnTop();

    private static void setToggle(ItemGroup2 group, int radioValue, int arrowValue) {
        ScreenLayoutHelper.layoutScreen(group);
        group.selectIndex(radioValue);
        // The byte cast keeps only the low eight bits; the codes used here, -90 to 54, fit
        // unchanged.
        group.firstArrow.mode = (short) (byte) arrowValue;
        group.secondArrow.mode = (short) (byte) arrowValue;
    }

    private int readOption(int groupId) {
        ItemGroup2 group = ItemGroup2.castItem(slot.getSlot(groupId));
        // Returns the code of the group's selected item.
        return group.itemAt(group.selectedIndex).mode;
    }

    @Override
    public final boolean canEnter(int key) {
        SettingsStore store = GameApp.getApp().settingsStore;
        boolean soundChanged = false;
        boolean vibrationChanged = false;
        int forwardedKey = key;

        // For -80 and -90, the key sent to the parent is replaced by the selected item's code.
        if (key == -80) {
            int soundVal = readOption(3);
            forwardedKey = soundVal;
            // Computed before super acts, comparing the chosen code -81 with the sound setting as
            // it stood beforehand; only then does the sample sound play afterwards.
            soundChanged = (soundVal == -81) && !SettingsStore.getSound();
        }

        if (key == -90) {
            int vibrationVal = readOption(4);
            forwardedKey = vibrationVal;
            vibrationChanged = (vibrationVal == -91) && !SettingsStore.getVibration();
        }

        boolean result = super.canEnter(forwardedKey);

        SoundMenu soundMenu = GameApp.getApp().sounds;
        if (soundChanged) {
            soundMenu.playSoundOnce(1);
        }
        if (vibrationChanged) {
            // Vibrates for 550 under the same before-and-after test as sound.
            soundMenu.vibrateFor(550);
        }

        if (key == 13) {
            int mode = readOption(7);
            int modeIndex;
            // Mode codes 10, 11 and 12 map to 0, 1 and 2; any other code stores 3.
            switch (mode) {
                case 10:
                    modeIndex = 0;
                    break;
                case 11:
                    modeIndex = 1;
                    break;
                case 12:
                    modeIndex = 2;
                    break;
                default:
                    modeIndex = 3;
                    break;
            }
            store.setMode(modeIndex);
        }

        if (key == 54) {
            int orientVal = readOption(6);
            // Code 55 asks for portrait and 56 for landscape; any other code leaves the
            // orientation as it is.
            switch (orientVal) {
                case 55:
                    FlAndroidApp.instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case 56:
                    FlAndroidApp.instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
            }
        }

        if (key == 49) {
            int speedVal = readOption(5);
            int slotIndex;
            // Speed codes 46, 47 and 48 map to 0, 1 and 2; anything else gives 3, which is stored
            // straight into textSpeed.
            switch (speedVal) {
                case 46:
                    slotIndex = 0;
                    break;
                case 47:
                    slotIndex = 1;
                    break;
                case 48:
                    slotIndex = 2;
                    break;
                default:
                    slotIndex = 3;
                    break;
            }
            store.textSpeed = slotIndex;
        }

        // The result is the parent's answer to the forwarded key; the settings stored above do not
        // change it.
        return result;
    }

    @Override
    public final boolean onCommand(Widget2 item, int command, int param) {
        boolean handled = super.onCommand(item, command, param);

        // A UnitSprite toggle in phase -1 switches the soft keys: labels 769 when param is 1,
        // otherwise 768.
        if (command == -127 && (item instanceof UnitSprite)) {
            UnitSprite toggle = (UnitSprite) item;
            if (toggle.phase == -1) {
                if (param == 1) {
                    this.softKeys.setLabels(769);
                } else {
                    this.softKeys.setLabels(768);
                }
            }
        }

        if (command == -125 && param == 3) {
            if (slotData.isAncestorOf(item)) {
                // A press on a slot row replays that row's key code through canEnter, so the
                // mapping above is applied.
                handled = canEnter(((UnitSprite) item).mode);
            }
        }

        return handled;
    }

    @Override
    public final void update() {
        super.update();
        this.cursorSlot = TextBlock.from(slot.getSlot(2));

        SettingsStore store = GameApp.getApp().settingsStore;

        // Each toggle's arrow code equals the key canEnter handles for that group: -80 for sound,
        // -90 for vibration, 13 for mode, 54 for orientation and 49 for speed.
        setToggle(ItemGroup2.castItem(slot.getSlot(3)),
                SettingsStore.getSound() ? 1 : 0, -80);

        setToggle(ItemGroup2.castItem(slot.getSlot(4)),
                SettingsStore.getVibration() ? 1 : 0, -90);

        setToggle(ItemGroup2.castItem(slot.getSlot(7)),
                store.mode, 13);

        FlAndroidApp app = FlAndroidApp.instance;
        int orientation = app.getResources().getConfiguration().orientation;
        // The orientation toggle reflects the current configuration, with landscape as 1 and
        // anything else as 0.
        setToggle(ItemGroup2.castItem(slot.getSlot(6)),
                orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0, 54);

        setToggle(ItemGroup2.castItem(slot.getSlot(5)),
                store.textSpeed, 49);

        // The row is shown only when the screen was not opened from the pause menu (group 13).
        UnitSprite.cast(slot.getSlot(8)).setVisible(!openedFromPause);

        LayoutManager.spaceItems(slotData, 0);
        slotData.selectIndex(savedSlot);
        this.softKeys.setLabels(768);
    }

    @Override
    public final void reset() {
        super.reset();
        LayoutManager.arrangeRows(slotData);
    }
}
