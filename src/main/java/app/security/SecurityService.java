package app.security;

import com.alipay.mobile.common.netsdkextdependapi.security.SignRequest;
import com.alipay.mobile.common.netsdkextdependapi.security.SignResult;

/** 提供加密、解密及签名的基础服务 */
public interface SecurityService {
    /**
     * 解密字符串
     *
     * @throws IllegalAccessException
     */
    public String decrypt(String encryptString) throws IllegalAccessException;

    /**
     * 解密字节数组
     *
     * @throws IllegalAccessException
     */
    public byte[] decrypt(byte[] encrypt) throws IllegalAccessException;

    /** 用指定的密钥，解密字节数组 */
    public byte[] decrypt(byte[] encrypt, String key);

    /**
     * 加密字符串
     *
     * @throws IllegalAccessException
     */
    public String encrypt(String clean) throws IllegalAccessException;

    /**
     * 加密字节数组
     *
     * @throws IllegalAccessException
     */
    public byte[] encrypt(byte[] clean) throws IllegalAccessException;

    /** 用指定的密钥，加密字节数组 */
    public byte[] encrypt(byte[] clean, String key);

    /** 签名 */
    public SignResult signature(SignRequest request);
}
