/*
 * Carries the signed id of the private media item to delete.
 */
package eventbus_events;

/** Delete the private photo or video with this signed id. */
public class PictureEvent {
    private String signedId;

    public PictureEvent(String signedId) {
        this.signedId = signedId;
    }

    public String getSignedId() {
        return signedId;
    }
}
