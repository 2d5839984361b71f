// Stand-in for the IM cloud SDK's image message (io.rong.message.ImageMessage), which is not served.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MediaMessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** A picture: a thumbnail and the full image. Sending in-process keeps the local URI as its URL. */
@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MediaMessageContent {
    private Uri thumUri;

    public ImageMessage(Uri thumUri, Uri localUri) {
        this.thumUri = thumUri;
        setLocalPath(localUri);
        setMediaUrl(localUri);
    }

    public ImageMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            if (json.has("thumUri")) {
                thumUri = Uri.parse(json.optString("thumUri"));
            }
            if (json.has("imageUri")) {
                setMediaUrl(Uri.parse(json.optString("imageUri")));
            }
            if (json.has("extra")) {
                setExtra(json.optString("extra"));
            }
        } catch (JSONException ignored) {
            // an empty picture
        }
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        return new ImageMessage(thumUri, localUri);
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public Uri getRemoteUri() {
        return getMediaUrl();
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            if (thumUri != null) {
                json.put("thumUri", thumUri.toString());
            }
            if (getMediaUrl() != null) {
                json.put("imageUri", getMediaUrl().toString());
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
