/*
 * Serializable holder for a button's title, target and url strings. It has no parse method, so
 * whatever builds it must fill it through the setters, and any field left unset stays null.
 */
package com.evroren.common.libs.bean;

import java.io.Serializable;

/**
 * 提醒弹窗上的按钮
 */
public class ButtonRemindBean implements Serializable {
    private String title;
    private String target;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
