/*
 * Main menu screen. update lays out the slots, selects index 0 and fills four item groups with
 * text read from numbered slots. canEnter reacts to the arrow and scroll modes set there, then
 * passes every command on to the superclass.
 */
package unnamed;

public final class MainMenuScreen extends SavedSlotScreen {

    private void loadResources() {
        ItemGroup group1 = ItemGroup.asGroup(slot.getSlot(3));
        ItemGroup group2 = ItemGroup.asGroup(slot.getSlot(4));
        ItemGroup group3 = ItemGroup.asGroup(slot.getSlot(5));
        ItemGroup group4 = ItemGroup.asGroup(slot.getSlot(6));
        CString text1 = CString.cast(slot.getSlot(7));
        CString text2 = CString.cast(slot.getSlot(8));
        // text3 joins slots 9 to 12, while text4 joins slots 13 and 14, the version text, then
        // slots 15 and 16.
        CString text3 = new CString(CString.cast(slot.getSlot(9)));
        text3.append(CString.cast(slot.getSlot(10)));
        text3.append(CString.cast(slot.getSlot(11)));
        text3.append(CString.cast(slot.getSlot(12)));
        CString text4 = new CString();
        text4.append(CString.cast(slot.getSlot(13)));
        text4.append(CString.cast(slot.getSlot(14)));
        text4.append(GameScreen4.newVersionText());
        text4.append(CString.cast(slot.getSlot(15)));
        text4.append(CString.cast(slot.getSlot(16)));
        UnitSprite scrollUpButton = UnitSprite.cast(slot.getSlot(17));
        UnitSprite scrollDownButton = UnitSprite.cast(slot.getSlot(18));
        // Upper-cases text4 after all its parts, the version included, have been appended.
        TextHelper.toUpperCase(text4);
        BoardLayout.layout(group1, text1, 0);
        BoardLayout.layout(group2, text2, 0);
        BoardLayout.layout(group3, text3, 0);
        BoardLayout.layout(group4, text4, 0);
        // These modes are the commands canEnter handles: 50 for both arrows, and -111 and -110 for
        // the scroll buttons.
        slotData.firstArrow.mode = 50;
        slotData.secondArrow.mode = 50;
        scrollUpButton.mode = -111;
        scrollDownButton.mode = -110;
    }

    @Override
    public final boolean canEnter(int command) {
        if (command == 50) {
            ((ItemGroup) slotData.itemAt(slotData.selectedIndex).childAt(1)).alignToItem();
        }
        else if (command == -111) {
            // Scrolling up or down calls selectSlot for slot 1 or 2, first with false and then
            // with true.
            GameApp.getApp().selectSlot(1, false);
            GameApp.getApp().selectSlot(1, true);
        }
        else if (command == -110) {
            GameApp.getApp().selectSlot(2, false);
            GameApp.getApp().selectSlot(2, true);
        }

        return super.canEnter(command);
    }

    @Override
    public final void update() {
        super.update();
        cursorSlot = TextBlock.from(slot.getSlot(2));
        ScreenLayoutHelper.layoutScreen(slotData);
        // Resets the selection to index 0 before resources load.
        savedSlot = 0;
        slotData.selectIndex(savedSlot);
        loadResources();
        softKeys.setLabels(768);
    }
}
