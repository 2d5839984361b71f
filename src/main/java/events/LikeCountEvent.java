/*
 * Carries the badge count for new likes.
 */
package events;

/** The number of new likes (wlm count) to show on the badge. */
public class LikeCountEvent {
    private int count;

    public LikeCountEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
