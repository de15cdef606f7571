/*
 * Keeps the whole database as one in-memory tree of sorted maps, seeded from seed.json and rebuilt
 * on reset; writes change it at once and post each affected listener to the main looper.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Stand-in for the Firebase Realtime Database, the game's server: one in-memory JSON tree,
 * filled from seed.json (beside this package in stubs/) on first use. Writes apply at once;
 * listeners are called later on the main looper. Objects map to and from the tree by their
 * public getters, setters and public fields, as Firebase maps them.
 */
public class FirebaseDatabase {

    static final ObjectMapper MAPPER = JsonMapper.builder()
            .visibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE)
            .visibility(PropertyAccessor.GETTER, JsonAutoDetect.Visibility.PUBLIC_ONLY)
            .visibility(PropertyAccessor.IS_GETTER, JsonAutoDetect.Visibility.PUBLIC_ONLY)
            .visibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.PUBLIC_ONLY)
            .visibility(PropertyAccessor.SETTER, JsonAutoDetect.Visibility.ANY)
            .visibility(PropertyAccessor.CREATOR, JsonAutoDetect.Visibility.ANY)
            .disable(MapperFeature.USE_GETTERS_AS_SETTERS)
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
            .serializationInclusion(JsonInclude.Include.NON_NULL)
            .build();

    private static FirebaseDatabase sInstance;

    private Map<String, Object> mRoot = newNode();
    private final List<Registration> mListeners = new ArrayList<>();
    private Handler mHandler;

    private static class Registration {
        final Query query;
        final ValueEventListener listener;
        Object lastValue;
        boolean delivered;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseDatabase();
            sInstance.resetToSeed();
        }
        return sInstance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    /** Puts the tree back to seed.json and drops every listener (the start command and tests). */
    @SuppressWarnings("unchecked")
    public synchronized void resetToSeed() {
        mListeners.clear();
        try (InputStream in = FirebaseDatabase.class.getResourceAsStream("/seed.json")) {
            Object seed = in == null ? null : normalize(MAPPER.readValue(in, Map.class));
            mRoot = seed == null ? newNode() : (Map<String, Object>) seed;
        } catch (IOException e) {
            throw new DatabaseException("cannot read seed.json: " + e.getMessage());
        }
    }

    // ---- the tree ----

    static Map<String, Object> newNode() {
        return new TreeMap<>(FirebaseDatabase::compareKeys);
    }

    synchronized Object read(List<String> path) {
        Object node = mRoot;
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return copy(node);
    }

    @SuppressWarnings("unchecked")
    synchronized void write(List<String> path, Object value) {
        Object normalized = normalize(value);
        if (path.isEmpty()) {
            mRoot = normalized instanceof Map ? (Map<String, Object>) normalized : newNode();
        } else {
            Map<String, Object> node = mRoot;
            List<Map<String, Object>> parents = new ArrayList<>();
            for (String key : path.subList(0, path.size() - 1)) {
                parents.add(node);
                Object child = node.get(key);
                if (!(child instanceof Map)) {
                    if (normalized == null) return;
                    child = newNode();
                    node.put(key, child);
                }
                node = (Map<String, Object>) child;
            }
            String last = path.get(path.size() - 1);
            if (normalized == null) {
                node.remove(last);
                // A node without children does not exist: empty parents go too
                for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                    parents.get(i).remove(path.get(i));
                    node = parents.get(i);
                }
            } else {
                node.put(last, normalized);
            }
        }
        changed(path);
    }

    /** Turns a written object into tree values: Long, Double, String, Boolean or a node. */
    @SuppressWarnings("unchecked")
    static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Number) {
            Number number = (Number) value;
            if (value instanceof Double || value instanceof Float) {
                double d = number.doubleValue();
                return d == Math.rint(d) && Math.abs(d) < 1e15 ? (Object) (long) d : (Object) d;
            }
            return number.longValue();
        }
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            // The timestamp placeholder takes this device's clock at write time, whereas Firebase
            // fills it in with the server's clock.
            if (ServerValue.TIMESTAMP.equals(map)) return System.currentTimeMillis();
            Map<String, Object> node = newNode();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) node.put(String.valueOf(entry.getKey()), child);
            }
            return node.isEmpty() ? null : node;
        }
        if (value instanceof List || value instanceof Object[]) {
            List<?> list = value instanceof List ? (List<?>) value : Arrays.asList((Object[]) value);
            Map<String, Object> node = newNode();
            for (int i = 0; i < list.size(); i++) {
                Object child = normalize(list.get(i));
                if (child != null) node.put(String.valueOf(i), child);
            }
            return node.isEmpty() ? null : node;
        }
        try {
            return normalize(MAPPER.convertValue(value, Map.class));
        } catch (IllegalArgumentException e) {
            throw new DatabaseException("Failed to serialize " + value.getClass().getName() + ": " + e.getMessage());
        }
    }

    static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            copy.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }

    // ---- ordering (Firebase's documented rules) ----

    /** Keys that are 32-bit integers come first, by value; then the rest as strings. */
    static int compareKeys(String a, String b) {
        Integer ia = asInt(a), ib = asInt(b);
        if (ia != null && ib != null) return Integer.compare(ia, ib);
        if (ia != null) return -1;
        if (ib != null) return 1;
        return a.compareTo(b);
    }

    private static Integer asInt(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})")) return null;
        long value = Long.parseLong(key);
        return value == (int) value ? (int) value : null;
    }

    /** null, false, true, numbers, strings, then nodes. */
    static int compareValues(Object a, Object b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0) return rank;
        if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return (Boolean) value ? 2 : 1;
        if (value instanceof Number) return 3;
        if (value instanceof String) return 4;
        return 5;
    }

    // ---- listeners ----

    void post(Runnable runnable) {
        if (mHandler == null || mHandler.getLooper() != Looper.getMainLooper()) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.post(runnable);
    }

    /**
     * No security rules are checked, so onCancelled is never called, while Firebase calls it when
     * a read is denied.
     */
    synchronized void addListener(Query query, ValueEventListener listener) {
        Registration registration = new Registration(query, listener);
        mListeners.add(registration);
        post(() -> deliver(registration));
    }

    private void deliver(Registration registration) {
        DataSnapshot snapshot = registration.query.snapshot();
        Object value = snapshot.getValue();
        if (registration.delivered && Objects.equals(value, registration.lastValue)) return;
        registration.delivered = true;
        registration.lastValue = value;
        registration.listener.onDataChange(snapshot);
    }

    private void changed(List<String> path) {
        for (Registration registration : mListeners) {
            List<String> watched = registration.query.mPath;
            int common = Math.min(watched.size(), path.size());
            if (watched.subList(0, common).equals(path.subList(0, common))) {
                post(() -> deliver(registration));
            }
        }
    }
}
