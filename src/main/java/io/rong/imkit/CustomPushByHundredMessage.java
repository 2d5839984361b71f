/*
 * Defines a custom notice-row message whose only serialised field is `extra`. The byte-array
 * constructor and encode mirror each other, and bytes that are not JSON give an empty message. It
 * is stored but not counted as unread.
 */
package io.rong.imkit;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A centred notice row. Register it with RongIMClient.registerMessageType at start-up.
 */
@MessageTag(value = "app:PushByHundredMsg", flag = MessageTag.ISPERSISTED)
public class CustomPushByHundredMessage extends MessageContent {

    public CustomPushByHundredMessage() {
    }

    public CustomPushByHundredMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // Only a present key sets extra; otherwise it stays unset.
            if (json.has("extra")) {
                setExtra(json.optString("extra"));
            }
        } catch (JSONException e) {
            // an empty body
        }
    }

    public static CustomPushByHundredMessage obtain() {
        return new CustomPushByHundredMessage();
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // Skipping a null extra keeps the key out, so decoding leaves extra null again.
            if (getExtra() != null) {
                json.put("extra", getExtra());
            }
        } catch (JSONException ignored) {
            // only strings are put
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
