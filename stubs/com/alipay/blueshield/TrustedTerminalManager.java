// Stand-in for the trusted-terminal (ant guard) SDK (not served here): only what
// app.security.SecurityManager calls. Its modules sign by hashing and pass data through unchanged.
package com.alipay.blueshield;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class TrustedTerminalManager {

    /** Read by SecurityManager to probe that the SDK is present. */
    public static int a = 1;

    private final String authCode;

    private TrustedTerminalManager(String authCode) {
        this.authCode = authCode;
    }

    public static TrustedTerminalManager getInstance(Context context, String authCode) {
        return new TrustedTerminalManager(authCode);
    }

    /** The module of the given type, or null when there is none. */
    public Object getModule(Class<?> type) {
        if (type == ISafeSignatureModule.class) {
            return (ISafeSignatureModule) (algorithm, appKey, content) -> hash(algorithm + "&" + appKey + "&" + authCode + "&" + content);
        }
        if (type == IStaticCryptoModule.class) {
            return new IStaticCryptoModule() {
                @Override
                public String encryptStringBase64(int mode, String appKey, String data, String authCode) {
                    return data;
                }

                @Override
                public String decryptStringBase64(int mode, String appKey, String data, String authCode) {
                    return data;
                }

                @Override
                public byte[] encryptBase64(int mode, String appKey, byte[] data, String authCode) {
                    return data;
                }

                @Override
                public byte[] decryptBase64(int mode, String appKey, byte[] data, String authCode) {
                    return data;
                }
            };
        }
        return null;
    }

    private static String hash(String text) {
        try {
            byte[] bytes = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
