/*
 * Routes integer command codes for the game's screens and keeps a stack of state entities whose
 * top is shown through the bound view. dispatchCommand offers each code to the flag handler first,
 * then the transition handler, then the global handler, and stops at the first one that reports it
 * handled. Handlers re-enter through handleCommand, so one code can chain into others. createState
 * maps a code to a new entity, or for some codes runs side effects and nested commands and returns
 * null. bind must run before anything else, since every path reads view or stateStack.
 */
package unnamed;

public class CommandRouter {

    /**
     * Receives each entity to be shown; it is set only through bind.
     */
    public ScreenController view;
    /**
     * Stack of screen states whose top is the current one; it is shared with whoever passed it to
     * bind.
     */
    public ActorStack stateStack;

    /**
     * Empties the stack and leaves only the entity built for code -8, a TitleScreen in group 8,
     * which pushState also displays.
     */
    public final void resetState()
    {
        stateStack.clear();

        pushState(createState(-8));
    }

    /**
     * Each state pushed this way is displayed at once, while runFixedSequence and
     * advanceIfTerminal push directly and skip this display.
     */
    public final void pushState(Entity state)
    {
        stateStack.push(state);

        display(state);
    }

    public final void bind(ScreenController view, ActorStack stack)
    {
        this.view = view;
        this.stateStack = stack;
    }

    /**
     * Public entry point and the target of every nested command, so handlers recurse through here.
     * For example, -112 becomes -98, then -104, which the transition handler turns into a fresh
     * stack holding a BattleScreen.
     */
    public boolean handleCommand(int i)
    {
        return dispatchCommand(i);
    }

    public final Entity currentState()
    {
        return this.stateStack.peek();
    }

    public final void display(Entity box)
    {
        this.view.request(box);
    }

    /**
     * Order matters, because a code claimed by an earlier handler never reaches a later one.
     * Example: -97 is taken by handleFlagCommand, -104 falls through to handleTransitionCommand,
     * and -95 reaches handleGlobalCommand, which quits.
     */
    public final boolean dispatchCommand(int command)
    {
        boolean result;

        result = handleFlagCommand(command);
        if (!result)
        {
            result = handleTransitionCommand(command);
        }
        if (!result)
        {
            result = handleGlobalCommand(command);
        }
        return result;
    }

    /**
     * Checks whether the state on top of the stack belongs to group 13, the pause menu.
     */
    public final boolean isPauseMenuOnTop()
    {
        // Dereferences the top directly, so it needs a non-empty stack.
        return this.stateStack.peek().group == 13;
    }

    /**
     * Handles the commands that do not depend on the state stack.
     */
    public final boolean handleGlobalCommand(int command)
    {
        // Only textSpeed is set through this instance; sound and the other flag go through static
        // setters.
        GameApp app = GameApp.getApp();
        SettingsStore settingsStore = app.settingsStore;
        ServiceFacade serviceFacade = app.serviceFacade;

        boolean handled;

        switch(command)
        {
            // Both -112 and -100 lead, directly or through -98, to -104, which replaces the whole
            // stack with a BattleScreen.
            case -112:
                handleCommand(-98);
                handled = true;
                break;
            case -100:
                handleCommand(-104);
                handled = true;
                break;
            case -99:
                finishCurrent();
                handled = true;
                break;
            case -98:
                handleCommand(-104);
                handled = true;
                break;
            case -95:
                app.quitGame();
                handled = true;
                break;
            case -92:
                //Music Off
                SettingsStore.setVibration(false);
                handled = true;
                break;
            case -91:
                //Music On
                SettingsStore.setVibration(true);
                handled = true;
                break;
            case -82:
                //Sound Off
                SettingsStore.setSound(false);
                handled = true;
                break;
            case -81:
                //Sound On
                SettingsStore.setSound(true);
                handled = true;
                break;
            // Resets everything in the service facade, then -103 rebuilds the stack around the
            // title screen.
            case 37:
                serviceFacade.resetAll();
                handleCommand(-103);
                handled = true;
                break;
            case 41:
                handleConfirm();
                handled = true;
                break;
            case 46:
                // Codes 46, 47 and 48 set the text speed to 0, 1 and 2.
                settingsStore.textSpeed = 0;
                handled = true;
                break;
            case 47:
                settingsStore.textSpeed = 1;
                handled = true;
                break;
            case 48:
                settingsStore.textSpeed = 2;
                handled = true;
                break;
            default:
                // Unknown codes report false, so dispatchCommand returns false for any code no
                // handler claims.
                handled = false;
                break;
        }

        return handled;
    }

    /**
     * Pops the current state and shows the one beneath it; nothing is displayed when peek yields
     * null after the pop.
     */
    public final void popAndDisplay()
    {
        //pop the old state.
        ActorStack stack = this.stateStack;
        stack.pop();
        Entity top = stack.peek();
        if (top != null)
        {
            display(top);
        }
    }

    /**
     * handle the state transition related commands.
     * @param command
     * @return
     */
    public final boolean handleTransitionCommand(int command)
    {
        // Starts true, and only the default branch can clear it.
        boolean handled = true;
        ActorStack stack = this.stateStack;

        switch (command)
        {
            // Both -106 and -96 go back one state.
            case -106:
                popAndDisplay();
                break;
            case -105:
                runFixedSequence();
                break;
            // -104 and -103 replace the stack: -104 with a BattleScreen in group 34, and -103 with
            // the TitleScreen in group 8.
            case -104:
                //clear the state list
                stack.clear();
                pushState(createState(-9));
                break;
            case -103:
                //clear the state list
                stack.clear();
                pushState(createState(-8));
                break;
            case -101:
                //discard the current state
                discardCurrent();
                break;
            case -96:
                popAndDisplay();
                break;
            // Leaves the stack empty and displays nothing.
            case -79:
                //clear the state list
                stack.clear();
                break;
            case 35:
                // Drops the saved match before returning to the title screen through -103.
                ServiceFacade.discardSavedMatch();
                handleCommand(-103);
                break;
            default:
                //build a state object for the given code.
                Entity state = createState(command);
                if (state != null)
                {
                    //push the state into the handler.
                    pushState(state);
                    break;
                }
                handled = false;
                break;
        }
        return handled;
    }

    public final void discardCurrent()
    {
        // Detaches the current state from its parent and asks the view to show it again, leaving
        // the stack unchanged; this serves both -101 and -78.
        Entity current = this.stateStack.peek();
        if (current != null)
        {
            current.attachTo(null);
            this.view.request(current);
        }
    }

    /**
     * handle the state manipulation commands.
     * @param command
     * @return
     */
    public final boolean handleFlagCommand(int command)
    {
        boolean handled;
        ActorStack screenStack = this.stateStack;

        handled = true;
        // -97 runs the finish step of a group 34 or 37 top, then pushes the group 13 screen from
        // code -10 above it and displays that screen. Any other top is left as it is and nothing
        // is displayed.
        if (command == -97)
        {
            finishCurrent();
            if (advanceIfTerminal())
            {
                display(screenStack.peek());
            }
        }
        else if (command == -78)
        {
            discardCurrent();
        }
        else
        {
            handled = false;
        }
        return handled;
    }

    public final Entity createState(int command)
    {
        // Builds the entity for a code without pushing it. Each case fills at most one temporary;
        // the checks at the end return a dialog first, then a configured screen, then a grouped
        // one, and otherwise whatever was put in resultState directly. That is null for codes with
        // no case or with side effects only.
        Entity groupedState = null;
        Entity configuredState = null;
        Entity dialogState = null;
        Entity resultState = null;

        switch (command)
        {
            case -28:
            {
                // The dialog codes -28, -16, -15, -14, 31, 34 and 42 all build a DieSelector. Its
                // third and fourth setup values equal command codes handled in this class, for
                // example 37 and -96 here.
                DieSelector selector = new DieSelector();
                selector.setup(29, 1078231083, 37, -96, 13);
                dialogState = selector;
                break;
            }
            case -16:
            {
                DieSelector selector = new DieSelector();
                selector.setup(27, 1078231083, -100, -98, 8);
                dialogState = selector;
                break;
            }
            case -15:
            {
                DieSelector selector = new DieSelector();
                selector.setup(26, 1078231083, -103, -96, 7);
                dialogState = selector;
                break;
            }
            case -14:
            {
                DieSelector selector = new DieSelector();
                selector.setup(25, 1078231083, -95, -96, 6);
                dialogState = selector;
                break;
            }
            case -12:
                resultState = new MainMenuScreen();
                resultState.setGroup(10, 1077575713);
                break;
            case -11:
                resultState = new OptionsScreen();
                resultState.setGroup(11, 1077641250);
                break;
            case -10:
                groupedState = new GameScreen3();
                groupedState.setGroup(13, 1077706787);
                break;
            case -9:
                resultState = new BattleScreen();
                resultState.setGroup(34, 1078296620);
                break;
            case -8:
                groupedState = new TitleScreen();
                groupedState.setGroup(8, 1077444639);
                break;
            case -7:
            {
                GameScreen2 screen = new GameScreen2();
                screen.configure(3, 1077379102, 5754);
                configuredState = screen;
                break;
            }
            case -2:
            {
                LevelTitleScreen screen = new LevelTitleScreen();
                screen.configure(2, 1078820916, 2058);
                configuredState = screen;
                break;
            }
            case 1:
                // Enters custom game mode, then opens the resume dialog (34) when a saved match
                // exists and the RollScreen (32) otherwise; no entity is returned.
                ServiceFacade.enterCustomGame();
                if (ServiceFacade.hasSavedMatch())
                {
                    handleCommand(34);
                    break;
                }
                handleCommand(32);
                break;
            case 5:
                // Plays a sound only when the board is not at stage 5, then falls through to the
                // same stack clearing as 7 and 8.
                if (GameApp.getApp().diceBoard.getStage() != 5)
                {
                    GameApp.getApp().sounds.playSlotAt(2, false);
                }
            case 7:
            case 8:
                // The stack is emptied before the new object is returned, so the transition
                // handler pushes it onto an empty stack.
                this.stateStack.clear();
                resultState = ObjectFactory.createObject();
                break;
            case 6:
            {
                TitleScene screen = new TitleScene();
                screen.configure(4, 1078624305, 13986);
                configuredState = screen;
                break;
            }
            case 9:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
                this.stateStack.clear();
                resultState = ObjectFactory.createObject();
                break;
            case 24:
                groupedState = new StatusPageScreen();
                groupedState.setGroup(19, 1077772324);
                break;
            case 25:
                groupedState = new StatsScreen();
                groupedState.setGroup(20, 1077903398);
                break;
            case 26:
                groupedState = new DiceRollScreen();
                groupedState.setGroup(21, 1077968935);
                break;
            case 28:
                // Quick-game counterpart of case 1: it opens dialog 31 when a saved match exists
                // and otherwise starts through 29.
                ServiceFacade.enterQuickGame();
                if (ServiceFacade.hasSavedMatch())
                {
                    handleCommand(31);
                    break;
                }
                handleCommand(29);
                break;
            case 29:
                // Sets up the quick game, then -104 replaces the stack with a BattleScreen.
                ServiceFacade.setUpQuickGame();
                handleCommand(-104);
                break;
            case 30:
                // Cases 30 and 33 drop the top state, discard the saved match and start fresh
                // through 29 or 32; the dialogs of cases 31 and 34 carry 30 and 33 as setup
                // values.
                this.stateStack.pop();
                ServiceFacade.discardSavedMatch();
                handleCommand(29);
                break;
            case 31:
            {
                DieSelector selector = new DieSelector();
                selector.setup(27, 1078231083, -100, 30, 8);
                dialogState = selector;
                break;
            }
            case 32:
                groupedState = new RollScreen();
                groupedState.setGroup(9, 1077510176);
                break;
            case 33:
                this.stateStack.pop();
                ServiceFacade.discardSavedMatch();
                handleCommand(32);
                break;
            case 34:
            {
                DieSelector selector = new DieSelector();
                selector.setup(27, 1078231083, -100, 33, 8);
                dialogState = selector;
                break;
            }
            case 36:
                // Applies the result table of a group 37 top, then command 9 clears the stack;
                // execution falls into the default branch, so null is returned.
                commitSelection();
                handleCommand(9);
            default:
                break;
            case 39:
                groupedState = new GameScreen();
                groupedState.setGroup(22, 1078034472);
                break;
            case 42:
            {
                //choose a message code based on the game mode and counter.
                int msgCode;
                // Picks the dialog's last setup value. A single player outside adventure gives 9.
                // A single player in adventure, or several humans, gives 11. Anything else, such
                // as adventure with two players and not several humans, gives 10. Note that &&
                // binds tighter than ||.
                if (!ServiceFacade.isAdventure() && ServiceFacade.getPlayerCount() == 1)
                {
                    msgCode = 9;
                }
                else if (ServiceFacade.isAdventure() && ServiceFacade.getPlayerCount() == 1 || ServiceFacade.hasSeveralHumans())
                {
                    msgCode = 11;
                }
                else
                {
                    msgCode = 10;
                }
                DieSelector selector = new DieSelector();
                selector.setup(28, 1078231083, 41, -96, msgCode);
                dialogState = selector;
                break;
            }
            case 43:
                groupedState = new GridScreen();
                groupedState.setGroup(23, 1078755379);
                break;
            case 44:
                groupedState = new DiceScreen();
                groupedState.setGroup(24, 1077837861);
                break;
        }

        if(dialogState != null){
            resultState = dialogState; //return
        }else if(configuredState != null){
            resultState = configuredState; //return
        }else{
            if ((groupedState != null)) {
                resultState = groupedState; //return
            }
        }
        return resultState;
    }

    public final boolean advanceIfTerminal()
    {
        // Pushes the group 13 screen from code -10 above a group 34 or 37 top without displaying
        // it, and reports whether it did so; the caller displays the new top.
        boolean advanced = false;
        ActorStack stack = this.stateStack;

        Entity box = stack.peek();
        if (box != null && (box.group == 34 || box.group == 37))
        {
            stack.push(createState(-10));
            advanced = true;
        }
        return advanced;
    }

    //pushes a fixed list of states and displays the top one.
    public final boolean runFixedSequence()
    {
        // The 0 entry ends the loop and must stay last. Codes -6, -27, -4, -3 and -1 have no case
        // in createState and yield null. So only four entities are pushed onto the existing stack:
        // TitleScreen, TitleScene, GameScreen2 and LevelTitleScreen, the last ending on top.
        int[] flowCodes = {-8, 6, -7, -2, -6, -27, -4, -3, -1, 0};
        int index = 0;

        while(flowCodes[index] != 0)
        {
            //build the state object
            Entity obj = createState(flowCodes[index]);
            if (obj != null)
            {
                //push the state into the stack.
                stateStack.push(obj);
            }
            index++;
        }
        //just display the highest state
        display(this.stateStack.peek());
        return true;
    }

    public final void finishCurrent()
    {
        // Lets a group 34 or 37 top run its finish step; any other top, or null, is left alone.
        // Commands -97 and -99 use this.
        Entity old = this.stateStack.peek();
        if (old != null && (old.group == 34 || old.group == 37))
        {
            old.onFinish();
        }
    }

    public final void commitSelection()
    {
        // Discards the saved match, then hands the result table of a group 37 top to the dice
        // board. The cast expects every group 37 state to be an ActionItem.
        ServiceFacade.discardSavedMatch();

        Entity box = this.stateStack.peek();
        if (box != null && box.group == 37)
        {
            IntTable plan = ((ActionItem) box).getResults();
            GameApp.getApp().diceBoard.apply(plan);
        }
    }

    /**
     * The confirmation command.
     */
    public final void handleConfirm()
    {
        GameApp app = GameApp.getApp();

        ServiceFacade.discardSavedMatch();

        //Handle the statistic.
        if ((!ServiceFacade.hasSeveralHumans()) &&
                (ServiceFacade.getPlayerCount() > 1)){
            // A loss for the current game type is recorded only when there is more than one player
            // and not several humans.
            app.scoreBoard.addLoss(ServiceFacade.getGameType());
        }

        // Picks the next screen by mode. Adventure deals a new hand and runs 7, which clears the
        // stack for a fresh object. Quick game restarts through 29. Otherwise the stack is reset
        // to the title screen and the RollScreen is pushed above it through 32.
        if (ServiceFacade.isAdventure())
        {
            dealNewHand();
            handleCommand(7);
        }
        else if (ServiceFacade.isQuickGame())
        {
            handleCommand(29);
        }
        else
        {
            resetState();
            handleCommand(32);
        }
    }

    public final void dealNewHand()
    {
        Board diceBoard = GameApp.getApp().diceBoard;
        // Builds a result table from the board's current route and 3, applies it the same way
        // commitSelection applies a group 37 state's results, then clears the table.
        IntTable plan = IntTable.createFor(diceBoard.currentRoute(), 3);
        diceBoard.apply(plan);
        plan.clear();
    }
}
