/*
 * Carries the two user ids and the two avatar addresses that a match window needs. All values are
 * stored as given.
 */
package eventbus_events;

/** Show (or update) the match window for two avatars. */
public class MatchWindowEvent {
    private String targetId;
    private String userId;
    /**
     * The current user's avatar, while otherAvatar belongs to the other side of the match.
     */
    private String myAvatar;
    private String otherAvatar;

    public MatchWindowEvent(String targetId, String userId, String myAvatar, String otherAvatar) {
        this.targetId = targetId;
        this.userId = userId;
        this.myAvatar = myAvatar;
        this.otherAvatar = otherAvatar;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getUserId() {
        return userId;
    }

    public String getMyAvatar() {
        return myAvatar;
    }

    public String getOtherAvatar() {
        return otherAvatar;
    }
}
