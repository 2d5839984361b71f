// Stand-in for the IM cloud SDK's UI kit (io.rong.imkit.userinfo.RongUserInfoManager), which is
// not served: an in-memory profile cache filled by the app, asking the app's provider on a miss
// and telling observers of every change.
package io.rong.imkit.userinfo;

import android.os.Handler;
import android.os.Looper;

import io.rong.imkit.userinfo.model.GroupUserInfo;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongUserInfoManager {

    public interface UserDataObserver {
        void onUserUpdate(UserInfo info);

        void onGroupUpdate(Group group);

        void onGroupUserInfoUpdate(GroupUserInfo info);
    }

    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();

    private final Map<String, UserInfo> users = new ConcurrentHashMap<>();
    private final Map<String, Group> groups = new ConcurrentHashMap<>();
    private final List<UserDataObserver> observers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile UserDataProvider.UserInfoProvider userInfoProvider;

    private RongUserInfoManager() {
    }

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    /** cacheable is accepted in the callers' form; profiles are always kept in memory. */
    public void setUserInfoProvider(UserDataProvider.UserInfoProvider provider, boolean cacheable) {
        this.userInfoProvider = provider;
    }

    public UserInfo getUserInfo(String userId) {
        if (userId == null) {
            return null;
        }
        UserInfo info = users.get(userId);
        if (info == null && userInfoProvider != null) {
            info = userInfoProvider.getUserInfo(userId);
            if (info != null) {
                refreshUserInfoCache(info);
            }
        }
        return info;
    }

    public Group getGroupInfo(String groupId) {
        // Only the cache is read here, and nothing in this class ever fills it, so every group id
        // gives null; the kit's manager also asks its group info provider when a group is missing.
        return groupId == null ? null : groups.get(groupId);
    }

    public void refreshUserInfoCache(final UserInfo info) {
        if (info == null || info.getUserId() == null) {
            return;
        }
        users.put(info.getUserId(), info);
        mainHandler.post(() -> {
            for (UserDataObserver observer : observers) {
                observer.onUserUpdate(info);
            }
        });
    }

    public void addUserDataObserver(UserDataObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeUserDataObserver(UserDataObserver observer) {
        observers.remove(observer);
    }
}
