package com.evroren.texting.message;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

public class MessageBean implements IJson {
    private int id;
    private int active_level;
    private int honey_level;
    private int unread_cnt;
    private String from;
    private String status;
    private String last_message_type;
    private String type;
    private String from_user_is_model;
    private String tag_key;
    private boolean pinned = false;
    private boolean is_new=false;
    private boolean matched=false;
    private boolean invisible=false;
    private boolean from_robot=false;
    private boolean archived = false;

    private LastMsgBean last_message;
    private long created_at_timestamp;
    private long last_msg_timestamp;
    private UserDataBean user;
    private UserDataBean model;
    private QcPpvMessageBean qc_ppv_icon;

    public int getActive_level() {
        return active_level;
    }

    public long getCreated_at_timestamp() {
        return created_at_timestamp;
    }

    public String getFrom() {
        return from;
    }

    public String getFrom_user_is_model() {
        return from_user_is_model;
    }

    public int getHoney_level() {
        return honey_level;
    }

    public int getId() {
        return id;
    }

    public LastMsgBean getLast_message() {
        return last_message;
    }

    public String getLast_message_type() {
        return last_message_type;
    }

    public long getLast_msg_timestamp() {
        return last_msg_timestamp;
    }

    public UserDataBean getModel() {
        return model;
    }

    public QcPpvMessageBean getQc_ppv_icon() {
        return qc_ppv_icon;
    }

    public String getStatus() {
        return status;
    }

    public String getTag_key() {
        return tag_key;
    }

    public String getType() {
        return type;
    }

    public int getUnread_cnt() {
        return unread_cnt;
    }

    public UserDataBean getUser() {
        return user;
    }

    public boolean isArchived() {
        return archived;
    }

    public boolean isFrom_robot() {
        return from_robot;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public boolean isIs_new(){
        return this.is_new;
    }

    public boolean isMatched() {
        if(this.type==null){
            this.type="";
        }
        return (this.type.equals("user_msg")&&this.matched)||this.type.equals("flashchat");
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean is_new() {
        return is_new;
    }

    @Override
    public void parse(JSONObject jsonData){
        if(jsonData.getInteger("id")!=null){
            this.id = jsonData.getIntValue("id");
        }
        if(jsonData.getInteger("unread_cnt")!=null){
            this.unread_cnt = jsonData.getIntValue("unread_cnt");
        }
        if(jsonData.getString("from")!=null){
            this.from = jsonData.getString("from");
        }
        if(jsonData.getString("status")!=null){
            this.status = jsonData.getString("status");
        }
        if(jsonData.getString("last_message_type")!=null){
            this.last_message_type = jsonData.getString("last_message_type");
        }
        if(jsonData.getString("type")!=null){
            this.type = jsonData.getString("type");
        }
        if(jsonData.getString("from_user_is_model")!=null){
            this.from_user_is_model = jsonData.getString("from_user_is_model");
        }
        if(jsonData.getBoolean("pinned")!=null){
            this.pinned = jsonData.getBoolean("pinned");
        }
        if(jsonData.getLong("created_at_timestamp")!=null){
            this.created_at_timestamp = jsonData.getLong("created_at_timestamp");
        }
        if(jsonData.getLong("last_msg_timestamp")!=null){
            this.last_msg_timestamp = jsonData.getLong("last_msg_timestamp");
        }


        this.user=new UserDataBean();
        if(jsonData.containsKey("user")){

            JSONObject user = jsonData.getJSONObject("user");
            if(user!=null&&!user.isEmpty()){
                this.user.parse(user);
            }

        }

        if(jsonData.containsKey("qc_ppv_icon")){
            this.qc_ppv_icon=new QcPpvMessageBean();

            JSONObject qc = jsonData.getJSONObject("qc_ppv_icon");
            if(qc!=null&&!qc.isEmpty()){
                this.qc_ppv_icon.parse(qc);
            }

        }

        this.model=new UserDataBean();
        if(jsonData.containsKey("model")){

            JSONObject user = jsonData.getJSONObject("model");
            if(user!=null&&!user.isEmpty()){
                this.model.parse(user);
            }

        }


        this.last_message=new LastMsgBean();
        if(jsonData.containsKey("last_message")){

            JSONObject last_message = jsonData.getJSONObject("last_message");
            if(last_message!=null&&!last_message.isEmpty()){
                this.last_message.parse(last_message);
            }

        }
        if(jsonData.containsKey("is_new")){
            this.is_new = jsonData.getBooleanValue("is_new");
        }
        if(jsonData.containsKey("from_robot")){
            this.from_robot = jsonData.getBoolean("from_robot");
        }

        if(jsonData.containsKey("honey_level")){
            this.honey_level = jsonData.getIntValue("honey_level");
        }
        if(jsonData.containsKey("active_level")){
            this.active_level = jsonData.getIntValue("active_level");
        }
        if(jsonData.containsKey("matched")){
            this.matched = jsonData.getBoolean("matched");
        }
        if(jsonData.containsKey("invisible")){
            this.invisible = jsonData.getBooleanValue("invisible");
        }
        if(jsonData.containsKey("tag_key")){
            this.tag_key = jsonData.getString("tag_key");
        }
        if(jsonData.containsKey("archived")){
            this.archived = jsonData.getBoolean("archived");
        }
    }


    public void setActive_level(int active_level) {
        this.active_level = active_level;
    }

    public void setCreated_at_timestamp(long created_at_timestamp) {
        this.created_at_timestamp = created_at_timestamp;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setFrom_robot(boolean from_robot) {
        this.from_robot = from_robot;
    }

    public void setFrom_user_is_model(String from_user_is_model) {
        this.from_user_is_model = from_user_is_model;
    }

    public void setHoney_level(int honey_level) {
        this.honey_level = honey_level;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }

    public void setLast_message(LastMsgBean last_message) {
        this.last_message = last_message;
    }

    public void setLast_message_type(String last_message_type) {
        this.last_message_type = last_message_type;
    }

    public void setLast_msg_timestamp(long last_msg_timestamp) {
        this.last_msg_timestamp = last_msg_timestamp;
    }

    public void setMatched(boolean matched) {
        this.matched = matched;
    }

    public void setModel(UserDataBean model) {
        this.model = model;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setQc_ppv_icon(QcPpvMessageBean qc_ppv_icon) {
        this.qc_ppv_icon = qc_ppv_icon;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTag_key(String tag_key) {
        this.tag_key = tag_key;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnread_cnt(int unread_cnt) {
        this.unread_cnt = unread_cnt;
    }

    public void setUser(UserDataBean user) {
        this.user = user;
    }
}
