// Stand-in for the mobile PaaS network SDK's signing types (not served here): a signing
// request as app.security.SecurityManager reads and fills it.
package com.alipay.mobile.common.netsdkextdependapi.security;

public class SignRequest {
    public String bsAuthCode;
    public String authCode;
    public String appkey;
    public String content;
    public int signType;

    public boolean isSignTypeCustom() {
        return signType == 10;
    }

    public boolean isSignTypeMD5() {
        return signType == 0;
    }

    public boolean isSignTypeHmacSha1() {
        return signType == 1;
    }

    public boolean isSignTypeAtlas() {
        return signType == 2;
    }

    public boolean isSignTypeHMACSHA256() {
        return signType == 3;
    }

    public boolean isSignTypeSHA256() {
        return signType == 4;
    }

    public boolean isSignTypeSM3() {
        return signType == 5;
    }
}
