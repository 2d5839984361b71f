/*
 * Builds GET requests from a parameter map or from alternating key and value arguments, sent
 * through the executor's request path with the full common header set.
 */
package app.http;

import com.evroren.common.libs.http.api.HttpCallback;

import java.util.Map;

public class ApiRequest {

    public static HttpCallback get(String path, HttpCallback callback, Map<String, Object> params) {
        return RequestExecutor.request(false, path, callback, params);
    }

    public static HttpCallback getWithArgs(String path, HttpCallback callback, Object... params) {
        return get(path, callback, RequestExecutor.toParamMap(params));
    }
}
