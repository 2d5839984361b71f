// Stand-in for the mobile PaaS client signer (not served here): what
// app.security.SecurityManager calls when no security SDK is chosen. Signs with SHA-256 of key and content.
package signing;

import com.alipay.mobile.common.netsdkextdependapi.security.SignRequest;
import com.alipay.mobile.common.netsdkextdependapi.security.SignResult;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class ClientSigner {

    public static SignResult sign(SignRequest request) {
        SignResult result = new SignResult();
        result.signType = request.signType;
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest((request.appkey + "&" + request.content).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b));
            }
            result.sign = sb.toString();
            result.setSuccess(true);
        } catch (Exception e) {
            result.setSuccess(false);
            result.setErrorCode(String.valueOf(e.getMessage()));
        }
        return result;
    }
}
