/*
 * Abstract hook whose update receives a Vec3 and an int.
 */
package unnamed;

public abstract class Updatable {
	public abstract void update(Vec3 vec3, int i);
}
