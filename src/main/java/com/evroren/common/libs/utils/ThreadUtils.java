/*
 * Runs background work on one shared, bounded thread pool and main-thread work through a Handler
 * on the main looper. execute drops a task silently when the queue holds 128 tasks or the pool is
 * shut down; post and postDelayed queue onto the main thread.
 */
package com.evroren.common.libs.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtils {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final String TAG = ThreadUtils.class.getName();

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Between 2 and 4 core threads: 8 CPUs give min(7, 4) = 4, and 2 CPUs give max(2, 1) = 2; the
     * maximum is 2 × CPUs + 1, e.g. 17 on 8 CPUs.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

    /**
     * ThreadPoolExecutor adds threads beyond the core count only once this 128-slot queue is full.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(128);
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            // Threads are named "ThreadUtils #1", "ThreadUtils #2", and so on.
            return new Thread(r, "ThreadUtils #" + threadCount.getAndIncrement());
        }
    };

    private static final ThreadPoolExecutor executor;
    static {
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAXIMUM_POOL_SIZE,
                30, // 空闲线程保留时间
                TimeUnit.SECONDS,
                workQueue,
                threadFactory
        );
        // Core threads also exit after 30 idle seconds, so an idle pool keeps no threads alive.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        executor = threadPoolExecutor;
    }

    // 执行异步任务
    public static void execute(Runnable runnable) {
        int queueSize = executor.getQueue().size();
        if (queueSize == 128 || executor.isShutdown()) {
            return;
        }
        executor.execute(runnable);
    }

    // 主线程执行Runnable
    public static void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    // 主线程延迟执行Runnable
    public static void postDelayed(Runnable runnable, final long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }
}
