/*
 * Parses one gift tab from a fastjson object: the id and name strings, then each element of the
 * "gifts" array parsed into its own Gift through that class's parse. getGifts returns the list
 * that the last parse built.
 */
package com.evroren.common.libs.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物面板的一个Tab
 */
public class GiftTabModel implements IJson {
    private String id;
    private String name;
    private List<Gift> gifts;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Gift> getGifts() {
        return gifts;
    }

    @Override
    public void parse(JSONObject object) {
        id = object.getString("id");
        name = object.getString("name");
        // Each parse builds a new list, so an absent or null "gifts" array gives an empty list,
        // not null, and entries from an earlier parse are dropped.
        gifts = new ArrayList<>();
        JSONArray array = object.getJSONArray("gifts");
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                Gift gift = new Gift();
                gift.parse(array.getJSONObject(i));
                gifts.add(gift);
            }
        }
    }
}
