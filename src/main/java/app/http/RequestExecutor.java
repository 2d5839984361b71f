/*
 * Sends the app's HTTP requests through a shared API service and delivers results to an
 * HttpCallback on the Android main thread. Each method first checks connectivity through the
 * topmost activity; if one exists and reports the disconnected state, onNetFailure is called and
 * nothing is sent. Otherwise it writes headers into the ApiConfig singleton's map, appends the
 * path to the base URL and subscribes the callback. Because that map is shared, headers added by
 * one call, such as the common set from request, are also sent by later calls of other methods.
 */
package app.http;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.evroren.common.libs.custom.AppState;
import com.evroren.common.libs.http.api.ApiClient;
import com.evroren.common.libs.http.api.HttpCallback;
import com.evroren.common.libs.utils.AppUtils;
import com.evroren.common.libs.utils.DeviceInfoCache;
import com.evroren.common.libs.utils.NetworkUtils;
import com.evroren.common.libs.utils.SystemInfoUtils;
import com.evroren.common.libs.utils.WindowLayoutHelper;

import prefs.PrefsHelper;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

class RequestExecutor {
    // args alternate key, value; entries with a null value are skipped
    static Map<String, Object> toParamMap(Object... args) {
        if (args != null && args.length % 2 != 0) {
            throw new IllegalArgumentException("params must be a valid list of key,value pairs");
        }
        final Map paramsMap = new HashMap();
        for (int i = 0; i < args.length; ) {
            final String key = (String)args[i++];
            Object value = args[i++];
            if (value != null)
                paramsMap.put(key, value);
        }
        return paramsMap;
    }

    static HttpCallback getRaw(String path, HttpCallback callback) {

        // With no top activity the connectivity check is skipped and the request is sent anyway.
        Activity acty = WindowLayoutHelper.getProvider().getTopActivity();
        if(acty != null) {
            String network = NetworkUtils.getNetworkState(acty);
            if (network == "network disconnect") {
                callback.onNetFailure();
                // The same callback is returned whether or not a request was sent, since
                // subscribeWith also returns the observer it is given.
                return callback;
            }
        }

        // The token is read afresh on each call and overwrites any earlier Authorization value in
        // the shared map.
        String temp_token = DeviceInfoCache.getToken();

        ApiConfig.getInstance().addHeader("Authorization", "Bearer " + temp_token);
        // The path is appended as is, so it must carry any separator the base URL lacks.
        String url = ApiConfig.getInstance().getBaseUrl() + path;
        // observeOn moves delivery of results to the main thread, so the callback's methods run
        // there.
        return ApiClient.getApiService().get(ApiConfig.getInstance().getHeaders(), url).observeOn(AndroidSchedulers.mainThread()).subscribeWith(callback);
    }

    /** Like getRaw, sent as DELETE. */
    static HttpCallback delete(String path, HttpCallback callback) {
        Activity acty = WindowLayoutHelper.getProvider().getTopActivity();
        if(acty != null) {
            String network = NetworkUtils.getNetworkState(acty);
            if (network == "network disconnect") {
                callback.onNetFailure();
                return callback;
            }
        }

        String temp_token = DeviceInfoCache.getToken();

        ApiConfig.getInstance().addHeader("Authorization", "Bearer " + temp_token);
        String url = ApiConfig.getInstance().getBaseUrl() + path;
        return ApiClient.getApiService().delete(ApiConfig.getInstance().getHeaders(), url).observeOn(AndroidSchedulers.mainThread()).subscribeWith(callback);
    }

    /**
     * Sends the map as query parameters, with only the Authorization header added.
     */
    static HttpCallback getWithMap(String path, HttpCallback callback, Map<String, Object> params) {
        Activity acty = WindowLayoutHelper.getProvider().getTopActivity();
        if(acty != null) {
            String network = NetworkUtils.getNetworkState(acty);
            if (network == "network disconnect") {
                callback.onNetFailure();
                return callback;
            }
        }

        String temp_token = DeviceInfoCache.getToken();

        ApiConfig.getInstance().addHeader("Authorization", "Bearer " + temp_token);
        String url = ApiConfig.getInstance().getBaseUrl() + path;
        return ApiClient.getApiService().getWithQuery(ApiConfig.getInstance().getHeaders(), url, params).observeOn(AndroidSchedulers.mainThread()).subscribeWith(callback);
    }

    /**
     * Writes the common identification headers into the shared map: the token, stored identifiers,
     * language, OS and device details, and the user agent. Headers that need an activity are
     * skipped when it is null. The language, region and last-page values are added only when
     * non-empty, so an earlier value stays in the map once they become empty.
     */
    private static void addCommonHeaders( Activity activity) {
        String temp_token = DeviceInfoCache.getToken();

        ApiConfig.getInstance().addHeader("Authorization", "Bearer " + temp_token);
        ApiConfig.getInstance().addHeader("adid", PrefsHelper.getString("adjust_adid", ""));
        ApiConfig.getInstance().addHeader("public_id", PrefsHelper.getString("public_id", ""));
        if (!TextUtils.isEmpty(AppState.language)) {
            ApiConfig.getInstance().addHeader("box-id", AppState.language);
        }
        ApiConfig.getInstance().addHeader("os-type", "android");
        ApiConfig.getInstance().addHeader("os-version", PrefsHelper.getString("version_name", ""));
        if (activity != null) {
            ApiConfig.getInstance().addHeader("package-name", AppUtils.getPackageName(activity.getApplicationContext()));
            ApiConfig.getInstance().addHeader("app-version", AppUtils.getVersionName(activity.getApplicationContext()));
            ApiConfig.getInstance().addHeader("is-proxy", AppUtils.isProxyEnabled(activity) ? "1" : "0");
            ApiConfig.getInstance().addHeader("ct-android-id", DeviceInfoCache.getAndroidId(activity.getApplicationContext()));
        }
        ApiConfig.getInstance().addHeader("device-id", PrefsHelper.getString("te_device_id", ""));
        ApiConfig.getInstance().addHeader("manufacturer", Build.MANUFACTURER);
        ApiConfig.getInstance().addHeader("model", Build.MODEL);
        ApiConfig.getInstance().addHeader("distinct-id", PrefsHelper.getString("te_distinct_id", ""));
        ApiConfig.getInstance().addHeader("gps-adid", PrefsHelper.getString("google_id", ""));
        ApiConfig.getInstance().addHeader("user-agent", SystemInfoUtils.getUserAgent(activity));
        if (!TextUtils.isEmpty(AppState.region)) {
            ApiConfig.getInstance().addHeader("ct-uuid", AppState.region);
        }
        if (!TextUtils.isEmpty(AppState.lastPage)) {
            ApiConfig.getInstance().addHeader("ct-imei-id", AppState.lastPage);
        }
    }

    /**
     * Form post with only the Authorization header added; request(true, ...) is the variant that
     * also sends the common headers.
     */
    static HttpCallback postWithMap(String path, HttpCallback callback, Map<String, Object> params) {
        Activity acty = WindowLayoutHelper.getProvider().getTopActivity();
        if(acty != null) {
            String network = NetworkUtils.getNetworkState(acty);
            if (network == "network disconnect") {
                callback.onNetFailure();
                return callback;
            }
        }

        String temp_token = DeviceInfoCache.getToken();

        ApiConfig.getInstance().addHeader("Authorization", "Bearer " + temp_token);
        String url = ApiConfig.getInstance().getBaseUrl() + path;
        return ApiClient.getApiService().postForm(ApiConfig.getInstance().getHeaders(), url, params).observeOn(AndroidSchedulers.mainThread()).subscribeWith(callback);
    }

    static HttpCallback request(boolean isPost,String path, HttpCallback callback, Map<String, Object> params) {

        Activity acty = WindowLayoutHelper.getProvider().getTopActivity();
        if(acty != null) {
            String network = NetworkUtils.getNetworkState(acty);
            if (network == "network disconnect") {
                callback.onNetFailure();
                return callback;
            }
        }

        // Common headers are added even when acty is null; the activity-dependent ones then keep
        // whatever value an earlier call stored.
        addCommonHeaders(acty);

        // The branch below picks by isPost and by whether params has entries; for example, isPost
        // true with an empty map calls post with no parameters, and false with {id=5} calls
        // getWithQuery.
        String url = ApiConfig.getInstance().getBaseUrl() + path;

        // parameterised variants only when there are parameters to send
        return (params != null && params.size() > 0
                ? isPost ? ApiClient.getApiService().postForm(ApiConfig.getInstance().getHeaders(), url, params)
                        : ApiClient.getApiService().getWithQuery(ApiConfig.getInstance().getHeaders(), url, params)
                : isPost ? ApiClient.getApiService().post(ApiConfig.getInstance().getHeaders(), url)
                        : ApiClient.getApiService().get(ApiConfig.getInstance().getHeaders(), url)).observeOn(AndroidSchedulers.mainThread()).subscribeWith(callback);
    }

    /**
     * Adds no headers itself, so it sends whatever the shared map holds from earlier calls, and
     * getHeaders is null if none were ever added. params must not be null. Its "blob" value is
     * inserted as is between {"blob": and }, so [1,2] yields {"blob":[1,2]}, and a string value
     * must already be JSON-quoted by the caller.
     */
    static HttpCallback postBlob(String path, HttpCallback callback, Map<String, Object> params) {

        Activity acty = WindowLayoutHelper.getProvider().getTopActivity();
        if(acty != null) {
            String network = NetworkUtils.getNetworkState(acty);
            if (network == "network disconnect") {
                callback.onNetFailure();
                return callback;
            }
        }

        String url = ApiConfig.getInstance().getBaseUrl() + path;
        return ApiClient.getApiService().postWithBody(ApiConfig.getInstance().getHeaders(), url, RequestBody.create(MediaType.get("application/json"),"{\"blob\":"+params.get("blob")+"}")).observeOn(AndroidSchedulers.mainThread()).subscribeWith(callback);
    }

    /**
     * Sends text unchanged as a JSON body with a UTF-8 charset, with only the Authorization header
     * added.
     */
    static HttpCallback postText(String path, HttpCallback callback, String text) {

        Activity acty = WindowLayoutHelper.getProvider().getTopActivity();
        if(acty != null) {
            String network = NetworkUtils.getNetworkState(acty);
            if (network == "network disconnect") {
                callback.onNetFailure();
                return callback;
            }
        }

        String temp_token = DeviceInfoCache.getToken();

        ApiConfig.getInstance().addHeader("Authorization", "Bearer " + temp_token);
        String url = ApiConfig.getInstance().getBaseUrl() + path;
        MediaType mediaType = MediaType.get("application/json; charset=utf-8");
        return ApiClient.getApiService().postRawBody(ApiConfig.getInstance().getHeaders(), url, RequestBody.create(mediaType,text)).observeOn(AndroidSchedulers.mainThread()).subscribeWith(callback);
    }
}
