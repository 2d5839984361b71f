/*
 * Answers the H5 container bridge action "JsUtils" with a JSON object holding the session token
 * from AppState, the user's email from UserManager, a fixed link path and a success flag.
 * onPrepare registers the action on the event filter so the container routes it here, and
 * handleEvent then replies through the bridge context.
 */
package com.evroren.texting.widget;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.evroren.common.libs.custom.AppState;
import com.evroren.common.libs.custom.UserManager;

public class JsUtilsPlugin extends H5SimplePlugin {

    @Override
    public boolean handleEvent(final H5Event event, H5BridgeContext context) {
        // Matching ignores case; any other action returns false, so the event is left to other
        // plugins.
        if ("JsUtils".equalsIgnoreCase(event.getAction())) {
            JSONObject result = new JSONObject();
            result.put("token", AppState.token);
            result.put("email", UserManager.getInstance().getEmail());
            result.put("link", "/core-data");
            result.put("success", true);
            context.sendBridgeResult(result);

            return true;
        }

        return false;
    }

    @Override
    public void onPrepare(final H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction("JsUtils");
    }
}
