/*
 * Photo message content whose body holds only a remote URI and extra, tagged as persisted and
 * counted. encode writes each as a string key only when it is non-null. The byte[] constructor
 * turns the URI string back into a Uri with Uri.parse, so an encode and decode round trip keeps
 * both values.
 */
package io.rong.imkit;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MediaMessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A paid private photo; its state lives in the message expansion. Register it with RongIMClient.registerMessageType at start-up.
 */
@MessageTag(value = "app:PrivatePicMsg", flag = MessageTag.ISCOUNTED)
public class CustomTipMessage extends MediaMessageContent {
    private Uri remoteUri;

    public CustomTipMessage() {
    }

    /**
     * Malformed bytes are swallowed, so the message is built with no URI and no extra.
     */
    public CustomTipMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            if (json.has("remoteUri")) {
                remoteUri = Uri.parse(json.optString("remoteUri"));
            }
            if (json.has("extra")) {
                setExtra(json.optString("extra"));
            }
        } catch (JSONException e) {
            // an empty body
        }
    }

    public static CustomTipMessage obtain() {
        return new CustomTipMessage();
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // Omitting null fields makes decoding leave them null, since it reads only keys that
            // exist.
            if (remoteUri != null) {
                json.put("remoteUri", remoteUri.toString());
            }
            if (getExtra() != null) {
                json.put("extra", getExtra());
            }
        } catch (JSONException ignored) {
            // only strings are put
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
