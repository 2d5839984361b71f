// Stand-in for the IM cloud SDK (io.rong.imlib.model.MessageContent), which is not served.
package io.rong.imlib.model;

import io.rong.imlib.MessageTag;

/**
 * Base of every message body. A body turns itself into bytes with {@link #encode()}; a registered
 * type is rebuilt on the receiving side through its public (byte[]) constructor.
 */
public abstract class MessageContent {
    private String extra;
    private UserInfo userInfo;
    private boolean destruct;
    private long destructTime;

    protected MessageContent() {
    }

    protected MessageContent(byte[] data) {
    }

    public abstract byte[] encode();

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isDestruct() {
        return destruct;
    }

    public void setDestructTime(long destructTime) {
        this.destructTime = destructTime;
    }

    /** The object name from the type's {@link MessageTag}, or the class name without one. */
    public static String objectNameOf(Class<?> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        return tag != null ? tag.value() : type.getName();
    }

    /** The store flag from the type's {@link MessageTag} (ISCOUNTED without one). */
    public static int flagOf(Class<?> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        return tag != null ? tag.flag() : MessageTag.ISCOUNTED;
    }
}
