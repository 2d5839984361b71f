/*
 * Holds a key, label, string value and long size, set through setters and read directly by
 * same-package code.
 */
package com.evroren.common.libs.bean;

public class KeyValueBean {
    String key;
    String label;
    String value;
    long size;

    public void setSize(long size) {
        this.size = size;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
