package com.evroren.texting.message;

import android.annotation.SuppressLint;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.SilentCallback;
import com.evroren.common.libs.utils.JsonParser;
import com.evroren.texting.me.bean.ChaterDataBean;
import com.evroren.texting.me.bean.ModelListBean;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

class ModelListCallback extends SilentCallback<JSONObject> {

    final ConversationListFragment fragment;
    final boolean refresh;

    ModelListCallback(ConversationListFragment fragment, boolean refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
    }

    @Override
    public void onError(Throwable throwable) {
        super.onError(throwable);
    }

    @Override
    protected void onFailure(int code, String message) {
        super.onFailure(code, message);
    }

    @SuppressLint({"SetTextI18n"})
    @Override
    protected void onSuccess(JSONObject jsonObject, String message) {
        super.onSuccess(jsonObject, message);
        List<ChaterDataBean> models = JsonParser.parseObject(jsonObject, ModelListBean.class).getModels();

        Conversation.ConversationType[] mConversationsTypes = new Conversation.ConversationType[]{Conversation.ConversationType.PRIVATE};
        RongIMClient.getInstance().getUnreadCount(mConversationsTypes, true, new UnreadCountCallback(this, models));
    }

}
