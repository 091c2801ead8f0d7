package unnamed;

public final class MainMenuScreen extends SavedSlotScreen {

    private void loadResources() {
        ItemGroup group1 = ItemGroup.asGroup(ResourceIds.get(3));
        ItemGroup group2 = ItemGroup.asGroup(ResourceIds.get(4));
        ItemGroup group3 = ItemGroup.asGroup(ResourceIds.get(5));
        ItemGroup group4 = ItemGroup.asGroup(ResourceIds.get(6));
        CString text1 = CString.cast(ResourceIds.get(7));
        CString text2 = CString.cast(ResourceIds.get(8));
        CString text3 = new CString(CString.cast(ResourceIds.get(9)));
        text3.append(CString.cast(ResourceIds.get(10)));
        text3.append(CString.cast(ResourceIds.get(11)));
        text3.append(CString.cast(ResourceIds.get(12)));
        CString text4 = new CString();
        text4.append(CString.cast(ResourceIds.get(13)));
        text4.append(CString.cast(ResourceIds.get(14)));
        text4.append(GameScreen4.getSeparatorText());
        text4.append(CString.cast(ResourceIds.get(15)));
        text4.append(CString.cast(ResourceIds.get(16)));
        PlayerToggle soundToggle = PlayerToggle.from(ResourceIds.get(17));
        PlayerToggle musicToggle = PlayerToggle.from(ResourceIds.get(18));
        // Upper-cases text4 after all its parts, the separator included, have been appended.
        TextHelper.toUpperCase(text4);
        BoardLayout.layout(group1, text1, 0);
        BoardLayout.layout(group2, text2, 0);
        BoardLayout.layout(group3, text3, 0);
        BoardLayout.layout(group4, text4, 0);
        menu.leftButton.mode = 50;
        menu.rightButton.mode = 50;
        soundToggle.mode = -111;
        musicToggle.mode = -110;
    }

    @Override
    public final boolean handleCommand(int command) {
        // Command 50 is the mode given to both menu buttons in loadResources; it activates the
        // second child of the current entry.
        if (command == 50) {
            ((ItemGroup) menu.getEntry(menu.items).getChild(1)).activate();
        }
        else if (command == -111) {
            GameApp.getInstance2().setOption(1, false);
            GameApp.getInstance2().setOption(1, true);
        }
        else if (command == -110) {
            GameApp.getInstance2().setOption(2, false);
            GameApp.getInstance2().setOption(2, true);
        }

        return super.handleCommand(command);
    }

    @Override
    public final void initScreen() {
        super.initScreen();
        titleBlock = TextBlock.from(ResourceIds.get(2));
        ScreenLayoutHelper.layoutScreen(menu);
        selection = 0;
        menu.select(selection);
        loadResources();
        // Resources load after the selection is set, so the buttons have their command modes
        // before the transition starts.
        transition.start(768);
    }
}
