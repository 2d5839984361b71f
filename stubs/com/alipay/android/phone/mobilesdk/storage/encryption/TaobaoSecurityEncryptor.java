// Stand-in for the mobile PaaS storage encryptor (not served here): only what
// app.security.SecurityManager calls. No key store exists here, so data passes through unchanged.
package com.alipay.android.phone.mobilesdk.storage.encryption;

import android.content.ContextWrapper;

public class TaobaoSecurityEncryptor {

    public static String encrypt(ContextWrapper context, String data) {
        return data;
    }

    public static byte[] encrypt(ContextWrapper context, byte[] data) {
        return data;
    }

    public static byte[] encrypt(ContextWrapper context, byte[] data, String key) {
        return data;
    }

    public static String decrypt(ContextWrapper context, String data) {
        return data;
    }

    public static byte[] decrypt(ContextWrapper context, byte[] data) {
        return data;
    }

    public static byte[] decrypt(ContextWrapper context, byte[] data, String key) {
        return data;
    }
}
