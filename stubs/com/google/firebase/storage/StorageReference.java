package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Firebase Storage's StorageReference: a path to upload to, download from or delete.
 */
public class StorageReference {

    private final FirebaseStorage mStorage;
    private final String mPath;

    StorageReference(FirebaseStorage storage, String path) {
        mStorage = storage;
        mPath = path;
    }

    public StorageReference child(String path) {
        return new StorageReference(mStorage, mPath.isEmpty() ? path : mPath + "/" + path);
    }

    public Task<Void> putBytes(byte[] bytes) {
        mStorage.mFiles.put(mPath, bytes.clone());
        return new Task<>(true, null);
    }

    /** Fails when there is no file at the path or it is larger than maxDownloadSizeBytes. */
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        byte[] bytes = mStorage.mFiles.get(mPath);
        boolean found = bytes != null && bytes.length <= maxDownloadSizeBytes;
        return new Task<>(found, found ? bytes.clone() : null);
    }

    public Task<Void> delete() {
        return new Task<>(mStorage.mFiles.remove(mPath) != null, null);
    }
}
