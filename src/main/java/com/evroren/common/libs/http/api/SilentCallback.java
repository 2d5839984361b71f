/*
 * HttpCallback that ignores both outcomes; failures still pass through preDealFail, so the global
 * listener sees them.
 */
package com.evroren.common.libs.http.api;

/**
 * 静默请求通道
 */
public class SilentCallback<T> extends HttpCallback<T> {
    @Override
    protected void onFailure(int code, String message) {

    }
    @Override
    protected void onSuccess(T data, String msg) {

    }

}
