/*
 * Groups objects into sets under a string key and lets callers take or look at one by its exact
 * runtime class. put creates a key's set on first use, and removeOfType drops a set once it
 * empties, so a key stays present only while it has objects; removeAll drops a key outright.
 * Matching compares getClass, so a subclass instance never matches its parent class.
 */
package com.google.a.registry;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class TaggedObjectStore {

    /**
     * Each key's objects sit in a HashSet: the same object put twice under one key is kept once,
     * and iteration order is unspecified.
     */
    private final Map<String, Set<Object>> entries = new HashMap<>();

    // Removes every object of exactly the given class and returns the last one removed.
    private <T> T removeByClass(Set<Object> ids, Class<T> cls) {
        T obj = null;
        Iterator<Object> it = ids.iterator();
        while (it.hasNext()) {
            Object tmp = it.next();
            if (tmp.getClass() == cls) {
                it.remove();
                obj = (T) tmp;
            }
        }
        return obj;
    }

    /**
     * Removes all exact-class matches, not just one, and returns one of them, or null if the key
     * is absent or nothing matched.
     */
    public <T> T removeOfType(String type, Class<T> cls) {
        Set<Object> ids = entries.get(type);
        T obj = null;
        if (ids != null) {
            obj = removeByClass(ids, cls);
            if (ids.isEmpty()) {
                entries.remove(type);
            }
        }
        return obj;
    }

    public void removeAll(String type) {
        Set<Object> ids = entries.get(type);
        if (ids != null) {
            entries.remove(type);
        }
    }

    public void put(String type, Object obj) {
        Set<Object> ids = entries.get(type);
        if (ids == null) {
            ids = new HashSet<>();
        }
        ids.add(obj);
        entries.put(type, ids);
    }

    /**
     * Uses an exact class match like removeOfType, but removes nothing.
     */
    public <T> T peekOfType(String type, Class<T> cls) {
        // With several matches, the one returned is the first met in HashSet order.
        Set<Object> ids = entries.get(type);
        if (ids != null) {
            for (Object tmp : ids) {
                if (tmp.getClass().equals(cls)) {
                    return (T) tmp;
                }
            }
        }

        return null;
    }
}
