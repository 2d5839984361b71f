/*
 * Holds one selectable option with a label, name, icon and bitmask. It is parsed from JSON and can
 * be passed between Android components as a Parcelable. getIcon prepends icon_prefix, which is set
 * only by the constructor or setter, to the stored icon name. The select flag is client-side
 * state, changed through setSelect, that neither parse nor the parcel touches.
 */
package com.evroren.common.libs.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

public class OptionsBean implements IJson, Parcelable {
    private String label;
    private String name;
    private String icon;
    private String label_name;
    private long bitmask;
    private String icon_prefix;

    private boolean select;

    public OptionsBean() {
    }

    /**
     * Reads fields in the same order that writeToParcel writes them, so the two must change
     * together. icon_prefix and select are not in the parcel, so a recreated bean has them as null
     * and false.
     */
    protected OptionsBean(Parcel in) {
        label = in.readString();
        name = in.readString();
        icon = in.readString();
        label_name = in.readString();
        bitmask = in.readLong();
    }

    public OptionsBean(String icon_prefix) {
        this.icon_prefix = icon_prefix;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getBitmask() {
        return bitmask;
    }

    public String getIcon() {
        // A null or empty icon is returned as is, without the prefix. Otherwise prefix and icon
        // are joined: for example, prefix "p/" and icon "a.png" give "p/a.png".
        if(TextUtils.isEmpty(icon)){
            return icon;
        }
        return icon_prefix + icon;
    }

    public String getLabel() {
        return label;
    }

    public String getLabel_name() {
        return label_name;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public static final Parcelable.Creator<OptionsBean> CREATOR = new Parcelable.Creator<OptionsBean>() {
        @Override
        public OptionsBean createFromParcel(Parcel source) {
            return new OptionsBean(source);
        }

        @Override
        public OptionsBean[] newArray(int size) {
            return new OptionsBean[size];
        }
    };

    @Override
    public void parse(JSONObject object) {
        // A null object is ignored and all fields keep their values. Each key is copied only when
        // present, so absent keys never clear a field.
        if (object == null)
            return;
        if (object.containsKey("label")) label = object.getString("label");
        if (object.containsKey("name")) name = object.getString("name");
        if (object.containsKey("icon")) icon = object.getString("icon");
        if (object.containsKey("bitmask")) bitmask = object.getLongValue("bitmask");
        if (object.containsKey("label_name"))
            label_name = object.getString("label_name");


    }

    public void setBitmask(int bitmask) {
        this.bitmask = bitmask;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIcon_prefix(String icon_prefix) {
        this.icon_prefix = icon_prefix;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(label_name);
        dest.writeLong(bitmask);
    }
}
