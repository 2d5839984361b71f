/*
 * Wraps the default greenrobot EventBus behind a lazily created singleton, so callers post events
 * and manage subscribers through one object. Registering and unregistering first check the bus's
 * current state, so repeated calls for the same subscriber do nothing extra.
 */
package com.evroren.common.libs.custom;

import org.greenrobot.eventbus.EventBus;

/**
 * 全局事件总线封装工具类
 */
public class EventBusHelper {

    private static EventBusHelper instance;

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
        EventBus.getDefault().post(event);
    }

    /**
     * 注册订阅者
     */
    public void toggleRegister(Object subscriber) {
        // Skipping an already registered subscriber avoids the exception EventBus throws on a
        // second registration.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    /**
     * 取消注册订阅者
     */
    public void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

}
