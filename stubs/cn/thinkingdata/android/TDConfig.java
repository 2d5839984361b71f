// Stand-in for the ThinkingData analytics SDK's configuration (cn.thinkingdata.android.TDConfig).
// One config per app id, as the callers expect getInstance to hand back the same one.
package cn.thinkingdata.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class TDConfig {
    public enum ModeEnum {
        NORMAL
    }

    private static final Map<String, TDConfig> CONFIGS = new HashMap<>();

    final Context context;
    final String appId;
    final String serverUrl;
    ModeEnum mode = ModeEnum.NORMAL;

    private TDConfig(Context context, String appId, String serverUrl) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        synchronized (CONFIGS) {
            TDConfig config = CONFIGS.get(appId);
            if (config == null) {
                config = new TDConfig(context, appId, serverUrl);
                CONFIGS.put(appId, config);
            }
            return config;
        }
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }
}
