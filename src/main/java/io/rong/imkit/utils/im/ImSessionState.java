/*
 * Steps a session snapshot moves through; ImSendGuard allows sends only in READY.
 */
package io.rong.imkit.utils.im;

/**
 * 切换会话的状态，不承载页面导航或本地库细节。
 */
public enum ImSessionState {
    IDLE,
    RESOLVING_TOKEN,
    LOGGING_OUT,
    CONNECTING,
    WAITING_DATABASE,
    LOCAL_READY,
    READY,
    FAILED,
    RECONCILING,
    SIGNED_OUT
}
