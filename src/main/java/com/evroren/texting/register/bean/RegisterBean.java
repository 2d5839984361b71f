/*
 * Parses a registration record from a fastjson object. When those fields were never filled, the
 * getters for materials, quiz score and quiz URL return defaults (an empty list, "0" and ""),
 * while the other getters return the raw values.
 */
package com.evroren.texting.register.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

import java.util.ArrayList;
import java.util.List;

public class RegisterBean implements IJson {

    private String id;
    private String quiz_url;
    private String kita_account;
    private String quiz_score;
    /**
     * -1 shows that no status has been parsed yet, because parse overwrites it only when the key
     * exists.
     */
    private int status = -1;
    private List<MaterialsBean> materials;


    public RegisterBean() {
    }

    public String getId() {
        return id;
    }

    public String getKita_account() {
        return kita_account;
    }

    public List<MaterialsBean> getMaterials() {
        // A fresh empty list is returned each time the field is null, so items added to it never
        // reach the bean.
        return materials == null ? new ArrayList<>() : materials;
    }

    public String getQuiz_score() {
        return quiz_score == null ? "0" : quiz_score;
    }

    public String getQuiz_url() {
        return quiz_url == null ? "" : quiz_url;
    }

    public int getStatus() {
        return status;
    }

    public void parse(JSONObject obj) {
        if (obj == null) return;
        if (obj.containsKey("id")) {
            id = obj.getString("id");
        }
        if (obj.containsKey("quiz_url")) {
            quiz_url = obj.getString("quiz_url");
        }

        if (obj.containsKey("kita_account")) {
            kita_account = obj.getString("kita_account");
        }

        if (obj.containsKey("status")) {
            status = obj.getInteger("status");
        }

        if (obj.containsKey("quiz_score")) {
            quiz_score = obj.getString("quiz_score");
        }

        if (obj.containsKey("materials")) {
            JSONArray jsonArray = obj.getJSONArray("materials");
            // Only a non-empty array creates the list. A null or empty one leaves materials null,
            // which the getter then presents as empty.
            if (jsonArray != null && jsonArray.size() > 0) {
                materials = new ArrayList<>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    MaterialsBean bean = new MaterialsBean();
                    bean.parse(jsonArray.getJSONObject(i));
                    materials.add(bean);
                }
            }
        }


    }
}
