// Stand-in for the IM cloud SDK's UI kit (io.rong.imkit.userinfo.model.GroupUserInfo), which is
// not served: a member's nickname inside a group.
package io.rong.imkit.userinfo.model;

public class GroupUserInfo {
    private final String groupId;
    private final String userId;
    private final String nickname;

    public GroupUserInfo(String groupId, String userId, String nickname) {
        this.groupId = groupId;
        this.userId = userId;
        this.nickname = nickname;
    }

    /**
     * This is the only getter here; the kit's class also returns the group id and the nickname.
     */
    public String getUserId() {
        return userId;
    }
}
