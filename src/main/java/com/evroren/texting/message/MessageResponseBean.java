package com.evroren.texting.message;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;
import com.evroren.common.libs.utils.JsonParser;

import java.util.List;

public class MessageResponseBean implements IJson {

    private List<MessageBean> conversations;
    private List<MessagePageBean> page;
    private int unread_cnt;

    public List<MessageBean> getConversations() {
        return conversations;
    }

    public List<MessagePageBean> getPage() {
        return page;
    }

    public int getUnread_cnt() {
        return unread_cnt;
    }

    @Override
    public void parse(JSONObject jsonData){
        this.unread_cnt = jsonData.getIntValue("unread_cnt");
        if(jsonData.containsKey("items")){
            this.conversations=JsonParser.parseList(jsonData.getJSONArray("items"),MessageBean.class);
        }
    }
    public void setConversations(List<MessageBean> conversations) {
        this.conversations = conversations;
    }

    public void setPage(List<MessagePageBean> page) {
        this.page = page;
    }

    public void setUnread_cnt(int unread_cnt) {
        this.unread_cnt = unread_cnt;
    }
}
