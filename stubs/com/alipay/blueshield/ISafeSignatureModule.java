// Stand-in for the trusted-terminal (ant guard) SDK (not served here): the signing module
// app.security.SecurityManager calls.
package com.alipay.blueshield;

public interface ISafeSignatureModule {
    String signString(int algorithm, String appKey, String content);
}
