package io.rong.imlib;

import io.rong.imlib.model.Message;

/** Stand-in for the RongCloud IM client's send callbacks; called on the main thread. */
public interface IRongCallback {

    interface ISendMessageCallback {
        /** The server stored the message (messageId, sender and time are set). */
        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }

    /** For pictures and videos (sent as the same one request). */
    interface ISendMediaMessageCallback extends ISendMessageCallback {
    }
}
