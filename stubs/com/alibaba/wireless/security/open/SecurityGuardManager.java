// Stand-in for the security guard SDK (not served here): only what
// app.security.SecurityManager calls. Its signature component hashes the input locally.
package com.alibaba.wireless.security.open;

import android.content.Context;

import com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

public class SecurityGuardManager {

    private static SecurityGuardManager instance;

    public static synchronized SecurityGuardManager getInstance(Context context) {
        if (instance == null) {
            instance = new SecurityGuardManager();
        }
        return instance;
    }

    /** Signs the INPUT parameter with the app key and auth code: SHA-256, hex. */
    public ISecureSignatureComponent getSecureSignatureComp() {
        return (paramContext, authCode) -> {
            Map<String, String> params = paramContext.paramMap;
            String input = params == null ? "" : String.valueOf(params.get("INPUT"));
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                byte[] hash = digest.digest((paramContext.appKey + "&" + authCode + "&" + input)
                        .getBytes(StandardCharsets.UTF_8));
                StringBuilder sb = new StringBuilder();
                for (byte b : hash) {
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            } catch (Exception e) {
                throw new SecException(e.getMessage(), 1);
            }
        };
    }
}
