/*
 * Defines a custom chat message type that carries no body of its own beyond `extra`. encode writes
 * `extra` to a JSON object as UTF-8 bytes, and the byte-array constructor reads it back when the
 * library rebuilds a received message. The tag flag keeps the message stored without counting it
 * as unread.
 */
package io.rong.imkit;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The "now you can chat" tip; the nickname lives in the message expansion. Register it with RongIMClient.registerMessageType at start-up.
 */
@MessageTag(value = "app:FlashChatMsg", flag = MessageTag.ISPERSISTED)
public class CustomFlashChatMessage extends MessageContent {

    public CustomFlashChatMessage() {
    }

    public CustomFlashChatMessage(byte[] data) {
        try {
            // Malformed or empty bytes throw JSONException, which leaves a message with no extra.
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            if (json.has("extra")) {
                setExtra(json.optString("extra"));
            }
        } catch (JSONException e) {
            // an empty body
        }
    }

    public static CustomFlashChatMessage obtain() {
        return new CustomFlashChatMessage();
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // A null extra is left out rather than written, and decoding then also leaves it null.
            if (getExtra() != null) {
                json.put("extra", getExtra());
            }
        } catch (JSONException ignored) {
            // only strings are put
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
