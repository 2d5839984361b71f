/*
 * Turns fastjson arrays and objects into IJson instances. Each target class is instantiated
 * through its no-arg constructor and then fills itself via parse(JSONObject); parseListField
 * reaches parseList through a key lookup.
 */
package com.evroren.common.libs.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

import java.util.ArrayList;
import java.util.List;

public class JsonParser {

    // 解析列表
    public static <T extends IJson> List<T> parseList(JSONArray jsonArray, Class<T> clz) {
        List<T> list = new ArrayList<>();

        // A null or empty array gives an empty list, never null.
        if(jsonArray != null && jsonArray.size() > 0) {
            for(int i = 0; i < jsonArray.size(); i++) {
                T e = null;
                try {
                    // clz needs an accessible no-arg constructor; on a reflection failure the
                    // trace is printed and e stays null, so the parse call below throws
                    // NullPointerException.
                    e = clz.newInstance();
                } catch (IllegalAccessException | InstantiationException element) {
                    element.printStackTrace();
                }

                e.parse(jsonArray.getJSONObject(i));

                list.add(e);
            }
        }

        return list;
    }

    // 解析字段中的列表
    public static <T extends IJson> List<T> parseListField(JSONObject jsonObject, String key, Class<T> clz) {
        if(jsonObject.containsKey(key)) {
            return parseList(jsonObject.getJSONArray(key), clz);
        }else {
            return null;
        }
    }

    // 解析单个内容
    public static <T extends IJson> T parseObject(JSONObject jsonObject, Class<T> clz) {
        T e = null;
        // A null or empty object returns null without instantiating clz.
        if(jsonObject != null && !jsonObject.isEmpty()) {
            try {
                e = clz.newInstance();
            } catch (IllegalAccessException | InstantiationException element) {
                element.printStackTrace();
            }

            e.parse(jsonObject);
        }

        return e;
    }
}
