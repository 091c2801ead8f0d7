package unnamed;

public abstract class ScriptInterpreter {

	public int pos;
	public int opcode = -113;
	public int param = 17;
	public int arg = -1;

	public abstract int getScriptKind();

	public abstract int readByte(int index);


	public final boolean isPausing() {
		// These opcodes stop run after one step so the caller can resume later.
		return(opcode == -126) || (opcode == -124) || (opcode == -125) || (opcode == -127) || 
				(opcode == -123) || (opcode == -122) || (opcode == -121);
	}

	public final boolean peekEnd() {
		return readByte(pos) == -114;
	}

	public final void run(TurnController turnController) {
		while(true){
			opcode = readByte(pos++);
			param = readByte(pos++);
			// These opcodes take one extra argument byte; -118 and -116 read two.
			if(opcode == -124 ||
					opcode == -123 ||
					opcode == -125 ||
					opcode == -122 ||
					opcode == -121 ){
				arg = readByte(pos++);
			}else if(opcode == -120){
				arg = readByte(pos++);
				turnController.setDiceLocked(true);
			}else if(opcode == -118){
				int dice = readByte(pos++);
				int card = readByte(pos++);
				turnController.setDiceValues(dice, card);
			} else if(opcode == -119){
				// The local shadows the field, so the field is advanced explicitly.
				int pos = readByte(this.pos++);
				turnController.scoreCategory(pos);
				turnController.rolling = false;
			} else if(opcode == -126){
				turnController.updateDice();
			}else if(opcode == -127){
				arg = readByte(pos++);
				PanelHelper.queueLine(PanelHelper.createSlot(arg, param));
			}else if(opcode == -117){
				turnController.finished = true;
				turnController.rolling = true;
			}else if(opcode == -116){
				turnController.setScoreLine(readByte(pos++), readByte(pos++));
			}else if(opcode == -115){
				turnController.setSelectedIndex(readByte(pos++));
			}
			// -128 keeps running even after a pausing opcode
			if(isPausing() && opcode != -128)
				return;
		}
	}

	public final void runAll(TurnController turnController){
		// Replays from the start up to the saved position, dropping one line before each run to
		// undo the line it queues.
		int l = pos;
		pos = 0;
		while(l != pos){
			PanelHelper.dropLine();
			run(turnController);
		}
	}

	public final void saveState(ByteBuffer dr){
		// Only the position is saved; restoring needs runAll to rebuild the state.
		dr.writeInt(pos);
	}

	public final void readState(ByteBuffer dr){
		pos = dr.readInt();
	}

	public final void reset(){
		// Sets up opcode -127 with param 12 and arg 14, and queues the matching line as that
		// opcode would.
		opcode = -127;
		param = 12;
		arg = 14;
		PanelHelper.queueLine(PanelHelper.createSlot(arg, param));
	}
}
