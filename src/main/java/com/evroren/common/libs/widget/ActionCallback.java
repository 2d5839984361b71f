package com.evroren.common.libs.widget;

/**
 * @Class: ActionCallback
 * 操作回调
 */
public interface ActionCallback {
    /**
     * Single no-argument callback for an action that returns nothing.
     */
    void invoke();
}
