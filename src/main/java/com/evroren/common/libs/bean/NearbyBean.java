/*
 * Reads a boolean show flag and a location string from a fastjson object. A missing "show" parses
 * as false and a missing "location" as null.
 */
package com.evroren.common.libs.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

/**
 * 附近信息 (the "nearby" part of a note response; the same pair as ConversationBean's nearby_show/nearby_location)
 */
public class NearbyBean implements IJson {
    private boolean show;
    private String location;

    @Override
    public void parse(JSONObject object) {
        show = object.getBooleanValue("show");
        location = object.getString("location");
    }
}
