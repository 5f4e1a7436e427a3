package com.google.a.registry;

import com.google.analytics.binding.EventEmitter;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps the stored objects indexed by id, by instance and by class.
 */
public class ObjectStore {

    /**
     * Keyed by the object's runtime class, not the type string. put and unindex both use getClass,
     * so their keys match.
     */
    private final HashMap<Class<?>, List<Entry>> entriesByType;

    private final HashMap<String, Entry> entriesById;

    /**
     * Keyed by the object itself, so lookups use the object's equals and hashCode, and two equal
     * objects share one slot.
     */
    private final HashMap<Object, Entry> entriesByObject;
    private Resolver resolver;

    public interface Resolver {
        EventEmitter resolveInfo(String id);
    }

    public static class Entry {

        private final String id;

        private final String type;

        private final Object object;

        private final Resolver resolver;

        private EventEmitter info;

        private Entry(String id, Object object, String type, Resolver resolver) {
            this.id = id;
            this.object = object;
            this.type = type;
            this.resolver = resolver;
        }

        public Object getObject() {
            return object;
        }

        public String getType() {
            return type;
        }

        public String getId() {
            return id;
        }

        public EventEmitter getInfo() {
            // Resolved on first use and then cached. A null result is not cached, so the resolver
            // is asked again on the next call.
            if (info == null) {
                info = resolver.resolveInfo(id);
            }
            return info;
        }
    }

    /**
     * Constructs an {@link ObjectStore} that obtains event info through the given resolver.
     */
    public ObjectStore(Resolver resolver) {
        this.resolver = resolver;
        this.entriesByType = new HashMap<>();
        this.entriesById = new HashMap<>();
        this.entriesByObject = new HashMap<>();
    }

    private void unindex(Entry entry) {
        Class<?> type = entry.getObject().getClass();
        List<Entry> entries = entriesByType.get(type);
        entries.remove(entry);
        // An emptied class bucket is dropped, so entriesByType holds no empty lists.
        if (entries.isEmpty()) {
            entriesByType.remove(type);
        }
    }

    private void indexByType(Class<?> type, Entry entry) {
        List<Entry> entries = entriesByType.get(type);
        if (entries == null) {
            entries = new ArrayList<>();
            entriesByType.put(type, entries);
        }
        entries.add(entry);
    }

    public final EventEmitter getInfoFor(Object object) {
        // Returns null for objects never stored or already removed.
        Entry entry = entriesByObject.get(object);
        if (entry != null) {
            return entry.getInfo();
        }
        return null;
    }

    /**
     * Gets the {@link Object} stored under the given {@code id}.
     *
     * @param id     object id
     * @param type class of object
     * @param <T>    type parameter
     * @return object, or null if none is stored
     */
    public final <T> T get(String id, Class<T> type) {
        Entry entry = entriesById.get(id);
        Object object = null;
        // A missing id returns null without any type check. A stored object of another class
        // throws IllegalStateException.
        if (entry != null) {
            object = entry.getObject();
            if (!type.isInstance(object)) {
                throw new IllegalStateException(
                    MessageFormat.format("Object is not an instance of {0}: {1}",
                        type.getSimpleName(), object.getClass().getSimpleName()));
            }
        }
        return (T) object;
    }

    public final List<Entry> getAll() {
        // Returns a copy, so callers may keep or change it independently of the store.
        return new ArrayList<>(entriesById.values());
    }

    /**
     * Gets all the objects of the given type.
     *
     * @param type type of objects to find
     * @param <T>  type parameter
     * @return all objects of the type and subclasses of the type
     */
    public final <T> List<T> getAllOfType(Class<T> type) {
        List<T> objects = new ArrayList<>();
        for (Entry entry : entriesById.values()) {
            Object object = entry.getObject();
            Class<?> objectType = object.getClass();
            // isAssignableFrom also admits subclasses and implementing classes, unlike the
            // exact-class index.
            if (type.isAssignableFrom(objectType)) {
                objects.add((T) object);
            }
        }
        return objects;
    }

    /**
     * Removes the object stored under the given identifier.
     *
     * @param id The id of the object to remove
     */
    public final void remove(String id) {
        // Unknown ids are a no-op. The other two indexes are cleaned through the entry found by
        // id.
        Entry entry = entriesById.remove(id);
        if (entry != null) {
            entriesByObject.remove(entry.getObject());
            unindex(entry);
        }
    }

    /**
     * Registers an identifier/{@link Object} association.
     *
     * @param id     The identifier of the object to register.
     * @param object The object to associate with {@code id}
     * @param type type of the object
     */
    public final void put(String id, Object object, String type) {
        // An entry already under the id leaves all three indexes first.
        remove(id);
        // The entry keeps the store's resolver, so its event info can be resolved later on demand.
        Entry entry = new Entry(id, object, type, resolver);
        entriesById.put(id, entry);
        entriesByObject.put(object, entry);
        indexByType(object.getClass(), entry);
    }

    /**
     * Get a reference to the object specified by {@code id}
     *
     * @param id The id of the object to retrieve
     * @return The object, or null if object not found
     */
    public final Object getObject(String id) {
        // Every non-null object is an Object, so this lookup never throws for a type mismatch.
        return get(id, Object.class);
    }

    /**
     * Gets the type of an object.
     *
     * @param id The id of the object to find the type of
     * @return The type string
     */
    public final String getType(String id) {
        Entry entry = entriesById.get(id);
        if (entry != null) {
            return entry.getType();
        }
        return null;
    }

    /**
     * Gets an {@link EventEmitter} corresponding to the given {@code id}.
     *
     * @param id object id
     * @return (possibly {@code null})
     */
    public final EventEmitter getInfo(String id) {
        Entry entry = entriesById.get(id);
        if (entry != null) {
            return entry.getInfo();
        }
        return null;
    }

    /**
     * Checks if an {@link Object} is stored under {@code id}.
     *
     * @param id The id of the object
     * @return {@code true} if it is stored
     */
    public final boolean contains(String id) {
        return entriesById.containsKey(id);
    }
}
