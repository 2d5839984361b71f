/*
 * Holds seven conversation statistics, each kept as the raw string from JSON, which parse reads
 * only as a group.
 */
package com.evroren.texting.me.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

public class CenterInfoBean implements IJson {
    /**
     * The field names differ from the JSON keys they come from (for example all_basic comes from
     * "valid_conv_cnt"). parse holds the mapping, so changing a key means editing parse, not the
     * field name. The values are strings, so callers must convert them before doing arithmetic.
     */
    String all_basic;
    String all_quality;
    String new_basic;
    String new_quality;
    String private_photos;
    String public_photos;
    String deductions;

    public String getAll_basic() {
        return all_basic;
    }

    public String getAll_quality() {
        return all_quality;
    }

    public String getDeductions() {
        return deductions;
    }

    public String getNew_basic() {
        return new_basic;
    }

    public String getNew_quality() {
        return new_quality;
    }

    public String getPrivate_photos() {
        return private_photos;
    }

    public String getPublic_photos() {
        return public_photos;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        // "valid_conv_cnt" gates all seven reads: without it every field stays null, or keeps what
        // an earlier parse or setter stored. With it, any other missing key sets its field to
        // null.
        if (jsonObject.containsKey("valid_conv_cnt")) {
            all_basic = jsonObject.getString("valid_conv_cnt");// 总基数对话数
            all_quality = jsonObject.getString("deep_conv_cnt");// 总高质量对话数
            new_basic = jsonObject.getString("valid_new_conv_cnt");// 新基数对话数
            new_quality = jsonObject.getString("deep_new_conv_cnt");// 新高质量对话数
            private_photos = jsonObject.getString("unlock_image_conv_cnt");// 解锁私房照对话数
            public_photos = jsonObject.getString("unlock_video_conv_cnt");// 解锁私房视频对话数
            deductions = jsonObject.getString("deduct_amount");// 对话扣点
        }
    }

    public void setAll_basic(String all_basic) {
        this.all_basic = all_basic;
    }

    public void setAll_quality(String all_quality) {
        this.all_quality = all_quality;
    }

    public void setDeductions(String deductions) {
        this.deductions = deductions;
    }

    public void setNew_basic(String new_basic) {
        this.new_basic = new_basic;
    }

    public void setNew_quality(String new_quality) {
        this.new_quality = new_quality;
    }

    public void setPrivate_photos(String private_photos) {
        this.private_photos = private_photos;
    }

    public void setPublic_photos(String public_photos) {
        this.public_photos = public_photos;
    }
}
