/*
 * Stand-in for Firebase Realtime Database's FirebaseDatabase (the real one syncs with Google's
 * servers): one in-memory JSON-like tree per process. Objects are TreeMaps keyed by child name,
 * anything else is a leaf; writing null or an empty map deletes, and emptied parents go too.
 * Tests can seed and read it through the public API (getReference(..).setValue(..) and single-value
 * listeners); getReference("").setValue(null) empties it.
 */
package com.google.firebase.database;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private Object root;

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** path is slash-separated, e.g. "Preguntas/abc". */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, Query.append(null, path));
    }

    Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return copy(node);
    }

    void write(List<String> path, Object value) {
        root = put(root, path, 0, copy(value));
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new TreeMap<String, Object>();
        String key = path.get(i);
        Object child = put(map.get(key), path, i + 1, value);
        if (child == null) map.remove(key); else map.put(key, child);
        return map.isEmpty() ? null : map;
    }

    /** Deep copy, so callers never share maps with the tree. */
    static Object copy(Object value) {
        if (!(value instanceof Map)) return value;
        Map<String, Object> out = new TreeMap<String, Object>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            Object v = copy(e.getValue());
            if (v != null) out.put(String.valueOf(e.getKey()), v);
        }
        return out.isEmpty() ? null : out;
    }
}
