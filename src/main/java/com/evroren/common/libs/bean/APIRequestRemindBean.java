/*
 * Holds a reminder to show: icon, title, text and a list of action buttons, plus button labels,
 * download links and a version for an upgrade prompt. parse fills the fields from a fastjson
 * object, turning each element of the buttons array into a ButtonRemindBean. Fields are set only
 * for keys that are present, so parsing onto an existing instance keeps values for absent keys.
 */
package com.evroren.common.libs.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

import java.util.ArrayList;

/**
 * 提醒
 */
public class APIRequestRemindBean implements IJson {

    /**
     * btn, close_btn, download_url and download_url_pad have no setters here and are filled only
     * by parse.
     */
    private String btn;
    private String close_btn;
    private String download_url;
    private String download_url_pad;
    private String upgrade_version;

    private String icon;
    private String title;
    private String content;
    private ArrayList<ButtonRemindBean> buttons;

    public APIRequestRemindBean() {
    }

    /**
     * Builds a reminder without parsing; the remaining fields stay null.
     */
    public APIRequestRemindBean(String icon, String title, String content, ArrayList<ButtonRemindBean> buttons) {
        this.icon = icon;
        this.title = title;
        this.content = content;
        this.buttons = buttons;
    }

    public String getBtn() {
        return btn;
    }

    public ArrayList<ButtonRemindBean> getButtons() {
        return buttons;
    }

    public String getClose_btn() {
        return close_btn;
    }

    public String getContent() {
        return content;
    }

    public String getDownload_url() {
        return download_url;
    }

    public String getDownload_url_pad() {
        return download_url_pad;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getUpgrade_version() {
        return upgrade_version;
    }

    @Override
    public void parse(JSONObject object) {
        // A null object leaves every field as it was.
        if (object == null) {
            return;
        }

        // A key that is present with a JSON null value sets the field to null; an absent key
        // leaves it unchanged.
        if (object.containsKey("title")) {
            title = object.getString("title");
        }
        if (object.containsKey("icon")) {
            icon = object.getString("icon");
        }
        if (object.containsKey("content")) {
            content = object.getString("content");
        }
        if (object.containsKey("download_url")) {
            download_url = object.getString("download_url");
        }
        if (object.containsKey("upgrade_version")) {
            upgrade_version = object.getString("upgrade_version");
        }
        if (object.containsKey("download_url_pad")) {
            download_url_pad = object.getString("download_url_pad");
        }

        if (object.containsKey("btn")) {
            btn = object.getString("btn");
        }
        if (object.containsKey("close_btn")) {
            close_btn = object.getString("close_btn");
        }

        if (object.containsKey("buttons")) {
            JSONArray array = object.getJSONArray("buttons");
            // A missing, null or empty array leaves buttons as it was, so a fresh instance keeps
            // null rather than an empty list.
            if (array != null && array.size() > 0) {
                // A new list replaces any earlier one, so buttons from a previous parse are not
                // merged.
                buttons = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    ButtonRemindBean btn = new ButtonRemindBean();
                    // Each element must be a JSON object; a missing title, target or url becomes
                    // null on the button.
                    btn.setTitle(array.getJSONObject(i).getString("title"));
                    btn.setTarget(array.getJSONObject(i).getString("target"));
                    btn.setUrl(array.getJSONObject(i).getString("url"));
                    buttons.add(btn);
                }
            }
        }
    }

    public void setButtons(ArrayList<ButtonRemindBean> buttons) {
        this.buttons = buttons;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpgrade_version(String upgrade_version) {
        this.upgrade_version = upgrade_version;
    }
}
