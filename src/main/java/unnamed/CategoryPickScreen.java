/*
 * Drives a screen where the player picks a scoring category on the dice board and pages through
 * spoken text about it. A selection change arrives through onCommand, which records the old and
 * new slot, commits the choice and slides the panels in. Key presses go to tryAutoSelect, which
 * shows one text section per press and then either recommits or sets the turn on the board.
 * rollCount counts the sections shown since the last commit, and commitSelection resets it.
 */
package unnamed;

public final class CategoryPickScreen extends YahtzeeScreen {
  /**
   * Must run before commitSelection so that onCommand can compare the old and new selection.
   */
  private void shiftRecent() {
    this.previousSlot = this.currentSlot;
    this.currentSlot = this.slotData.selectedIndex;
  }

  private void commitSelection() {
    this.savedSlot = this.currentSlot;
    this.hideAll(true);
    int f = this.slotData.itemAt(this.currentSlot).mode;
    // A locked slot gets state 3 and any other slot gets 1, so the soft-key labels become 1283 or
    // 1281.
    int state = 0;
    if (GameApp.getApp().diceBoard.isSlotLocked(ItemSlot.toSlot(f))) {
      state = 3;
    }
    else {
      state = 1;
    }

    this.softKeys.setLabels(state | 1280);
    // Set back to zero so the next key press starts again at the first section and replays the
    // category sound.
    this.rollCount = 0;
    this.speechPanel.restart();
  }

  private boolean handleKey(int keyCode) {
    int slot = ItemSlot.toSlot(keyCode);
    CString characterLine;
    boolean keyHandled;
    // Reached only when the board is full and the key is not -103; slot 13 or a paused turn just
    // consumes the key.
    if (slot != 13 && this.inTurn) {
      if (this.rollCount == 0) {
        characterLine = TileQuery.getTileAt(slot, 2);
        this.speechPanel.enterAt(characterLine, 0);
        this.rollCount++;
        GameApp.getApp().sounds.playSoundOnce(slot + 3);
        this.softKeys.setLabels(1539);
        keyHandled = true;
      }
      else {
        // A second press hands the turn to the board and returns false, so the key is not
        // consumed.
        GameApp.getApp().diceBoard.setTurn(slot);
        keyHandled = false;
      }
    }
    else {
      keyHandled = true;
    }

    return keyHandled;
  }

  private void updateButtons(int slot) {
    TextBlock t = TextBlock.from(this.slot.getSlot(11));
    Widget2 b = TextBlock.from(this.slot.getSlot(12));
    Widget2 b2 = TextBlock.from(this.slot.getSlot(14));
    Widget2 bm = FrameObject.castFrom(this.slot.getSlot(13));
    boolean hit = false;
    // Widget 12 shows for an open category; widgets 13 and 14 show once it is filled or blocked.
    if (GameApp.getApp().diceBoard.isSlotFilled(slot) || GameApp.getApp().diceBoard.isSlotBlocked(slot)) {
      hit = true;
    }

    t.setTextFrom(TileQuery.getTile(slot));
    b.setActive(!hit);
    b2.setActive(hit);
    bm.setActive(hit);
  }

  @Override
  public final boolean onCommand(Widget2 w, int c, int x) {
    if (c == -105) {
      this.shiftRecent();
      this.commitSelection();
      // Only a real change of selection restarts the panels; picking the same slot again only
      // recommits.
      if (this.previousSlot != this.currentSlot) {
        this.inTurn = false;
        this.scene.register();
        this.panelState = 2;
        this.showPanels();
        this.startTraySlide();
      }
    }

    return super.onCommand(w, c, x);
  }

  @Override
  public final void update() {
    super.update();
    DisplayNode anchor = DisplayNode.fromObject(this.slot.getSlot(3));
    anchor.setActive(true);
    this.commitSelection();
  }

  @Override
  public final void hideAll(boolean selective) {
    super.hideAll(selective);
    if (selective) {
      this.syncCategoryList();
    }

  }

  @Override
  public final boolean tryAutoSelect(int keyCode) {
    int s = ItemSlot.toSlot(keyCode);
    Board b = GameApp.getApp().diceBoard;
    if (!b.isFull() || keyCode == -103) {
      if (s == 13 || !this.inTurn) {
        if (keyCode == -103) {
          GameApp.getApp().sounds.stopAll();
          if (this.rollCount != 0) {
            this.commitSelection();
            return true;
          }
        }

        return false;
      }

      boolean filled = b.isSlotFilled(s);
      // A filled category gets a budget of one section and an open one gets three; mapCount turns
      // that budget into the count for the current step.
      int maxRolls = filled ? 1 : 3;
      int totalRolls = TileQuery.mapCount(b.getStep(), s, maxRolls);
      this.hideAll(false);
      if (this.rollCount == 0) {
        GameApp.getApp().sounds.playSoundOnce(s + 3);
      }

      // Example: with totalRolls 3 and nothing locked, presses one to three show sections 0, 1 and
      // 2, and the third press on an open category sets state 3, giving labels 1539 instead of
      // 1538.
      if (this.rollCount < totalRolls && !b.isSlotLocked(s)) {
        CString sectionText = TileQuery.getSection(b.getStep(), s, maxRolls, this.rollCount);
        this.speechPanel.enterWith(sectionText, 0, this.rollCount == 0);
        this.rollCount++;
        int state = 2;
        if (this.rollCount == totalRolls && !filled) {
          state = 3;
        }

        this.softKeys.setLabels(state | 1536);
        return true;
      }

      if (filled) {
        this.commitSelection();
        return true;
      }

      b.setTurn(s);
    }
    else {
      return this.handleKey(keyCode);
    }

    return false;
  }

  @Override
  public final void showSpeaker() {
    int p = this.slotData.itemAt(this.currentSlot).mode;
    int category = ItemSlot.toSlot(p);
    this.speechPanel.showPage(category);
    this.updateButtons(category);
  }
}
