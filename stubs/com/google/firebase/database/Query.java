/*
 * Builds a new query copy for each ordering, bound or limit, and on each read sorts, bounds and
 * trims one node's children in memory.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase's Query: an ordering, bounds and a limit over one node's children,
 * read when a listener is called.
 */
public class Query {

    private static final Object NO_BOUND = new Object();

    final FirebaseDatabase mDatabase;
    final List<String> mPath;
    private String mOrderByChild;
    private boolean mOrderByKey;
    private Object mStartAt = NO_BOUND;
    private Object mEndAt = NO_BOUND;
    private int mLimitFirst;
    private int mLimitLast;

    Query(FirebaseDatabase database, List<String> path) {
        mDatabase = database;
        mPath = path;
    }

    private Query with() {
        Query query = new Query(mDatabase, mPath);
        query.mOrderByChild = mOrderByChild;
        query.mOrderByKey = mOrderByKey;
        query.mStartAt = mStartAt;
        query.mEndAt = mEndAt;
        query.mLimitFirst = mLimitFirst;
        query.mLimitLast = mLimitLast;
        return query;
    }

    public Query orderByChild(String path) {
        Query query = with();
        query.mOrderByChild = path;
        return query;
    }

    public Query orderByKey() {
        Query query = with();
        query.mOrderByKey = true;
        return query;
    }

    public Query equalTo(String value) {
        Query query = with();
        query.mStartAt = value;
        query.mEndAt = value;
        return query;
    }

    public Query startAt(double value) {
        Query query = with();
        query.mStartAt = value;
        return query;
    }

    public Query endAt(double value) {
        Query query = with();
        query.mEndAt = value;
        return query;
    }

    /**
     * A limit of zero or less means no limit here, and limits or orderings can be stacked freely,
     * while Firebase rejects a non-positive limit and throws on a second limit or a second orderBy
     * call.
     */
    public Query limitToFirst(int limit) {
        Query query = with();
        query.mLimitFirst = limit;
        return query;
    }

    public Query limitToLast(int limit) {
        Query query = with();
        query.mLimitLast = limit;
        return query;
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        mDatabase.post(() -> listener.onDataChange(snapshot()));
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        mDatabase.addListener(this, listener);
        return listener;
    }

    String getKey() {
        return mPath.isEmpty() ? null : mPath.get(mPath.size() - 1);
    }

    DataSnapshot snapshot() {
        Object node = mDatabase.read(mPath);
        boolean filtered = mOrderByChild != null || mOrderByKey || mStartAt != NO_BOUND
                || mEndAt != NO_BOUND || mLimitFirst > 0 || mLimitLast > 0;
        if (!filtered || !(node instanceof Map)) {
            return new DataSnapshot(getKey(), node);
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) node).entrySet());
        Comparator<Map.Entry<String, Object>> byKey = (a, b) -> FirebaseDatabase.compareKeys(a.getKey(), b.getKey());
        if (mOrderByChild != null) {
            children.sort(((Comparator<Map.Entry<String, Object>>)
                    (a, b) -> FirebaseDatabase.compareValues(orderValue(a), orderValue(b))).thenComparing(byKey));
        } else {
            children.sort(byKey);
        }
        children.removeIf(child -> (mStartAt != NO_BOUND && compareToBound(child, mStartAt) < 0)
                || (mEndAt != NO_BOUND && compareToBound(child, mEndAt) > 0));
        if (mLimitFirst > 0 && children.size() > mLimitFirst) {
            children = children.subList(0, mLimitFirst);
        }
        if (mLimitLast > 0 && children.size() > mLimitLast) {
            children = children.subList(children.size() - mLimitLast, children.size());
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children) {
            result.put(child.getKey(), child.getValue());
        }
        return new DataSnapshot(getKey(), result.isEmpty() ? null : result);
    }

    private Object orderValue(Map.Entry<String, Object> child) {
        if (mOrderByChild == null) return child.getKey();
        Object value = child.getValue();
        for (String key : mOrderByChild.split("/")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return value;
    }

    private int compareToBound(Map.Entry<String, Object> child, Object bound) {
        if (mOrderByChild == null) {
            return FirebaseDatabase.compareKeys(child.getKey(), String.valueOf(bound));
        }
        return FirebaseDatabase.compareValues(orderValue(child), bound);
    }
}
