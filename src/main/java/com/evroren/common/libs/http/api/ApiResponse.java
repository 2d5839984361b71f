/*
 * Response envelope filled by HttpCallback's parser; absent fields stay 0, false or null.
 */
package com.evroren.common.libs.http.api;

/**
 *  结果返回
 */

public class ApiResponse {

    public int code;
    public boolean success;
    public String message;
    public Object data;
    public String timestamp;

}
