/*
 * Wraps the list of conversation entries found under the items key, turning each element into a
 * MsgStatusBean through JsonParser.parseList.
 */
package com.evroren.common.libs.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;
import com.evroren.common.libs.utils.JsonParser;

import java.util.List;

public class MsgStatusResponseBean implements IJson {
    private List<MsgStatusBean> conversations;

    public List<MsgStatusBean> getConversations() {
        return conversations;
    }

    @Override
    public void parse(JSONObject object) {
        // Without an items key, conversations stays null rather than becoming an empty list.
        if(object.containsKey("items")){
            conversations = JsonParser.parseList(object.getJSONArray("items"), MsgStatusBean.class);
        }

    }

    public void setConversations(List<MsgStatusBean> conversations) {
        this.conversations = conversations;
    }
}
