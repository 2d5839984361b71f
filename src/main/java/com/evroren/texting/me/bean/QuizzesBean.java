/*
 * Holds one quiz record: title, url, score, submission time and pass flag, all filled by parse.
 * The url is exposed through getUrl and setUrl, which read and write quiz_url.
 */
package com.evroren.texting.me.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

public class QuizzesBean implements IJson {
    String title;
    String quiz_url;
    String score;
    long submitted_at_timestamp;
    boolean passed;

    public String getScore() {
        return score;
    }

    public long getSubmitted_at_timestamp() {
        return submitted_at_timestamp;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return quiz_url;
    }

    public boolean isPassed() {
        return passed;
    }

    /**
     * submitted_at_timestamp and passed are unboxed from getLong and getBoolean, so both keys must
     * be present and non-null. score stays a string.
     */
    @Override
    public void parse(JSONObject jsonObject) {
        title = jsonObject.getString("title");
        quiz_url = jsonObject.getString("quiz_url");
        score = jsonObject.getString("score");
        submitted_at_timestamp = jsonObject.getLong("submitted_at_timestamp");
        passed = jsonObject.getBoolean("passed");
    }

    public void setUrl(String quiz_url) {
        this.quiz_url = quiz_url;
    }
}
