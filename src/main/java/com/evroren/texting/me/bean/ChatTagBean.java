/*
 * Builds chat tags from JSON: default tags come from a string array and custom tags from an array
 * of objects. getAllTag then merges the custom tags into the default list on demand.
 */
package com.evroren.texting.me.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.bean.ChatTagData;
import com.evroren.common.libs.http.api.IJson;

import java.util.ArrayList;
import java.util.List;

public class ChatTagBean implements IJson {

    private List<String> defaults;
    private List<ChatTagData> customers;
    private List<ChatTagData> allTag;

    /**
     * Creates allTag if parse found no defaults, then appends customers only while ChatTagData
     * equals finds some of them missing, so repeated calls don't add them twice; e.g. defaults
     * ["all"] plus one custom tag give two entries on every call.
     */
    public List<ChatTagData> getAllTag() {
        if (allTag == null) {
            allTag = new ArrayList<>();
        }
        // customers stays null when the response has no custom tags
        if (customers != null && !allTag.containsAll(customers))
            allTag.addAll(customers);
        return allTag;
    }

    public List<ChatTagData> getCustomers() {
        return customers;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        if (jsonObject.containsKey("defaults")) {
            String[] array = jsonObject.getObject("defaults", String[].class);
            if (array != null && array.length > 0) {
                allTag = new ArrayList<>();
                for (String s : array) {
                    ChatTagData tagData = new ChatTagData();
                    // Only a tag named "all", in any letter case, starts selected; key and button
                    // text are both set to the raw string.
                    tagData.setSelect(s.equalsIgnoreCase("all"));
                    tagData.setKey(s);
                    tagData.setBtn(s);
                    tagData.setDefault(true);
                    allTag.add(tagData);
                }
            }
        }
        if (jsonObject.containsKey("customers")) {
            JSONArray jsonArray = jsonObject.getJSONArray("customers");
            if (jsonArray != null && !jsonArray.isEmpty()) {
                // Custom tags are appended to an existing list, so a second parse adds to the
                // earlier ones.
                if (customers == null)
                    customers = new ArrayList<>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    ChatTagData tagData = new ChatTagData();
                    tagData.parse(jsonArray.getJSONObject(i));
                    customers.add(tagData);
                }
            }
        }
    }
}
