/*
 * Builds a new GameApp and hands it out as a GameScreen4.
 */
package unnamed;

public final class ObjectFactory2 {
	public static GameScreen4 create(){
		return new GameApp();
	}
}
