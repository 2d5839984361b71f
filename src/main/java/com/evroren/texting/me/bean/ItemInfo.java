/*
 * Plain holder for one item's label, code, count, description and url, plus an index that only the
 * int constructor can set, since no setter exists for it. The no-argument constructor leaves index
 * at 0 and every reference field null until its setter is called.
 */
package com.evroren.texting.me.bean;

public class ItemInfo {

    private String label;
    private int index;
    private String code;
    private int count;
    private String description;
    private String url;

    public ItemInfo() {

    }

    public ItemInfo(int index) {
        this.index = index;
    }

    public String getLabel() {
        return label;
    }
    public int getIndex() {
        return index;
    }

    public String getCode() {
        return code;
    }

    public int getCount() {
        return count;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
