/*
 * Builds the screen Entity for the dice board's current stage. If the stage is 0, the board first
 * loads itself from slot 1 of model-cache chunk 1802295, then the stage is read again and the
 * chunk is released. Stages 1 to 6 map to their screen and group ids, and stage 5 also enters
 * adventure mode and sets players from the current route.
 */
package unnamed;

public final class ObjectFactory {
	public static Entity createObject() {
		Entity entity = null;
		Board diceboard = GameApp.getApp().diceBoard;
		int i = diceboard.getStage();

		if (i == 0) {
			ModelCache cache = GameApp.getApp().modelCache;
			ChunkSlot slot = cache.get(1802295);
			diceboard.loadBoard(CString.cast(slot.data.getSlot(1)));
			i = diceboard.getStage();
			cache.release(slot);
		}

		// A stage still at 0, or any stage outside 1 to 6, returns null.
		if (i == 0) {
			entity = null;
		} else if (i == 1) {
			entity = new YahtzeeScreen(0);
			entity.setGroup(31, 1078886453);
		} else if (i == 3) {
			entity = new GameplayScreen();
			entity.setGroup(33, 1078689842);
		} else if (i == 2) {
			entity = new BattleScene2();
			entity.setGroup(38, 1078165546);
		} else if (i == 5) {
			ServiceFacade.enterAdventure();
			ServiceFacade.setPlayersFrom(diceboard.currentRoute());
			entity = new ActionItem();
			entity.setGroup(37, 1078296620);
		} else if (i == 4) {
			entity = new CategoryPickScreen();
			entity.setGroup(32, 1078886453);
		} else if (i == 6) {
			entity = new YahtzeeScreen(1);
			entity.setGroup(31, 1078886453);
		}

		return entity;
	}
}
