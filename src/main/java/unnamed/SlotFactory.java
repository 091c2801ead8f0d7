/*
 * Builds a turn controller for a type: 0, 1 and 2 give a plain TurnController2, 3 gives a
 * Combatant, and any other type returns null.
 */
package unnamed;

public final class SlotFactory
{
    public static TurnController2 createSlot(int controllerType, StateMachine stateMachine, int index)
    {
        TurnController2 slot = null;
        switch (controllerType)
        {
            case 0:
            case 1:
            case 2:
                slot = new TurnController2(stateMachine, index);
                break;

            case 3:
                slot = new Combatant(stateMachine, index);
                break;
        }
        return slot;
    }
}
