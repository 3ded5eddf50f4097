package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the RongCloud IM kit's SightMessage (object name RC:SightMsg): a short video
 * recorded on the sender's device, sent as its file URI, name and length in seconds.
 */
public class SightMessage extends MessageContent {
    private String sightUrl;
    private String name;
    private int duration;
    private long destructTime;

    public static SightMessage obtain(Uri localUri, int duration) {
        SightMessage message = new SightMessage();
        message.sightUrl = localUri == null ? null : localUri.toString();
        message.name = localUri == null ? null : localUri.getLastPathSegment();
        message.duration = duration;
        return message;
    }

    public Uri getMediaUrl() {
        return sightUrl == null ? null : Uri.parse(sightUrl);
    }

    public String getName() {
        return name;
    }

    public int getDuration() {
        return duration;
    }

    /** Seconds after reading before the message burns (0: never). */
    public void setDestructTime(long destructTime) {
        this.destructTime = destructTime;
    }

    public long getDestructTime() {
        return destructTime;
    }

    @Override
    public String toString() {
        return "[小视频]";
    }
}
