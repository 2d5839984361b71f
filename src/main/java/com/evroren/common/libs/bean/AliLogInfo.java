/*
 * Carries the settings needed to send logs to a log service: key id and secret, endpoint, project,
 * log store, expiration and a security token. parse copies each value from a fastjson object, and
 * the setters let callers build or adjust an instance without JSON.
 */
package com.evroren.common.libs.bean;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.IJson;

public class AliLogInfo implements IJson {

    /**
     * endpoint       日志中转服务地址
     * expiration     过期时间
     * security_token 随机互通认证码
     */

    String access_key_id;
    /**
     * Fields are package-private, so other classes in this package can read or set them without
     * the accessors.
     */
    String access_key_secret;
    String endpoint;
    String expiration;
    String logstore;
    String project;
    String security_token;

    public String getAccess_key_id() {
        return access_key_id;
    }

    public String getAccess_key_secret() {
        return access_key_secret;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getExpiration() {
        return expiration;
    }

    public String getLogstore() {
        return logstore;
    }

    public String getProject() {
        return project;
    }

    public String getSecurity_token() {
        return security_token;
    }

    /**
     * Unlike the key-checking parsers in this package, every field is assigned unconditionally, so
     * an absent key sets its field to null and overwrites any earlier value. The object must not
     * be null.
     */
    @Override
    public void parse(JSONObject object) {
        endpoint = object.getString("endpoint");
        logstore = object.getString("logstore");
        project = object.getString("project");
        access_key_secret = object.getString("access_key_secret");
        expiration = object.getString("expiration");
        access_key_id = object.getString("access_key_id");
        security_token = object.getString("security_token");
    }

    public void setAccess_key_id(String access_key_id) {
        this.access_key_id = access_key_id;
    }

    public void setAccess_key_secret(String access_key_secret) {
        this.access_key_secret = access_key_secret;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public void setLogstore(String logstore) {
        this.logstore = logstore;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setSecurity_token(String security_token) {
        this.security_token = security_token;
    }
}
