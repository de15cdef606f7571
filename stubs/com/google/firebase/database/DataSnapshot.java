/*
 * Wraps one node read from the in-memory tree; getValue() gives every node as a Map, even one
 * keyed 0, 1, 2, which Firebase gives as a List.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase's DataSnapshot: a copy of one node, its children in query order.
 */
public class DataSnapshot {

    private final String mKey;
    private final Object mValue;

    DataSnapshot(String key, Object value) {
        mKey = key;
        mValue = value;
    }

    public String getKey() {
        return mKey;
    }

    public boolean exists() {
        return mValue != null;
    }

    public Object getValue() {
        return mValue;
    }

    public <T> T getValue(Class<T> valueType) {
        if (mValue == null) return null;
        try {
            return FirebaseDatabase.MAPPER.convertValue(mValue, valueType);
        } catch (IllegalArgumentException e) {
            throw new DatabaseException("Can't convert object of type " + mValue.getClass().getName()
                    + " to type " + valueType.getName() + ": " + e.getMessage());
        }
    }

    public long getChildrenCount() {
        return mValue instanceof Map ? ((Map<?, ?>) mValue).size() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (mValue instanceof Map) {
            for (Map.Entry<?, ?> child : ((Map<?, ?>) mValue).entrySet()) {
                children.add(new DataSnapshot((String) child.getKey(), child.getValue()));
            }
        }
        return children;
    }
}
