// Stand-in for mPaaS Nebula's H5 bridge context, through which a plugin answers the JS call.
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

public interface H5BridgeContext {
    boolean sendBridgeResult(JSONObject result);
}
