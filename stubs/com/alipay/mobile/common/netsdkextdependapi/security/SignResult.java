// Stand-in for the mobile PaaS network SDK's signing types (not served here): the result
// of a signing request, as app.security.SecurityManager builds it.
package com.alipay.mobile.common.netsdkextdependapi.security;

public class SignResult {
    public String sign = "";
    public int signType;
    private boolean success;
    private String errorCode;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public static SignResult newEmptySignData() {
        return new SignResult();
    }

    public static SignResult newErrorResult(String errorCode) {
        SignResult result = new SignResult();
        result.setSuccess(false);
        result.setErrorCode(errorCode);
        return result;
    }
}
