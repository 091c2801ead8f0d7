/*
 * Holds the shared game services and the random seed that RandomUtil reads and advances; current
 * returns the instance kept on the Android application class.
 */
package unnamed;

import ca.lanredex.flight.yahtzeeadv.FlAndroidApp;

import java.util.Vector;

public final class GameContext {

	public Widget2 screen;

	public GameScreen4 ui;

	public EventQueue eventQueue;

	public SoundSettings soundSettings;

	public SelectionManager selectionManager;

	public EffectManager effectManager;

	public StopWatch stopWatch;

	public VibrationManager vibrationManager;

	public GraphicsManager accelerometer;

	public int seed;

	public Vector listeners = VectorStore.getList();

	public static GameContext current () {
		return FlAndroidApp.game;
	}
}
