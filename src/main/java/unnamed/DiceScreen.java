package unnamed;

/**
 * Chapters screen that highlights one of five chapter pictures and slides a layout track between
 * them; currentIndex is the highlighted chapter and offset the track position summed from steps.
 */
public final class DiceScreen extends SavedSlotScreen {
    public ShortStateHolder layoutData;
    public TaskGroup overlay;
    public int currentIndex;
    public int offset;

    /**
     * Step between adjacent pictures: forward from anchor 0..3 reads settings 54..57, backward from
     * anchor 1..4 reads the same settings negated, so moving forward from k and back from k+1
     * cancel out. Any other anchor yields 0.
     */
    private int getPictureStep(int anchor, boolean backward) {
        int result;

        if (backward) {
            switch (anchor) {
                case 1:
                    result = -SettingsReader.readSetting54();
                    break;
                case 2:
                    result = -SettingsReader.readSetting55();
                    break;
                case 3:
                    result = -SettingsReader.readSetting56();
                    break;
                case 4:
                    result = -SettingsReader.readSetting57();
                    break;
                default:
                    result = 0;
                    break;
            }
        } else {
            switch (anchor) {
                case 0:
                    result = SettingsReader.readSetting54();
                    break;
                case 1:
                    result = SettingsReader.readSetting55();
                    break;
                case 2:
                    result = SettingsReader.readSetting56();
                    break;
                case 3:
                    result = SettingsReader.readSetting57();
                    break;
                default:
                    result = 0;
                    break;
            }
        }
        return result;
    }

    private void setPictureAlpha(int index, short alpha) {
        // Each chapter owns two consecutive resource slots from 5, locked then won picture; index 2
        // uses slots 9 and 10.
        FrameObject lockedPicture = FrameObject.castFrom(slot.getSlot(index * 2 + 5));
        FrameObject wonPicture = FrameObject.castFrom(slot.getSlot(index * 2 + 6));
        wonPicture.setAlpha(alpha);
        lockedPicture.setAlpha(alpha);
    }

    private void showLockedLabel(int index) {
        // Slot 25 holds the text shown for a chapter not won; the lines for chapters 0..4 sit in slots
        // 15..19.
        CString tmp = CString.cast(slot.getSlot(25));
        TextBlock lockedLabel = TextBlock.from(slot.getSlot(index + 15));
        lockedLabel.setTextFrom(tmp);
    }

    private void showChapterName(int index) {
        // Source texts start at slot 27 and target labels at slot 20, both offset by chapter index.
        CString source = CString.cast(slot.getSlot(index + 27));
        TextBlock target = TextBlock.from(slot.getSlot(index + 20));
        target.setTextFrom(source);
    }

    private void moveTo(int newIndex) {
        short[] layoutBuffer = layoutData.keyTable;
        // Only the one step to or from newIndex is applied, so this assumes the new picture is
        // adjacent to currentIndex. Moving up uses the negated delta of the target, moving down
        // the forward delta from the target.
        int delta = getPictureStep(newIndex, true);

        if (newIndex < currentIndex) {
            delta = getPictureStep(newIndex, false);
        }

        int[] startPos = new int[]{this.offset, 0};
        int[] endPos = new int[]{offset + delta, 0};

        // Two keyframes, at time 0 and at 200, animate from the old offset to the new one; offset
        // must still hold the old value here, so it is advanced only afterwards.
        LookupTable.updateSample(0, (short) 0, startPos, layoutBuffer);
        LookupTable.updateSample(1, (short) 200, endPos, layoutBuffer);

        currentIndex = newIndex;
        offset += delta;
        TextHelper.startTimeline(overlay);
    }

    @Override
    public final boolean onCommand(Widget2 source, int command, int param) {
        boolean handled;

        // On a slot change the new picture goes to full alpha and the old one to half before the track
        // moves, since moveTo overwrites currentIndex.
        if (command == -105) {
            int slot = slotData.selectedIndex;
            if (slot != currentIndex) {
                setPictureAlpha(slot, (short) 255);
                setPictureAlpha(currentIndex, (short) 127);
                moveTo(slot);
            }
            handled = true;
        } else {
            handled = super.onCommand(source, command, param);
        }

        return handled;
    }

    @Override
    public final void dispose() {
        if (overlay != null) {
            overlay.unregister();
            overlay = null;
        }
        layoutData = null;
        super.dispose();
    }

    @Override
    public final void update() {
        super.update();
        cursorSlot = TextBlock.from(slot.getSlot(2));
        ScreenLayoutHelper.layoutScreen(slotData);
        currentIndex = 0;
        // Selection, track offset and saved slot all restart at chapter 0, matching the first keyframe
        // of moveTo.
        savedSlot = offset = 0;
        slotData.selectIndex(savedSlot);
        overlay = TaskGroup.from(slot.getSlot(3));
        layoutData = ShortStateHolder.castState(slot.getSlot(4));
        softKeys.setLabels(768);
        showWonChapters();
        setPictureAlpha(savedSlot, (short) 255);
    }

    private void showWonChapters() {
        Board campaignBoard = GameApp.getApp().diceBoard;

        // Won chapters show the won picture and their name; the others get the shared
        // placeholder text.
        for (int i = 0; i < 5; i++) {
            if (campaignBoard.isClaimed(i)) {
                Widget2 wonPicture;
                Widget2 lockedPicture = FrameObject.castFrom(slot.getSlot(i * 2 + 5));
                wonPicture = FrameObject.castFrom(slot.getSlot((i * 2 + 5) + 1));
                wonPicture.setActive(true);
                lockedPicture.setActive(false);
                showChapterName(i);
            } else {
                showLockedLabel(i);
            }
        }
    }
}
