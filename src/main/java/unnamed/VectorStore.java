/*
 * Thin wrappers that keep a Vector of StateReaders through EntityList.
 */
package unnamed;

import java.util.Vector;

public final class VectorStore {
    public static Vector getList() {
        return EntityList.newList();
    }

    public static void queueReader(final StateReader stateReader, final Vector list) {
        // The reader is marked pending before it joins the list.
        stateReader.markPending();
        EntityList.addReader(stateReader, list);
    }

    public static void loadAll(final Vector list) {
        // Restores readers from the front of the list. Each one reported done is removed, and the
        // first that is not done stays at the front and stops the loop.
        while (!EntityList.isEmpty(list)) {
            final StateReader entity = EntityList.getReader(0, list);
            entity.restore();
            if (!entity.isDone()) {
                break;
            }
            EntityList.removeReader(entity, list);
        }
    }

    /**
     * Removes the reader from the list.
     */
    public static void removeFrom(final StateReader stateReader, final Vector list) {
        EntityList.removeReader(stateReader, list);
    }
}
