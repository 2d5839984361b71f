/*
 * Implements SecurityService by picking, on each call, one of three backends: SecurityGuardManager
 * (mode 1), TrustedTerminalManager, the landun path (mode 2), or ClientSigner (mode 3, signing
 * only). resolveSecurityMode reads the mpaas_security_mode manifest metadata first and otherwise
 * probes which library classes load. Unkeyed encrypt and decrypt use TaobaoSecurityEncryptor in
 * mode 1 and IStaticCryptoModule in mode 2, and throw IllegalAccessException otherwise; the keyed
 * variants always use TaobaoSecurityEncryptor. Signing fills in a missing appkey and auth code
 * from metadata before dispatching, and signature turns thrown errors into error or empty
 * SignResults.
 */
package app.security;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.SecurityGuardParamContext;
import com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent;
import com.alipay.android.phone.mobilesdk.storage.encryption.TaobaoSecurityEncryptor;
import com.alipay.blueshield.ISafeSignatureModule;
import com.alipay.blueshield.IStaticCryptoModule;
import com.alipay.blueshield.TrustedTerminalManager;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.netsdkextdependapi.security.SignRequest;
import com.alipay.mobile.common.netsdkextdependapi.security.SignResult;

import java.util.HashMap;
import java.util.Map;

import env.EnvUtil;
import signing.ClientSigner;
import signing.CustomSigner;

public class SecurityManager implements SecurityService{
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static SecurityManager instance;
    /**
     * Auth code read from manifest metadata: null means not yet looked up, and an empty string
     * means the value is absent or the lookup threw. Once non-null it is never re-read, and
     * whichever of the two getters runs first decides the value both of them return.
     */
    private static String authCode;

    /**
     * Nothing is cached, so every call repeats the metadata read and the probes. An explicit
     * metadata setting wins; otherwise the first library found is used, in the order
     * SecurityGuardManager, TrustedTerminalManager, then client signing. Example: metadata absent
     * and only TrustedTerminalManager present gives -1, the first probe fails, the second
     * succeeds, so the result is 2.
     */
    private static int resolveSecurityMode(){
        int securityMode = getSecurityMode(EnvUtil.getContext());
        if (securityMode != -1) {
            return securityMode;
        }
        if (isSecurityGuardAvailable()) {
            securityMode = 1;
        } else if (isAntGuardAvailable()) {
            securityMode = 2;
        } else {
            securityMode = 3;
        }
        return securityMode;
    }

    /**
     * Probing by class name turns a missing library into a caught Throwable instead of a crash;
     * any failure here counts as unavailable.
     */
    private static boolean isSecurityGuardAvailable() {
        try {
            Class.forName("com.alibaba.wireless.security.open.SecurityGuardManager");
            return true;
        } catch (Throwable localThrowable) {
            LoggerFactory.getTraceLogger().debug("SecurityManager", "security guard reflect failed");
        }
        return false;
    }

    /**
     * A missing class surfaces as NoClassDefFoundError, an Error rather than an Exception, which
     * is why Throwable is caught.
     */
    private static boolean isAntGuardAvailable() {
        try {
            // Reading the field fails when the ant guard component is missing
            int probe = TrustedTerminalManager.a;
            return true;
        } catch (Throwable localThrowable) {
            LoggerFactory.getTraceLogger().debug("SecurityManager", "ant guard reflect failed");
        }
        return false;
    }

    /**
     * The auth code falls back from the request to the cached ant guard metadata code to a fixed
     * default, and the chosen value is written back into the caller's request. An empty signature
     * from the module becomes a failed result with an error code rather than an exception.
     */
    public static SignResult signWithLandun(Context context, SignRequest request) {
        if (TextUtils.isEmpty(request.bsAuthCode)) {
            request.bsAuthCode = getAntGuardAuthCode();
        }
        if (TextUtils.isEmpty(request.bsAuthCode)) {
            request.bsAuthCode = "abs_1222";
        }
        ISafeSignatureModule ssm = (ISafeSignatureModule) TrustedTerminalManager.getInstance(context,
                request.bsAuthCode).getModule(ISafeSignatureModule.class);
        SignResult signResult = new SignResult();
        // signType is copied unchanged from the request, unlike signWithWireless, which sets it
        // per algorithm.
        signResult.signType = request.signType;

        // Map the request's sign type to the module's algorithm id
        int algoType;
        // Sign types 1, 3, 4 and 5 have explicit algorithm ids, and every other value falls to 97.
        // Example: signType 4 gives algoType 99.
        switch (request.signType) {
            case 1:
                algoType = 34;
                break;
            case 5:
                algoType = 96;
                break;
            case 4:
                algoType = 99;
                break;
            case 3:
                algoType = 35;
                break;
            default:
                algoType = 97;
                break;
        }

        String standardSign = ssm.signString(algoType, request.appkey, request.content);
        if (TextUtils.isEmpty(standardSign)) {
            signResult.setSuccess(false);
            signResult.setErrorCode("landun sign failed");
        } else {
            signResult.sign = standardSign;
            signResult.setSuccess(true);
        }
        return signResult;
    }

    /**
     * The mode is resolved before the appkey is filled in, so all three backends see the metadata
     * appkey when the request has none. When the metadata has no appkey either, the request gets
     * an empty string rather than null.
     */
    private SignResult dispatchSignature(SignRequest request) throws SecException {
        int securityMode = resolveSecurityMode();

        if (TextUtils.isEmpty(request.appkey)) {
            request.appkey = getAppKeyFromMetaData(EnvUtil.getContext());
        }

        if (securityMode == 1) {
            LoggerFactory.getTraceLogger().info("SecurityManager", "use wireless sign");
            return signWithWireless(request);
        }

        if (securityMode == 2) {
            LoggerFactory.getTraceLogger().info("SecurityManager", "use landun sign");
            return signWithLandun(EnvUtil.getContext(), request);
        }

        if (securityMode == 3) {
            LoggerFactory.getTraceLogger().info("SecurityManager", "use client sign");
            return ClientSigner.sign(request);
        }

        SignResult error = new SignResult();
        error.setErrorCode("4012");
        return error;
    }

    /**
     * Returns the appkey metadata as text, or an empty string when it is missing, empty or the
     * lookup throws; a null metaData bundle also throws inside the try and ends as an empty
     * string. Nothing is cached, so each mode-2 crypto call reads the package manager again.
     */
    private static String getAppKeyFromMetaData(Context context) {
        String appkey = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Object value = applicationInfo.metaData.get("appkey");
            if (value != null)
                appkey = value.toString();
            if (!TextUtils.isEmpty(appkey)) {
                LoggerFactory.getTraceLogger().info("SecurityManager",
                        "getAppKeyFromMetaData. appkey=[" + appkey + "]");
                return appkey;
            }
        } catch (Throwable localThrowable) {
            LoggerFactory.getTraceLogger().warn("SecurityManager", "getAppKeyFromMetaData get appkey fail",
                    localThrowable);
        }
        return "";
    }

    /** Caches into the same field as getAntGuardAuthCode. */
    public static String getSecurityGuardAuthCode() {
        // Only the first lookup reaches the package manager; later calls return the cached value,
        // including an empty string left by a failure.
        if (authCode == null) {
            try {
                Context localContext = LoggerFactory.getLogContext().getApplicationContext();
                ApplicationInfo localApplicationInfo = localContext.getPackageManager().getApplicationInfo(
                        localContext.getPackageName(), PackageManager.GET_META_DATA);
                // Any metadata type is accepted through toString, so an integer value becomes its
                // decimal text.
                Object obj = localApplicationInfo.metaData.get("security_guard_auth_code");
                String code = null;
                if (obj != null)
                    code = obj.toString();
                if (!TextUtils.isEmpty(code))
                    authCode = code;
                else {
                    authCode = "";
                }
            } catch (Throwable localThrowable) {
                LoggerFactory.getTraceLogger().error("SecurityManager", localThrowable);
                authCode = "";
            }
        }
        return authCode;
    }

    /**
     * Uses the same fixed default as signWithLandun when the cached code is empty. The mode-2
     * crypto paths call this twice per operation: once for the module lookup and once for the
     * crypto call.
     */
    private String getAuthCodeOrDefault() {
        String antGuardAuthCode = getAntGuardAuthCode();
        if (TextUtils.isEmpty(antGuardAuthCode))
            antGuardAuthCode = "abs_1222";
        return antGuardAuthCode;
    }

    /** Caches into the same field as getSecurityGuardAuthCode. */
    public static String getAntGuardAuthCode() {
        if (authCode == null) {
            try {
                Context localContext = LoggerFactory.getLogContext().getApplicationContext();
                ApplicationInfo localApplicationInfo = localContext.getPackageManager().getApplicationInfo(
                        localContext.getPackageName(), PackageManager.GET_META_DATA);
                Object obj = localApplicationInfo.metaData.get("ant_guard_auth_code");
                String code = null;
                if (obj != null)
                    code = obj.toString();
                if (!TextUtils.isEmpty(code))
                    authCode = code;
                else {
                    authCode = "";
                }
            } catch (Throwable localThrowable) {
                LoggerFactory.getTraceLogger().error("SecurityManager", localThrowable);
                authCode = "";
            }
        }
        return authCode;
    }

    /**
     * Lazy creation checks twice, the second time under the class lock, so concurrent first
     * callers construct one instance between them.
     */
    public static SecurityService getInstance(){
        if(instance == null){
            synchronized (SecurityManager.class){
                if(instance == null)
                    instance = new SecurityManager();
            }
        }
        return instance;
    }

    /**
     * Maps the two recognized mpaas_security_mode strings to 1 and 2, comparing case-sensitively.
     * Any other value, a missing key or a failed lookup returns -1, which makes
     * resolveSecurityMode probe instead.
     */
    private static int getSecurityMode(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Object value = applicationInfo.metaData.get("mpaas_security_mode");
            String securityMode = null;
            if (value != null)
                securityMode = value.toString();

            if (TextUtils.equals("alibaba", securityMode)) {
                return 1;
            }

            if (TextUtils.equals("antGroup", securityMode)) {
                return 2;
            }
        } catch (Throwable localThrowable) {
            LoggerFactory.getTraceLogger().warn("SecurityManager", "getAppKeyFromMetaData get appkey fail",
                    localThrowable);
        }
        return -1;
    }

    /**
     * Puts the content under INPUT with the request's appkey and picks a requestType and result
     * signType from the first sign-type check that matches. If the request has no auth code, the
     * security guard metadata code is used. A missing manager or signature component yields an
     * empty SignResult rather than an exception.
     */
    private static SignResult signWithWireless(SignRequest request) throws SecException {
        SecurityGuardManager smgr = SecurityGuardManager.getInstance(EnvUtil.getContext());
        if(smgr == null){
            LoggerFactory.getTraceLogger().warn("SecurityManager", "[doSignature] request data sign fail, sgMng is null");
            return SignResult.newEmptySignData();
        }

        ISecureSignatureComponent ssComp = smgr.getSecureSignatureComp();
        if(ssComp == null){
            LoggerFactory.getTraceLogger().warn("SecurityManager", "[doSignature] request data sign fail, ssComp is null");
            return SignResult.newEmptySignData();
        }
 
        SignResult signResult = new SignResult();
        Map<String, String> tempMap = new HashMap<String, String>();
        tempMap.put("INPUT", request.content);
        SecurityGuardParamContext paramContext = new SecurityGuardParamContext();
        paramContext.paramMap = tempMap;
        paramContext.appKey = request.appkey;

        // The custom type skips the security component entirely and is reported with signType 10;
        // a null from CustomSigner gives an empty result.
        if (request.isSignTypeCustom()) {
            String customSign = CustomSigner.sign(request.content);
            if (customSign == null)
                return SignResult.newEmptySignData();
            signResult.sign = customSign;
            signResult.signType = 10;
            signResult.setSuccess(true);
            return signResult;
        } else if (request.isSignTypeMD5()) {
            // MD5 sets only requestType, so the result keeps SignResult's default signType; if no
            // check matches, requestType keeps SecurityGuardParamContext's default.
            paramContext.requestType = 4;
        } else if (request.isSignTypeHmacSha1()) {
            paramContext.requestType = 3;
            signResult.signType = 1;
        } else if (request.isSignTypeAtlas()) {
            // The map is already attached to paramContext by reference, so this extra entry
            // reaches the signing call.
            tempMap.put("ATLAS", "a");
            paramContext.requestType = 5;
            signResult.signType = 2;
        } else if (request.isSignTypeHMACSHA256()) {
            paramContext.requestType = 10;
            signResult.signType = 3;
        } else if (request.isSignTypeSHA256()) {
            paramContext.requestType = 11;
            signResult.signType = 4;
        } else if (request.isSignTypeSM3()) {
            paramContext.requestType = 12;
            signResult.signType = 5;
        }

        // The fallback auth code is written back into the caller's request object.
        if (TextUtils.isEmpty(request.authCode))
            request.authCode = getSecurityGuardAuthCode();

        String sign = ssComp.signRequest(paramContext, request.authCode);
        signResult.sign = sign;
        signResult.setSuccess(true);
        LoggerFactory.getTraceLogger().warn("SecurityManager", "[doSignature] Get security signed string: " + signResult.sign + ",  requestType: " + paramContext.requestType + ",  appKey: " + paramContext.appKey);
        return signResult;
    }

    /** 解密字符串 */
    @Override
    public String decrypt(String encryptString) throws IllegalAccessException {
        // Mode 3 has no string decryption and ends in IllegalAccessException. Mode 2 passes a
        // fixed first argument, the metadata appkey and the auth code to IStaticCryptoModule.
        int securityMode = resolveSecurityMode();
        if (1 == securityMode) {
            return TaobaoSecurityEncryptor.decrypt((ContextWrapper)EnvUtil.getContext(), encryptString);
        }
        if(2 == securityMode){
        	IStaticCryptoModule iStaticCryptoModule = (IStaticCryptoModule)TrustedTerminalManager.getInstance(EnvUtil.getContext(), getAuthCodeOrDefault()).getModule(IStaticCryptoModule.class);
            return iStaticCryptoModule.decryptStringBase64(16, getAppKeyFromMetaData(EnvUtil.getContext()), encryptString,
                    getAuthCodeOrDefault());
        }
        throw new IllegalAccessException("decrypt not wireless or landun module encrypt");
    }

    /** 解密字节数组 */
    @Override
    public byte[] decrypt(byte[] bytes) throws IllegalAccessException {
        // The byte-array variants check the context first and throw IllegalStateException; the
        // string variants pass the context on unchecked.
        if (EnvUtil.getContext() == null) {
            throw new IllegalStateException("The context in EnvUtil is null"); //$NON-NLS-1$
        }
        int securityMode = resolveSecurityMode();
        byte[] result = null;
        if (1 == securityMode) {
            result = TaobaoSecurityEncryptor.decrypt((ContextWrapper)EnvUtil.getContext(), bytes);
        } else if(2 == securityMode){
            IStaticCryptoModule iStaticCryptoModule = (IStaticCryptoModule)TrustedTerminalManager.getInstance(EnvUtil.getContext(), getAuthCodeOrDefault()).getModule(IStaticCryptoModule.class);
            result = iStaticCryptoModule.decryptBase64(16, getAppKeyFromMetaData(EnvUtil.getContext()),
                    bytes, getAuthCodeOrDefault());
        }else{
            throw new IllegalAccessException("decrypt not wireless or landun module encrypt");
        }
        return result;

    }

    /** 用指定的密钥，解密字节数组 */
    @Override
    public byte[] decrypt(byte[] encrypt, String key) {
        // Uses the caller's key with TaobaoSecurityEncryptor whatever the resolved mode, which is
        // why no IllegalAccessException is declared.
        if (EnvUtil.getContext() == null) {
            throw new IllegalStateException("The context in EnvUtil is null"); //$NON-NLS-1$
        }
        return TaobaoSecurityEncryptor.decrypt((ContextWrapper)EnvUtil.getContext(), encrypt, key);
    }

    /** 加密字符串 */
    @Override
    public String encrypt(String string) throws IllegalAccessException {
        // Same dispatch as string decryption: the encryptor in mode 1, IStaticCryptoModule's
        // Base64 string output in mode 2, otherwise IllegalAccessException.
        int securityMode = resolveSecurityMode();
        if (1 == securityMode) {
            return TaobaoSecurityEncryptor.encrypt((ContextWrapper)EnvUtil.getContext(), string);
        }
        if(2 == securityMode){
            IStaticCryptoModule iStaticCryptoModule = (IStaticCryptoModule)TrustedTerminalManager.getInstance(EnvUtil.getContext(), getAuthCodeOrDefault()).getModule(IStaticCryptoModule.class);
            return iStaticCryptoModule.encryptStringBase64(16, getAppKeyFromMetaData(EnvUtil.getContext()), string,
                    getAuthCodeOrDefault());
        }
        throw new IllegalAccessException("decrypt not wireless or landun module encrypt");
    }

    /** 加密字字节数组 */
    @Override
    public byte[] encrypt(byte[] bytes) throws IllegalAccessException {
        if (EnvUtil.getContext() == null) {
            throw new IllegalStateException("The context in EnvUtil is null"); //$NON-NLS-1$
        }
        int securityMode = resolveSecurityMode();
        byte[] result = null;
        if (1 == securityMode) {
            result = TaobaoSecurityEncryptor.encrypt((ContextWrapper)EnvUtil.getContext(), bytes);
        } else if(2 == securityMode){
            IStaticCryptoModule iStaticCryptoModule = (IStaticCryptoModule)TrustedTerminalManager.getInstance(EnvUtil.getContext(), getAuthCodeOrDefault()).getModule(IStaticCryptoModule.class);
            result = iStaticCryptoModule.encryptBase64(16, getAppKeyFromMetaData(EnvUtil.getContext()), bytes,
                    getAuthCodeOrDefault());
        } else{
            throw new IllegalAccessException("encrypt not wireless or landun module encrypt");
        }
        return result;
    }

    /** 用指定的密钥，加密字节数组 */
    @Override
    public byte[] encrypt(byte[] encrypt, String key) {
        if (EnvUtil.getContext() == null) {
            throw new IllegalStateException("The context in EnvUtil is null"); //$NON-NLS-1$
        }
        // Like keyed decryption, this ignores the security mode and uses only the caller's key.
        return TaobaoSecurityEncryptor.encrypt((ContextWrapper)EnvUtil.getContext(), encrypt, key);
    }

    /** 签名 */
    @Override
    public SignResult signature(SignRequest request) {
        // Exceptions from dispatchSignature do not reach the caller. A SecException becomes an
        // error result carrying its numeric code as text, and any other Throwable is logged and
        // ends as an empty SignResult.
        try {
            return dispatchSignature(request);
        } catch (SecException e) {
            LoggerFactory.getTraceLogger().error("SecurityManager", "[signature] Exception: " + e.toString(), e);
            return SignResult.newErrorResult(String.valueOf(e.getErrorCode()));
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("SecurityManager", "[signature] Exception: " + e.toString(), e);
        }
        return SignResult.newEmptySignData();
    }

}
