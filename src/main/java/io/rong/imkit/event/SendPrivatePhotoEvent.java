/*
 * A mutable event holding a URL and a separate hasUrl flag; both can be changed after
 * construction, and setUrl does not touch the flag.
 */
package io.rong.imkit.event;

/**
 * 发送阅后即焚照片消息
 */
public class SendPrivatePhotoEvent {
    private String url;
    /**
     * Not set by the constructor, so it stays false even when a url is given, until setHasUrl is
     * called.
     */
    boolean hasUrl;
    public SendPrivatePhotoEvent( String url) {

        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public boolean isHasUrl() {
        return hasUrl;
    }

    public void setHasUrl(boolean hasUrl) {
        this.hasUrl = hasUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
