/*
 * Creates and resets a StatBlock for kinds 0 to 3: kinds 0 and 1 give a plain block, 2 a
 * StreakSkill and 3 a CooldownTable.
 */
package unnamed;

public final class TaskFactory {
	public static StatBlock createTask(int i) {
		StatBlock task = null;
		switch (i) {
		case 0:
		case 1:
			task = new StatBlock();
			break;

		case 2:
			task = new StreakSkill();
			break;

		case 3:
			task = new CooldownTable();
			break;
		}
		task.reset();
		return task;
	}
}
