/*
 * Carries a text tip as message content tagged as persisted: encode writes content and, when set,
 * extra into a JSON object as UTF-8 bytes, and the byte[] constructor reads the same two keys
 * back.
 */
package io.rong.imkit;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A centred text tip. Register it with RongIMClient.registerMessageType at start-up.
 */
@MessageTag(value = "app:TextTipMsg", flag = MessageTag.ISPERSISTED)
public class CustomTextTipMessage extends MessageContent {
    private String content;

    public CustomTextTipMessage() {
    }

    /**
     * Bytes that are not a JSON object leave both fields unset instead of throwing.
     */
    public CustomTextTipMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            content = json.optString("content", null);
            if (json.has("extra")) {
                setExtra(json.optString("extra"));
            }
        } catch (JSONException e) {
            // an empty body
        }
    }

    public static CustomTextTipMessage obtain() {
        return new CustomTextTipMessage();
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // A null content removes the key rather than writing null, so decoding it gives null
            // again.
            json.put("content", content);
            if (getExtra() != null) {
                json.put("extra", getExtra());
            }
        } catch (JSONException ignored) {
            // only strings are put
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
