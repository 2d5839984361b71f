package eventbus_events;

/**
 * A new match to show in the match window: the user's own id and avatar, and the matched
 * target's id and avatar.
 */
public class MatchWindowEvent {
    private final String userId;
    private final String targetId;
    private final String myAvatar;
    private final String otherAvatar;

    public MatchWindowEvent(String userId, String targetId, String myAvatar, String otherAvatar) {
        this.userId = userId;
        this.targetId = targetId;
        this.myAvatar = myAvatar;
        this.otherAvatar = otherAvatar;
    }

    public String getUserId() {
        return userId;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getMyAvatar() {
        return myAvatar;
    }

    public String getOtherAvatar() {
        return otherAvatar;
    }
}
