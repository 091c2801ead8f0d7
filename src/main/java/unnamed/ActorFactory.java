/*
 * Builds a BattleAi, which also takes the profile, when the rules type is 3, and otherwise a plain
 * MoveChooser.
 */
package unnamed;

public final class ActorFactory {
    public static MoveChooser create(StateMachine machine, Context2 panel, OptionsScreen2 profile) {
        return machine.rules.getType() == 3?new BattleAi(machine, panel, profile):new MoveChooser(machine, panel);
    }
}
