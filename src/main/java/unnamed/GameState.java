/*
 * Base for a staged state bound to a Board, with its progress held in the integer stage. advance
 * and updateStage set stage from the subclass checks isDone and isReady. dispatch then turns that
 * stage into its follow-up, and readStage and writeStage save it as one byte.
 */
package unnamed;

public abstract class GameState {
  public ObjectList resource;
  public int stage;
  public Board context;

  public GameState(Board context){
    this.context = context;
  }

  public static GameState create(int typeId, Board context) {
    GameState state = null;
    switch(typeId){
      case 3: state = new ThreeStepPhase(context); break;
      case 0: state = new TransitionState(context); break;
      case 5: state = new TimerState(context); break;
      case 2: state = new KeyComboAction(context); break;
      case 4: state = new RollTutorial(context); break;
      case 1: state = new DualSlotTask(context); break;
    }

    // Null for ids outside 0 to 5.
    return state;
  }

  public void initStage(){
    updateStage();
  }

  public final void readStage(ByteBuffer buf){
    stage = buf.readByte();
  }

  public void onLeave(){

  }

  public final void writeStage(ByteBuffer buf){
    buf.writeByte((byte) stage);
  }

  public abstract void execute();

  public void pause(){
    stage = 2;
  }

  public abstract int getProgress();

  public abstract void begin();

  public abstract boolean isReady();

  public abstract boolean isDone();

  public abstract void cleanup();

  public final void updateStage(){
    if (isReady()){
      stage = 5;
    } else {
      stage = 4;
    }
  }

  public final void release(){
    // resource must be set before this call, because clear runs on it directly.
    resource.clear();
    resource = null;
  }

  public final void markFinished(){
    stage = 5;
  }

  public final void dispatch(){
    // Example: stage 1 becomes 2 via pause, 2 becomes 4 via restart, 3 becomes 2 and 6 becomes 5.
    // Other stages stay as they are, unless a subclass overrides pause or restart.
    if (stage == 1) {
      pause();
    } else if (stage == 3){
      resume();
    } else if(stage == 2) {
      restart();
    } else if (stage == 6){
      complete();
    }
  }

  public final void advance() {
    if (isDone()) {
      begin();
      execute();
    } else if (isReady()){
      stage = 6;
    } else {
      stage = 4;
    }
  }

  public final void resume(){
    stage = 2;
  }

  public void restart(){
    stage = 4;
  }

  public final void complete(){
    stage = 5;
  }
}
