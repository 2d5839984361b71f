/*
 * Implements the serial executor interface by posting each task to a Handler on the main looper,
 * whose queue runs tasks in the order they were posted.
 */
package io.rong.imkit.utils.im;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

/**
 * Runs the session coordinator's tasks one at a time, in order, on the main thread: the pages
 * that receive the coordinator's callbacks bind views from them. A task is always queued, never run
 * inline, so a task that submits another never overlaps it.
 */
public final class MainThreadImSessionSerialExecutor implements ImSessionSerialExecutor {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(@NonNull Runnable task) {
        handler.post(task);
    }
}
