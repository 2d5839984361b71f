package com.evroren.texting.message;

import com.evroren.common.libs.custom.AppState;
import com.evroren.texting.me.bean.ChaterDataBean;

import io.rong.imlib.RongIMClient;

import java.util.List;

class UnreadCountCallback extends RongIMClient.ResultCallback<Integer> {

    final ModelListCallback modelListCallback;

    final List models;

    UnreadCountCallback(ModelListCallback modelListCallback, List models) {
        this.modelListCallback = modelListCallback;
        this.models = models;
    }

    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {
        modelListCallback.fragment.renderConversationList(0, models, modelListCallback.refresh);
    }

    @Override
    public void onSuccess(Integer mRongUnread) {
        if(models != null && models.size() >0 && ((ChaterDataBean) models.get(0)).getOs_type() != null && ((ChaterDataBean) models.get(0)).getOs_type().equals("ios")){
            AppState.premium=true;
        }else{
            AppState.premium=false;
        }
        this.modelListCallback.fragment.renderConversationList(mRongUnread, models, this.modelListCallback.refresh);
    }

}
