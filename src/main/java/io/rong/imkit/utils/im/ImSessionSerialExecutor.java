/*
 * Runs tasks submitted by ImSendGuard; each implementation sets its own ordering rules.
 */
package io.rong.imkit.utils.im;

import androidx.annotation.NonNull;

/**
 * 保证切换请求和 SDK 回调串行执行。
 */
public interface ImSessionSerialExecutor {

    void execute(@NonNull Runnable task);
}
