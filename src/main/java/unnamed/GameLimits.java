/*
 * Returns fixed constants: input sleep 32, pause sleep 100, minimum value 1.
 */
package unnamed;

public final class GameLimits{
  public static int getInputSleepMs() {
    return 32;
  }

  public static int getMinValue() {
    return 1;
  }

  public static int getPauseSleepMs(){
    return 100;
  }
}
