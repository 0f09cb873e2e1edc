// Stand-in for Firebase Storage's StorageReference (com.google.firebase.storage): a path in the
// bucket.
package com.google.firebase.storage;

import java.io.File;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String childPath) {
        // An empty path is accepted here; Firebase throws IllegalArgumentException.
        String child = childPath.replaceAll("^/+|/+$", "");
        return new StorageReference(storage, path.isEmpty() ? child : path + "/" + child);
    }

    /** Starts downloading this path into the file. */
    public FileDownloadTask getFile(File destination) {
        return new FileDownloadTask(storage.urlOf(path), destination, storage.maxDownloadRetryTimeMillis);
    }
}
