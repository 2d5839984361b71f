package com.evroren.common.libs.custom;

import bus.EventDispatcher;

/**
 * 全局事件总线封装工具类
 */
public class EventBusHelper {

    private static EventBusHelper instance;

    /**
     * One lazily created wrapper shared by the whole app.
     */
    public static EventBusHelper getInstance() {
        if (instance == null) {
            synchronized (EventBusHelper.class) {
                if (instance == null) {
                    instance = new EventBusHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 发送事件
     */
    public void post(Object event) {
        EventDispatcher.getDefault().post(event);
    }

    /**
     * 注册订阅者
     */
    public void register(Object subscriber) {
        // Checking first means repeated registration of the same subscriber does nothing.
        if (!EventDispatcher.getDefault().isRegistered(subscriber)) {
            EventDispatcher.getDefault().register(subscriber);
        }
    }

    /**
     * 取消注册订阅者
     */
    public void unregister(Object subscriber) {
        // Unregistering a subscriber that was never registered, or was already removed, does
        // nothing.
        if (EventDispatcher.getDefault().isRegistered(subscriber)) {
            EventDispatcher.getDefault().unregister(subscriber);
        }
    }

}
