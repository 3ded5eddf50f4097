package io.rong.push.notification;

/** Stand-in for the RongCloud PushNotificationMessage: what a new-message notification says. */
public class PushNotificationMessage {
    private final String conversationType;
    private final String targetId;
    private final String senderId;
    private final String objectName;
    private final String pushContent;

    public PushNotificationMessage(String conversationType, String targetId, String senderId, String objectName,
                                   String pushContent) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.senderId = senderId;
        this.objectName = objectName;
        this.pushContent = pushContent;
    }

    /** The conversation type's name ("private", "group"). */
    public String getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getObjectName() {
        return objectName;
    }

    /** The message's digest ("[图片]" for a picture). */
    public String getPushContent() {
        return pushContent;
    }
}
