package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

/**
 * Stand-in for Firebase's DatabaseReference: a path in the in-memory tree. Writes apply at once.
 */
public class DatabaseReference extends Query {

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new Random();
    private static long sLastPushTime;
    private static final int[] sLastRandom = new int[12];

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path);
    }

    public DatabaseReference child(String path) {
        Objects.requireNonNull(path, "Can't pass null for argument 'pathString' in child()");
        List<String> childPath = new ArrayList<>(mPath);
        for (String key : path.split("/")) {
            if (!key.isEmpty()) childPath.add(key);
        }
        return new DatabaseReference(mDatabase, childPath);
    }

    /** A new child with a key that sorts after every key made before it; nothing is written. */
    public DatabaseReference push() {
        return child(nextPushKey());
    }

    @Override
    public String getKey() {
        return super.getKey();
    }

    public void setValue(Object value) {
        mDatabase.write(mPath, value);
    }

    public void removeValue() {
        mDatabase.write(mPath, null);
    }

    /** 8 characters of time, then 12 random ones that count up within the same millisecond. */
    private static synchronized String nextPushKey() {
        long now = System.currentTimeMillis();
        if (now <= sLastPushTime) {
            now = sLastPushTime;
            int i = 11;
            while (i >= 0 && sLastRandom[i] == 63) {
                sLastRandom[i--] = 0;
            }
            sLastRandom[i]++;
        } else {
            for (int i = 0; i < 12; i++) sLastRandom[i] = RANDOM.nextInt(64);
        }
        sLastPushTime = now;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        for (int i = 0; i < 12; i++) key[8 + i] = PUSH_CHARS.charAt(sLastRandom[i]);
        return new String(key);
    }
}
