/*
 * Private video message content holding a remote URI, a thumbnail URI named thumUri and extra,
 * tagged as persisted and counted. encode writes each non-null one as a string key of a JSON
 * object in UTF-8. The byte[] constructor reads back whichever keys exist and parses both URIs
 * with Uri.parse. Either URI can be missing without affecting the other.
 */
package io.rong.imkit;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MediaMessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A paid private video; its state lives in the message expansion. Register it with RongIMClient.registerMessageType at start-up.
 */
@MessageTag(value = "app:PrivateVideoMsg", flag = MessageTag.ISCOUNTED)
public class CustomTipVideoMessage extends MediaMessageContent {
    private Uri remoteUri;
    private Uri thumUri;

    public CustomTipVideoMessage() {
    }

    /**
     * A body that is not JSON yields a message with all three fields null, not an exception.
     */
    public CustomTipVideoMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            if (json.has("remoteUri")) {
                remoteUri = Uri.parse(json.optString("remoteUri"));
            }
            if (json.has("thumUri")) {
                thumUri = Uri.parse(json.optString("thumUri"));
            }
            if (json.has("extra")) {
                setExtra(json.optString("extra"));
            }
        } catch (JSONException e) {
            // an empty body
        }
    }

    public static CustomTipVideoMessage obtain() {
        return new CustomTipVideoMessage();
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public void setThumUri(Uri thumUri) {
        this.thumUri = thumUri;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            if (remoteUri != null) {
                json.put("remoteUri", remoteUri.toString());
            }
            // Written under the same key the constructor reads, so the thumbnail survives a round
            // trip.
            if (thumUri != null) {
                json.put("thumUri", thumUri.toString());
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
