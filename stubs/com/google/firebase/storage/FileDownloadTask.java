// Stand-in for Firebase Storage's FileDownloadTask (com.google.firebase.storage): downloads a URL
// into a file on a background thread. Network errors and 5xx answers are retried until the retry
// time runs out (ERROR_RETRY_LIMIT_EXCEEDED); 404 fails with ERROR_OBJECT_NOT_FOUND, other HTTP
// errors with ERROR_UNKNOWN. Progress, success and failure listeners run on the main thread.
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FileDownloadTask extends Task<FileDownloadTask.TaskSnapshot> {
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new CopyOnWriteArrayList<>();

    /**
     * Starts the transfer at once, on a new daemon thread for each task. Firebase runs its
     * transfers on its own shared executors instead.
     */
    FileDownloadTask(String url, File destination, long maxRetryMillis) {
        Thread thread = new Thread(() -> download(url, destination, maxRetryMillis), "FileDownloadTask");
        thread.setDaemon(true);
        thread.start();
    }

    public FileDownloadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }

    @Override
    public FileDownloadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        super.addOnSuccessListener(listener);
        return this;
    }

    @Override
    public FileDownloadTask addOnFailureListener(OnFailureListener listener) {
        super.addOnFailureListener(listener);
        return this;
    }

    private void download(String url, File destination, long maxRetryMillis) {
        long deadline = System.currentTimeMillis() + maxRetryMillis;
        long wait = 1000;
        while (true) {
            int status = 0;
            IOException error = null;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                status = connection.getResponseCode();
                if (status == HttpURLConnection.HTTP_NOT_FOUND) {
                    setException(new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND, status,
                            "Object does not exist at location.", null));
                    return;
                }
                if (status / 100 == 2) {
                    setResult(copy(connection, destination));
                    return;
                }
                if (status < 500) {
                    setException(new StorageException(StorageException.ERROR_UNKNOWN, status,
                            "HTTP " + status + " for " + url, null));
                    return;
                }
            } catch (IOException e) {
                error = e;
            } finally {
                if (connection != null) connection.disconnect();
            }
            if (System.currentTimeMillis() + wait > deadline) {
                setException(new StorageException(StorageException.ERROR_RETRY_LIMIT_EXCEEDED, status,
                        "The operation retry limit has been exceeded.", error));
                return;
            }
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            wait = Math.min(wait * 2, 30000);
        }
    }

    private TaskSnapshot copy(HttpURLConnection connection, File destination) throws IOException {
        long total = connection.getContentLengthLong();
        long done = 0;
        long reported = 0;
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[16384];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                if (done - reported >= 65536) {
                    reportProgress(new TaskSnapshot(done, total));
                    reported = done;
                }
            }
        }
        // Snapshots taken during the download keep the -1 that getContentLengthLong gives for an
        // unknown length, which matches Firebase's documented -1. The last snapshot in this stub
        // swaps it for the number of bytes copied.
        TaskSnapshot last = new TaskSnapshot(done, total >= 0 ? total : done);
        reportProgress(last);
        return last;
    }

    private void reportProgress(TaskSnapshot snapshot) {
        for (OnProgressListener<? super TaskSnapshot> listener : progressListeners)
            runOnMain(() -> listener.onProgress(snapshot));
    }

    public static class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }
}
