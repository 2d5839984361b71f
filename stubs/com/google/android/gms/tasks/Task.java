// Stand-in for Play services' Task (com.google.android.gms.tasks.Task): a result that completes
// once, with a value or an exception. Listeners run on the main thread, also those added after
// completion.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The real Task is abstract and is completed through a TaskCompletionSource, with forResult and
 * forException on Tasks. Here it is concrete and its setters are public.
 */
public class Task<T> {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    public static <T> Task<T> forResult(T result) {
        Task<T> task = new Task<>();
        task.setResult(result);
        return task;
    }

    public static <T> Task<T> forException(Exception e) {
        Task<T> task = new Task<>();
        task.setException(e);
        return task;
    }

    public void setResult(T value) {
        finish(value, null);
    }

    public void setException(Exception e) {
        finish(null, e);
    }

    private void finish(T value, Exception e) {
        List<Runnable> toRun;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
            exception = e;
            toRun = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable r : toRun) {
            main.post(r);
        }
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized T getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (exception != null) {
            // The real Task wraps the failure in a RuntimeExecutionException; here it is a plain
            // RuntimeException with the failure as its cause.
            throw new RuntimeException(exception);
        }
        return result;
    }

    private void whenComplete(Runnable r) {
        synchronized (this) {
            if (!complete) {
                pending.add(r);
                return;
            }
        }
        main.post(r);
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        whenComplete(() -> listener.onComplete(this));
        return this;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        whenComplete(() -> {
            if (isSuccessful()) {
                listener.onSuccess(result);
            }
        });
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        whenComplete(() -> {
            if (!isSuccessful()) {
                listener.onFailure(exception);
            }
        });
        return this;
    }
}
