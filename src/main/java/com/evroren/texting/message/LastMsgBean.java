package com.evroren.texting.message;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

public class LastMsgBean implements IJson {
    private String id;
    private String object_name;
    private String content;
    private long timestamp;
    private boolean is_private=false;
    private String sender_name="";

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getObject_name() {
        return object_name;
    }

    public String getSender_name() {
        return sender_name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isIs_private() {
        return is_private;
    }

    @Override
    public void parse(JSONObject jsonData){
        this.id = jsonData.getString("id");
        this.object_name = jsonData.getString("object_name");
        this.content = jsonData.getString("content");
        if (jsonData.getLong("timestamp") != null) {
            this.timestamp = jsonData.getLong("timestamp");
        }
        this.is_private=jsonData.getBooleanValue("is_private");
        if(jsonData.containsKey("sender_name")){
            this.sender_name=jsonData.getString("sender_name");
        }
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_private(boolean is_private) {
        this.is_private = is_private;
    }

    public void setObject_name(String object_name) {
        this.object_name = object_name;
    }

    public void setSender_name(String sender_name) {
        this.sender_name = sender_name;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
