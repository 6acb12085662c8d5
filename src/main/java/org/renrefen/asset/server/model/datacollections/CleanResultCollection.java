/*
 * Holds items in list order, plus a map from each item to its cleaned string; put and removed keep
 * the two in step.
 */
package org.renrefen.asset.server.model.datacollections;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A collection of all clean sentences extracted from a document
 */
public class CleanResultCollection<T> extends ArrayList<T> {

    private final Map<T, String> cleanRes = new HashMap<>();

    public void removed(T t) {
        super.remove(t);
        cleanRes.remove(t);
    }

    public void put(T t, String s) {
        add(t);
        cleanRes.put(t, s);
    }

    public String getClean(T t) {
        return cleanRes.get(t);
    }

    /**
     * Scans linearly and returns the first item whose cleaned string equals s, or null.
     */
    public T getOriginalItem(String s) {
        for (T t : this) {
            if (cleanRes.get(t).equals(s)) {
                return t;
            }
        }
        return null;
    }

}
