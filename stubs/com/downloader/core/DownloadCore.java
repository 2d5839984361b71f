// Stand-in for the download manager's executors: one pool for transfers, and the main thread for
// callbacks.
package com.downloader.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadCore {
    private static DownloadCore instance;

    private final ExecutorSupplier executors = new ExecutorSupplier();

    public static synchronized DownloadCore getInstance() {
        if (instance == null) {
            instance = new DownloadCore();
        }
        return instance;
    }

    public ExecutorSupplier getExecutors() {
        return executors;
    }

    public static class ExecutorSupplier {
        private final ExecutorService downloads = Executors.newFixedThreadPool(3, r -> {
            Thread t = new Thread(r, "download");
            t.setDaemon(true);
            return t;
        });
        private final Executor mainThread = new Executor() {
            private final Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };

        public ExecutorService forDownloadTasks() {
            return downloads;
        }

        public Executor forMainThread() {
            return mainThread;
        }
    }
}
