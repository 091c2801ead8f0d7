/*
 * Locked while the best score stored under 2 is below 400.
 */
package unnamed;

public final class EnergyCheck extends Condition{

  @Override
  public final boolean isLocked() {
    return GameApp.getApp().scoreBoard.getBestScore(2) < 400;
  }
}
