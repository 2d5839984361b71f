/*
 * Carries the follow or unfollow kind, the user id and the avatar address.
 */
package eventbus_events;

/** A user was followed (type 1) or unfollowed/unmatched (type 2), or a match window was left. */
public class UnmatchEvent {
    private int type;
    private String uid;
    private String avatarUrl;

    /**
     * Leaves type at 0 and avatarUrl null; this is the form used when a match window was left.
     */
    public UnmatchEvent(String uid) {
        this.uid = uid;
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
