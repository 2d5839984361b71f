/*
 * Data holder for sending a photo: two string URLs and a private flag, all set together by the
 * full constructor.
 */
package io.rong.imkit.event;

public class SendPhotoEvent {
    //是否为阅后即焚
    private boolean isPrivate;
    private String url;
    private String imageUrl;
    public SendPhotoEvent(String url, String imageUrl, boolean isPrivate) {
        this.url = url;
        this.imageUrl = imageUrl;
        this.isPrivate=isPrivate;
    }

    /**
     * Leaves url and imageUrl null and isPrivate false until the setters fill them.
     */
    public SendPhotoEvent() {

    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }
}
