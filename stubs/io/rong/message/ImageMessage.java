package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the RongCloud IM kit's ImageMessage (object name RC:ImgMsg). The picture stays
 * on the sender's device (localUri); the client puts a small JPEG thumbnail, base64, into the
 * message when it sends it, which is what the other side shows.
 */
public class ImageMessage extends MessageContent {
    private String thumUri;
    private String localUri;
    private String base64;

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        ImageMessage message = new ImageMessage();
        message.thumUri = thumUri == null ? null : thumUri.toString();
        message.localUri = localUri == null ? null : localUri.toString();
        return message;
    }

    public Uri getThumUri() {
        return thumUri == null ? null : Uri.parse(thumUri);
    }

    public Uri getLocalUri() {
        return localUri == null ? null : Uri.parse(localUri);
    }

    /** The base64 JPEG thumbnail, or null before sending. */
    public String getBase64() {
        return base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    @Override
    public String toString() {
        return "[图片]";
    }
}
