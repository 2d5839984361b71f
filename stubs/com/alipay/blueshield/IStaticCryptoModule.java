// Stand-in for the trusted-terminal (ant guard) SDK (not served here): the crypto module
// app.security.SecurityManager calls.
package com.alipay.blueshield;

public interface IStaticCryptoModule {
    String encryptStringBase64(int mode, String appKey, String data, String authCode);

    String decryptStringBase64(int mode, String appKey, String data, String authCode);

    byte[] encryptBase64(int mode, String appKey, byte[] data, String authCode);

    byte[] decryptBase64(int mode, String appKey, byte[] data, String authCode);
}
