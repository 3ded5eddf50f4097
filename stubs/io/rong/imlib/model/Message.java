package io.rong.imlib.model;

/**
 * Stand-in for the RongCloud IM client's Message: a message to send (Message.obtain) or one the
 * IM server stand-in stored (messageId, sender, time filled in).
 */
public class Message {
    private long messageId;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private String senderUserId;
    private String objectName;
    private MessageContent content;
    private long sentTime;

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = type;
        message.content = content;
        return message;
    }

    /** A message as the server stored it. */
    public Message(long messageId, Conversation.ConversationType conversationType, String targetId,
                   String senderUserId, String objectName, MessageContent content, long sentTime) {
        this.messageId = messageId;
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.senderUserId = senderUserId;
        this.objectName = objectName;
        this.content = content;
        this.sentTime = sentTime;
    }

    private Message() {
    }

    /** The server's id, increasing with time; 0 before the message is stored. */
    public long getMessageId() {
        return messageId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    /** The other party (PRIVATE) or the group (GROUP), seen from this user. */
    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public String getObjectName() {
        return objectName;
    }

    /** The decoded content, or null for a kind this client does not know. */
    public MessageContent getContent() {
        return content;
    }

    public long getSentTime() {
        return sentTime;
    }
}
