/*
 * Parses four nested binding records, keyed "apple", "phone", "facebook" and "google", from one
 * JSON object into BindBean fields with getters and setters. parse treats each key the same way:
 * it first installs a fresh BindBean, then fills it from the nested object only when that object
 * has entries.
 */
package com.evroren.texting.me.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

public class BindAuthData implements IJson {

    private BindBean apple;
    private BindBean phone;
    private BindBean facebook;
    private BindBean google;

    public BindBean getApple() {
        return apple;
    }

    public BindBean getFacebook() {
        return facebook;
    }

    public BindBean getGoogle() {
        return google;
    }

    public BindBean getPhone() {
        return phone;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        // A new BindBean is assigned even when the key is absent. After parse all four getters
        // therefore return non-null beans, and any earlier bean or setter value is replaced;
        // before parse they return null.
        apple = new BindBean();
        if (jsonObject.containsKey("apple")) {
            JSONObject object = jsonObject.getJSONObject("apple");
            // An empty nested object is not parsed, so the bean keeps its defaults of bound false
            // and a null phone number.
            if (!object.isEmpty())
                apple.parse(object);
        }
        phone = new BindBean();
        if (jsonObject.containsKey("phone")) {
            JSONObject object = jsonObject.getJSONObject("phone");
            if (!object.isEmpty())
                phone.parse(object);
        }
        facebook = new BindBean();
        if (jsonObject.containsKey("facebook")) {
            JSONObject object = jsonObject.getJSONObject("facebook");
            if (!object.isEmpty())
                facebook.parse(object);
        }
        google = new BindBean();
        if (jsonObject.containsKey("google")) {
            JSONObject object = jsonObject.getJSONObject("google");
            if (!object.isEmpty())
                google.parse(object);
        }
    }

    public void setApple(BindBean apple) {
        this.apple = apple;
    }

    public void setFacebook(BindBean facebook) {
        this.facebook = facebook;
    }

    public void setGoogle(BindBean google) {
        this.google = google;
    }

    public void setPhone(BindBean phone) {
        this.phone = phone;
    }
}
