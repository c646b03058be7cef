/*
 * Stand-in for Firebase Realtime Database's Query: a path plus an optional orderByChild/equalTo
 * filter over the in-memory tree. Single-value listeners are posted to the main looper (never run
 * inside the call) and see the data as it is when they run. Children come in key order.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private final String orderKey;
    private final Double equalValue;

    Query(FirebaseDatabase database, List<String> path, String orderKey, Double equalValue) {
        this.database = database;
        this.path = path;
        this.orderKey = orderKey;
        this.equalValue = equalValue;
    }

    public Query orderByChild(String key) {
        return new Query(database, path, key, equalValue);
    }

    /** Keeps the children whose orderByChild value is a number equal to value. */
    public Query equalTo(double value) {
        return new Query(database, path, orderKey, value);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(key(path), filter(database.read(path))));
            }
        });
    }

    private Object filter(Object value) {
        if (orderKey == null || equalValue == null || !(value instanceof Map)) return value;
        Map<String, Object> kept = new TreeMap<String, Object>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            Object child = e.getValue();
            Object field = child instanceof Map ? ((Map<?, ?>) child).get(orderKey) : null;
            if (field instanceof Number && ((Number) field).doubleValue() == equalValue) {
                kept.put((String) e.getKey(), child);
            }
        }
        return kept.isEmpty() ? null : kept;
    }

    static String key(List<String> path) {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** base plus the non-empty segments of a slash-separated path. */
    static List<String> append(List<String> base, String path) {
        List<String> out = base == null ? new ArrayList<String>() : new ArrayList<String>(base);
        for (String s : path.split("/")) {
            if (!s.isEmpty()) out.add(s);
        }
        return Collections.unmodifiableList(out);
    }
}
