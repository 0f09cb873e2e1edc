package common.utils.actions;

import android.util.SparseArray;

/**
 * Holds objects under an id, so an id in a Bundle can stand for an object.
 */
public class ActionRegistry {

    private static ActionRegistry instance;

    private final SparseArray<Object> actions = new SparseArray<>();
    private int lastId;

    public static synchronized ActionRegistry getInstance() {
        if (instance == null)
            instance = new ActionRegistry();
        return instance;
    }

    public synchronized int register(Object action) {
        // Ids start at 1 and are not reused in the process, so 0 is never handed out.
        actions.put(++lastId, action);
        return lastId;
    }

    /** Hands the object back once and forgets it */
    public synchronized Object get(int id) {
        Object action = actions.get(id);
        // Removed on the first get, so a second get of the same id returns null.
        actions.remove(id);
        return action;
    }
}
