// Stand-in for the mobile PaaS custom signer (not served here): what app.security.SecurityManager
// calls for the custom sign type. No custom signer is set up, so there is no signature (null).
package signing;

public class CustomSigner {

    public static String sign(String content) {
        return null;
    }
}
