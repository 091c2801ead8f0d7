/*
 * Fixed-capacity array of IntTriple2 entries filled in order by add, which writes at size and then
 * increments it. Adding beyond capacity throws ArrayIndexOutOfBoundsException. clear drops the
 * array, after which get and add throw NullPointerException.
 */
package unnamed;

public final class ObjectList
{
    public int gameMode;
    public int capacity;
    public int size;
    public IntTriple2[] items;

    public ObjectList(final int gameMode, final int capacity) {
        this.items = null;
        this.gameMode = gameMode;
        this.capacity = capacity;
        this.items = new IntTriple2[this.capacity];
        this.clearItems();
    }

    private void clearItems() {
        int n = 0;
        while (n < this.items.length) {
            this.items[n] = null;
            ++n;
        }
    }

    public final IntTriple2 get(final int n) {
        return this.items[n];
    }

    public final void clear() {
        this.items = null;
    }

    public final void add(final IntTriple2 intTriple2) {
        this.items[this.size++] = intTriple2;
    }
}
