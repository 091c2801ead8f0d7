/*
 * Builds a ProgressStage for ids 0 to 3, each a distinct class; any other id returns null.
 */
package unnamed;

public final class ProgressStageFactory{
  public static ProgressStage create(int typeId){
    ProgressStage stage = null;
    switch (typeId){
      case 3: stage = new CountingRule(); break;
      case 0: stage = new NullLayer(); break;
      case 1: stage = new ScriptedRollState(); break;
      case 2: stage = new ColumnLayoutScreen(); break;
    }

    return stage;
  }
}
