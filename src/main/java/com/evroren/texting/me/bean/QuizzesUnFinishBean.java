/*
 * Holds a quiz entry with a title, url and description, all read as strings by parse, so any
 * absent key just leaves its field null.
 */
package com.evroren.texting.me.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

public class QuizzesUnFinishBean implements IJson {
    //{
    //  "title": "string",//名称
    //  "quiz_url": "string",//quiz url
    //  "description": "string"//描述
    //}
    String title;
    String quiz_url;
    String description;

    public String getDescription() {
        return description;
    }

    public String getQuiz_url() {
        return quiz_url;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the same quiz_url field as getQuiz_url, and setUrl writes that field, so both
     * getters always agree.
     */
    public String getUrl() {
        return quiz_url;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        quiz_url = jsonObject.getString("quiz_url");
        title = jsonObject.getString("title");
        description = jsonObject.getString("description");
    }

    public void setUrl(String quiz_url) {
        this.quiz_url = quiz_url;
    }
}
