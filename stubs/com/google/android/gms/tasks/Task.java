// Stand-in for Google Play services' Task (com.google.android.gms.tasks): the Play services
// client libraries are not to be had here. A task completes once, with a result or an exception;
// listeners run on the main thread, also when they are added after completion.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's abstract Task: no getResult or getException, and subclasses complete it
 * with setResult or setException instead of a TaskCompletionSource.
 */
public class Task<TResult> {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private boolean complete;
    private TResult result;
    private Exception exception;
    private final List<Runnable> waiting = new ArrayList<>();

    protected Task() {
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        whenComplete(() -> { if (isSuccessful()) listener.onSuccess(result); });
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        whenComplete(() -> { if (!isSuccessful()) listener.onFailure(exception); });
        return this;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        whenComplete(() -> listener.onComplete(this));
        return this;
    }

    /** Completes the task with a result; a task completes only once. */
    protected void setResult(TResult value) {
        complete(value, null);
    }

    /** Completes the task with a failure; a task completes only once. */
    protected void setException(Exception e) {
        complete(null, e);
    }

    /** Runs the action on the main thread. */
    protected static void runOnMain(Runnable action) {
        mainHandler.post(action);
    }

    private void complete(TResult value, Exception e) {
        List<Runnable> run;
        synchronized (this) {
            if (complete) throw new IllegalStateException("Task is already complete");
            complete = true;
            result = value;
            exception = e;
            run = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable r : run) runOnMain(r);
    }

    private void whenComplete(Runnable r) {
        synchronized (this) {
            if (!complete) {
                waiting.add(r);
                return;
            }
        }
        runOnMain(r);
    }
}
