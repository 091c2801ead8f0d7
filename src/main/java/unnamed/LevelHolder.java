/*
 * Static holder of the current RegionTracker. load and setCurrent build a tracker from node data
 * and report whether one is now held. The merge and surface getters all read that tracker, so they
 * need a load first.
 */
package unnamed;

public final class LevelHolder{

	public static RegionTracker current;
	
	public static void updateCurrent() {
		current.merge();
	}

	public static boolean setCurrent(int[] nodes){
		RegionTracker newMap = RegionTracker.create(nodes);
		current = null;
		current = newMap;
		return current != null;
	}

	public static RegionTracker getCurrent(){
		return current;
	}
	public static boolean load(int[] nodes){
		return setCurrent(nodes);
	}

	public static short[] getSurfaceRect(){
		return current.surfaceRect;
	}

	public static int[] getSurfaceBounds(){
		return readSurfaceBounds();
	}

	private static int[] readSurfaceBounds(){
		return current.bounds;
	}
}
