/*
 * Defines a custom notice message that points at another message by msgUid and carries a type
 * string plus `extra`. encode and the byte-array constructor must keep the same three keys; the
 * library calls the constructor when it rebuilds a received message. It is stored but not counted
 * as unread.
 */
package io.rong.imkit;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A notice about another message (msgUid) of some type. Register it with RongIMClient.registerMessageType at start-up.
 */
@MessageTag(value = "app:NotiMsg", flag = MessageTag.ISPERSISTED)
public class CustomKitaNotiMessage extends MessageContent {
    private String type;
    private String msgUid;

    public CustomKitaNotiMessage() {
    }

    public CustomKitaNotiMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // The null fallback keeps a missing key as null, not as "".
            type = json.optString("type", null);
            msgUid = json.optString("msgUid", null);
            if (json.has("extra")) {
                setExtra(json.optString("extra"));
            }
        } catch (JSONException e) {
            // an empty body
        }
    }

    public static CustomKitaNotiMessage obtain() {
        return new CustomKitaNotiMessage();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMsgUid() {
        return msgUid;
    }

    public void setMsgUid(String msgUid) {
        this.msgUid = msgUid;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // Putting a null value removes the key, so null type and msgUid are simply absent and
            // decode back to null.
            json.put("type", type);
            json.put("msgUid", msgUid);
            if (getExtra() != null) {
                json.put("extra", getExtra());
            }
        } catch (JSONException ignored) {
            // only strings are put
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
