/*
 * Static entry points for encryption, decryption and request signing. Each forwards its arguments
 * unchanged to the SecurityService returned by SecurityManager.getInstance. No state is kept here:
 * the service is fetched again on every call, and any IllegalAccessException it throws passes
 * straight through to callers.
 */
package app.security;

import com.alipay.mobile.common.netsdkextdependapi.security.SignRequest;
import com.alipay.mobile.common.netsdkextdependapi.security.SignResult;

public class SecurityFacade {

    /**
     * 解密字符串
     *
     * @throws IllegalAccessException
     */
    public static final String decryptString(String encryptString)
        throws IllegalAccessException {
        return getService().decrypt(encryptString);
    }

    /**
     * 解密字节数组
     *
     * @throws IllegalAccessException
     */
    public static final byte[] decryptBytes(byte[] encrypt) throws IllegalAccessException {
        return getService().decrypt(encrypt);
    }

    /** 用指定的密钥，解密字节数组 */
    public static final byte[] decryptBytesWithKey(byte[] encrypt, String key) {
        // The keyed variants declare no checked exception because the service's keyed methods go
        // straight to one encryptor without a mode check.
        return getService().decrypt(encrypt, key);
    }

    /**
     * 加密字符串
     *
     * @throws IllegalAccessException
     */
    public static final String encryptString(String clean) throws IllegalAccessException {
        return getService().encrypt(clean);
    }

    /**
     * 加密字节数组
     *
     * @throws IllegalAccessException
     */
    public static final byte[] encryptBytes(byte[] clean) throws IllegalAccessException {
        return getService().encrypt(clean);
    }

    /** 用指定的密钥，加密字节数组 */
    public static final byte[] encryptBytesWithKey(byte[] encrypt, String key) {
        return getService().encrypt(encrypt, key);
    }

    /**
     * The first call creates the SecurityManager singleton; every later call gets the same
     * instance back.
     */
    private static final SecurityService getService() {
        return SecurityManager.getInstance();
    }

    /** 签名 */
    public static final SignResult signRequest(SignRequest request) {
        return getService().signature(request);
    }

}
