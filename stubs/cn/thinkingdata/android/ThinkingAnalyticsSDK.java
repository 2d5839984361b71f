// Stand-in for the ThinkingData analytics SDK (cn.thinkingdata.android.ThinkingAnalyticsSDK).
// Nothing is sent to the receiver: user properties and super properties are kept in memory. The
// device id and the distinct id are random ids made once per install and kept in the app's
// preferences, as the SDK keeps its own.
package cn.thinkingdata.android;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Unlike the ThinkingData SDK, which reports to its receiver, this stub sends nothing: user_set
 * and setSuperProperties only merge keys into in-memory JSON objects, and the device and distinct
 * ids come from UUIDs kept in preferences.
 */
public class ThinkingAnalyticsSDK {
    public enum AutoTrackEventType {
        APP_INSTALL, APP_START, APP_END
    }

    private static final Map<String, ThinkingAnalyticsSDK> INSTANCES = new HashMap<>();

    private final TDConfig config;
    private final String deviceId;
    private final String distinctId;
    private final JSONObject userProperties = new JSONObject();
    private final JSONObject superProperties = new JSONObject();
    private final List<AutoTrackEventType> autoTrackEvents = new ArrayList<>();
    private int thirdPartySharing;

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
        SharedPreferences prefs = config.context.getSharedPreferences("thinkingdata_" + config.appId, Context.MODE_PRIVATE);
        this.deviceId = storedId(prefs, "device_id");
        this.distinctId = storedId(prefs, "distinct_id");
    }

    private static String storedId(SharedPreferences prefs, String key) {
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }

    public static ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        synchronized (INSTANCES) {
            ThinkingAnalyticsSDK sdk = INSTANCES.get(config.appId);
            if (sdk == null) {
                sdk = new ThinkingAnalyticsSDK(config);
                INSTANCES.put(config.appId, sdk);
            }
            return sdk;
        }
    }

    public synchronized void enableThirdPartySharing(int types) {
        thirdPartySharing = types;
    }

    /**
     * Event types are only appended, so repeated calls store duplicates, and no install, start or
     * end event is ever fired.
     */
    public synchronized void enableAutoTrack(List<AutoTrackEventType> eventTypeList) {
        if (eventTypeList != null) {
            autoTrackEvents.addAll(eventTypeList);
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDistinctId() {
        return distinctId;
    }

    public synchronized void user_set(JSONObject properties) {
        copy(properties, userProperties);
    }

    public synchronized void setSuperProperties(JSONObject properties) {
        copy(properties, superProperties);
    }

    private static void copy(JSONObject from, JSONObject to) {
        if (from == null) {
            return;
        }
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                to.put(key, from.opt(key));
            } catch (JSONException e) {
                // A key that org.json refuses is left out.
            }
        }
    }
}
