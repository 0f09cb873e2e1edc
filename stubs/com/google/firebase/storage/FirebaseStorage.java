// Stand-in for Firebase Storage (com.google.firebase.storage): no cloud bucket here; a reference
// path P is fetched over HTTP from System.getProperty("firebase.storage.url",
// "http://127.0.0.1:8765/storage") + "/" + P, where the replacement server in stubs/server serves it.
package com.google.firebase.storage;

public class FirebaseStorage {
    private final String bucketUrl;
    long maxDownloadRetryTimeMillis = 600000L;

    private FirebaseStorage(String bucketUrl) {
        this.bucketUrl = bucketUrl;
    }

    /**
     * A new object each call; Firebase keeps one per bucket.
     */
    public static FirebaseStorage getInstance(String url) {
        return new FirebaseStorage(url);
    }

    /** How long a download keeps retrying after network errors before it fails. */
    public void setMaxDownloadRetryTimeMillis(long millis) {
        maxDownloadRetryTimeMillis = millis;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    String urlOf(String path) {
        return System.getProperty("firebase.storage.url", "http://127.0.0.1:8765/storage") + "/" + path;
    }
}
