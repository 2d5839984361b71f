/*
 * Treats the user as signed in when DeviceInfoCache holds a token that is neither null nor empty.
 */
package session;

import android.text.TextUtils;

import com.evroren.common.libs.utils.DeviceInfoCache;

/** Who is signed in on this device. */
public class UserSession {

    /** True while a token is stored. */
    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(DeviceInfoCache.getToken());
    }
}
