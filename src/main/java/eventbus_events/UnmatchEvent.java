package eventbus_events;

/**
 * Posted when the relation with a user changes: from the match window with only the target id,
 * or from a profile with a type (1 follow, 2 unfollow/unmatch), the uid and the avatar URL.
 */
public class UnmatchEvent {
    private final int type;
    private final String uid;
    private final String avatarUrl;

    public UnmatchEvent(String targetId) {
        this(0, targetId, null);
    }

    public UnmatchEvent(int type, String uid, String avatarUrl) {
        this.type = type;
        this.uid = uid;
        this.avatarUrl = avatarUrl;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
