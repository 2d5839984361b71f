package com.evroren.texting.message;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.bean.NoteBean;
import com.evroren.common.libs.http.api.IJson;
import com.evroren.texting.me.bean.AvatarBean;

public class UserDataBean implements IJson{
    private String id;
    private String nick_name;
    private String avatar_url;
    private String gender;
    private boolean is_online=false;

    private boolean vip=false;

    private AvatarBean avatar;
    private NoteBean conversation;

    public AvatarBean getAvatar() {
        return avatar;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getGender() {
        return gender;
    }

    public String getId() {
        return id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public NoteBean getNote() {
        return conversation;
    }

    public boolean isIs_online() {
        return is_online;
    }

    public boolean isVip() {
        return vip;
    }

    @Override
    public void parse(JSONObject jsonData){
        this.id=jsonData.getString("id");
        this.nick_name=jsonData.getString("nick_name");
        this.avatar_url=jsonData.getString("avatar_url");
        this.is_online=jsonData.getBooleanValue("is_online");
        this.vip=jsonData.getBooleanValue("vip");
        this.gender=jsonData.getString("gender");

        this.avatar=new AvatarBean();
        if(jsonData.containsKey("avatar")){
            JSONObject avatar = jsonData.getJSONObject("avatar");
            if(avatar != null && !avatar.isEmpty()){
                this.avatar.parse(avatar);
            }
        }

        if(jsonData.containsKey("conversation")){
            this.conversation=new NoteBean();
            JSONObject note = jsonData.getJSONObject("conversation");
            if(note != null && !note.isEmpty()){
                this.conversation.parse(note);
            }
        }
    }

    public void setAvatar(AvatarBean avatar) {
        this.avatar = avatar;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_online(boolean is_online) {
        this.is_online = is_online;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setNote(NoteBean conversation) {
        this.conversation = conversation;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }
}
