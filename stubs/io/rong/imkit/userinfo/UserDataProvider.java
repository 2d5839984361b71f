// Stand-in for the IM cloud SDK's UI kit (io.rong.imkit.userinfo.UserDataProvider), which is not
// served: where the kit asks the app for profiles it does not have.
package io.rong.imkit.userinfo;

import io.rong.imlib.model.UserInfo;

public class UserDataProvider {
    /**
     * The kit also declares providers for groups and group members; only the user profile provider
     * exists here.
     */
    public interface UserInfoProvider {
        /** The profile now, or null when the app will hand it later through refreshUserInfoCache. */
        UserInfo getUserInfo(String userId);
    }
}
