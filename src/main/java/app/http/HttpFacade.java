/*
 * Gives callers static entry points that forward each HTTP verb and body style to the request
 * executor, most of them returning the callback that was subscribed. Calls routed through request
 * (getWithMap, getWithArgs, postWithMap, postWithArgs) send the full common header set. get,
 * delete, getWithParams, postText and postForm add only the Authorization header, and postBlob
 * adds no header itself.
 */
package app.http;

import com.evroren.common.libs.http.api.HttpCallback;

import java.util.Map;

public class HttpFacade {

    public static HttpCallback get(String path, HttpCallback callback) {
        return RequestExecutor.getRaw(path, callback);
    }

    public static HttpCallback delete(String path, HttpCallback callback) {
        return RequestExecutor.delete(path, callback);
    }

    public static HttpCallback getWithParams(String path, HttpCallback callback, Map<String, Object> params) {
        return RequestExecutor.getWithMap(path, callback, params);
    }

    /**
     * Unlike getWithParams, this goes through request, which falls back to a plain GET when the
     * map is null or empty.
     */
    public static HttpCallback getWithMap(String path, HttpCallback callback, Map<String, Object> params) {
        return RequestExecutor.request(false, path, callback, params);
    }

    public static HttpCallback getWithArgs(String path, HttpCallback callback, Object... params) {
        return getWithMap(path, callback, RequestExecutor.toParamMap(params));
    }

    public static HttpCallback postWithMap(String path, HttpCallback callback, Map<String, Object> params) {
        return RequestExecutor.request(true, path, callback, params);
    }

    public static HttpCallback postWithArgs(String path, HttpCallback apiCallback, Object... params) {
        return postWithMap(path, apiCallback, RequestExecutor.toParamMap(params));
    }

    public static void postBlob(String url, HttpCallback callback, Map<String, Object> params) {
        RequestExecutor.postBlob(url, callback, params);
    }

    public static HttpCallback postText(String url, HttpCallback callback, String text) {
        return RequestExecutor.postText(url, callback, text);
    }

    /**
     * Form post with only the Authorization header added; postWithMap in this class sends the
     * common header set instead.
     */
    public static void postForm(String url, HttpCallback callback, Map<String, Object> params) {
        RequestExecutor.postWithMap(url, callback, params);
    }
}
