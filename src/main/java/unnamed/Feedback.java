package unnamed;

public final class Feedback {
    public static void onToggleDown(Entity entity) {
        SyncFlags sync = GameApp.getApp().chunkPins;
        // Entities without flag 4 get the menu chunks pinned and slot 2; those with it get them released
        // and slot 1.
        if (!entity.hasFlag(4)) {
            sync.pinMenuChunks();
        } else {
            sync.releaseMenuChunks();
        }
        onToggleUp(entity);
    }

    private static void onToggleUp(Entity entity) {
        SlotHolder holder = GameApp.getApp().tileState;
        if (!entity.hasFlag(4)) {
            holder.exchangeSlot(2);
        } else {
            holder.exchangeSlot(1);
        }
    }
}
