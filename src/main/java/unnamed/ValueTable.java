/*
 * Script interpreter of kind 1 that reads its bytes from the fixed values array by offset; an
 * offset outside 0..15 throws.
 */
package unnamed;

public final class ValueTable extends ScriptInterpreter {
	public static int[] values = {-128, 13, -127, 13, 0, -127, 13, 1, -127, 13, 2, -127, 13, 3, -114, 13};

	@Override
	public final int getScriptKind() {
		return 1;
	}

	@Override
	public final int readByte(int offset) {
		return values[offset];
	}
}
