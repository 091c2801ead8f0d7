package unnamed;

/**
 * Fixed limits returned as constants.
 */
public final class GameLimits{
  public static int getBoardLimit() {
    return 32;
  }

  public static int getMinValue() {
    return 1;
  }

  public static int getMaxScore(){
    return 100;
  }
}
