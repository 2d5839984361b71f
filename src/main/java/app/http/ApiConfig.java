/*
 * Holds one process-wide configuration for the HTTP layer: the base URL that request paths are
 * appended to, a shared header map, an event listener and an application context. The request
 * executor reads the base URL and header map on every request and writes headers into that same
 * map. Headers therefore accumulate across calls, and each request sends every header added so
 * far. Setters return the instance, so configuration can be chained from getInstance().
 */
package app.http;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

import prefs.PrefsHelper;

public class ApiConfig {

    private static ApiConfig instance;

    private String baseUrl;

    private OnEventListener listener;

    /**
     * Created lazily by the first addHeader call, so getHeaders returns null until then; addHeader
     * only adds or overwrites entries by key.
     */
    private HashMap<String, String> headers = null;        //正式请求header

    private HashMap<String, String> tempHeaders = null;

    private boolean debug = false;

    private boolean initialized = false;

    private Context context;


    public static ApiConfig getInstance() {
        if (instance == null) {
            synchronized (ApiConfig.class) {
                if (instance == null) {
                    instance = new ApiConfig();
                }
            }
        }
        return instance;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public OnEventListener getListener() {
        return listener;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Appends the stored session token to an address on the API's own host. An address on any
     * other host, such as one a chat partner wrote into a message, is returned unchanged.
     */
    public static String withToken(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        // Hosts are compared ignoring case; with no base URL set, String.valueOf yields "null",
        // which parses without a host, so the address comes back unchanged.
        if (host == null || !host.equalsIgnoreCase(Uri.parse(String.valueOf(getInstance().baseUrl)).getHost())) {
            return url;
        }
        return url + "?token=" + PrefsHelper.getString("token", "");
    }

    /**
     * An empty or null key is ignored and a null value is stored as an empty string; adding a key
     * that already exists replaces its value.
     */
    public ApiConfig addHeader(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return this;
        }
        if (value == null) value = "";
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put(key, value);
        return this;
    }

    public ApiConfig initContext(Application context) {
        this.context = context.getApplicationContext();
        return this;
    }

    public ApiConfig setListener(OnEventListener listener) {
        this.listener = listener;
        return this;
    }

    public ApiConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public ApiConfig setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }


    public interface OnEventListener {

        boolean onEvent(int eventId, String msg, Object data);
    }
}
