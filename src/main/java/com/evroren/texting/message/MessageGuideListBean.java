package com.evroren.texting.message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.bean.CtPopupsBean;
import com.evroren.common.libs.http.api.IJson;

import java.util.ArrayList;
import java.util.List;

public class MessageGuideListBean implements IJson {
    private List<CtPopupsBean> items;

    public List<CtPopupsBean> getItems() {
        return items;
    }

    @Override
    public void parse(JSONObject jsonData){
        if(jsonData.containsKey("items")){
            JSONArray items = jsonData.getJSONArray("items");
            if(items!=null&&items.size()>0){
                this.items=new ArrayList<>();
                CtPopupsBean offer = null;
                for (int i = 0; i < items.size(); i++) {
                    offer=new CtPopupsBean();
                    offer.parse(items.getJSONObject(i));

                    this.items.add(offer);
                }
            }
        }

    }
    public void setItems(List<CtPopupsBean> items) {
        this.items = items;
    }
}
