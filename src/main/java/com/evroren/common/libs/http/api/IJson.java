/*
 * Contract for response models that fill themselves from a parsed JSONObject and can be
 * Java-serialized.
 */
package com.evroren.common.libs.http.api;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * JSON响应体
 */
public interface IJson extends Serializable {

    void parse(JSONObject jsonObject);

}
