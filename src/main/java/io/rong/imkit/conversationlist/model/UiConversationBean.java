/*
 * Pairs a conversation list entry with its message status and, optionally, VIP info. The
 * constructor sets the first two; vipInfo stays null until setVipInfo is called, so callers of
 * getVipInfo must handle null. All three fields are plain references, stored without copying or
 * validation.
 */
package io.rong.imkit.conversationlist.model;

import com.evroren.common.libs.bean.MsgStatusBean;

import io.rong.imkit.model.VipInfo;

public class UiConversationBean {
    private BaseUiConversation baseUiConversation;
    private MsgStatusBean msgStatusBean;
    private VipInfo vipInfo;

    public UiConversationBean(BaseUiConversation baseUiConversation, MsgStatusBean msgStatusBean) {
        this.baseUiConversation = baseUiConversation;
        this.msgStatusBean = msgStatusBean;
    }

    public BaseUiConversation getBaseUiConversation() {
        return baseUiConversation;
    }

    public MsgStatusBean getMsgStatusBean() {
        return msgStatusBean;
    }

    public void setBaseUiConversation(BaseUiConversation baseUiConversation) {
        this.baseUiConversation = baseUiConversation;
    }

    public void setMsgStatusBean(MsgStatusBean msgStatusBean) {
        this.msgStatusBean = msgStatusBean;
    }

    public void setVipInfo(VipInfo vipInfo) {
        this.vipInfo = vipInfo;
    }

    public VipInfo getVipInfo() {
        return vipInfo;
    }
}
