/*
 * Integer 3-vector whose constructors pass each component through FixedMath. A static stack holds
 * 100 preallocated instances, and obtain hands these out while poolSize, the index of the top
 * entry, is 0 or more; otherwise it creates a new vector. minus builds its result through obtain,
 * and assign overwrites this vector in place and returns it for chaining.
 */
package unnamed;

public final class Vec3
{
    public static Vec3[] pool;
    public static int poolSize;
    public int x;
    public int y;
    public int z;

    public Vec3() {
        this.x = FixedMath.zero();
        this.y = FixedMath.zero();
        this.z = FixedMath.zero();
    }

    public Vec3(final int x, final int y, final int z) {
        this.x = FixedMath.identityFixed(x);
        this.y = FixedMath.identityFixed(y);
        this.z = FixedMath.identityFixed(z);
    }

    public Vec3(final Vec3 vec3) {
        this.x = FixedMath.identityFixed(vec3.x);
        this.y = FixedMath.identityFixed(vec3.y);
        this.z = FixedMath.identityFixed(vec3.z);
    }

    public static Vec3 zeroVector(final int n) {
        return obtain(FixedMath.zeroValue(), FixedMath.zeroValue(), FixedMath.zeroValue());
    }

    // Reuses a pooled instance when one is available.
    private static Vec3 obtain(final int x, final int y, final int z) {
        Vec3 vec3;
        if (Vec3.poolSize >= 0) {
            vec3 = Vec3.pool[Vec3.poolSize--];
            vec3.x = x;
            vec3.y = y;
            vec3.z = z;
        }
        else {
            vec3 = new Vec3(x, y, z);
        }
        return vec3;
    }

    private static Vec3[] createPool(final int n) {
        final Vec3[] array = new Vec3[n];
        for (int i = 0; i < n; ++i) {
            array[i] = new Vec3();
        }
        return array;
    }

    public final Vec3 minus(final Vec3 vec3) {
        // Returns this vector minus the argument (subtractFixed(a, b) is b - a).
        return obtain(FixedMath.subtractFixed(vec3.x, this.x), FixedMath.subtractFixed(vec3.y, this.y), FixedMath.subtractFixed(vec3.z, this.z));
    }

    public final Vec3 assign(final Vec3 vec3) {
        this.x = vec3.x;
        this.y = vec3.y;
        this.z = vec3.z;
        return this;
    }

    static {
        Vec3.pool = createPool(100);
        // -1 marks the stack as empty, so obtain allocates new vectors until poolSize is raised.
        Vec3.poolSize = -1;
    }
}
