package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.rong.push.PushType;

/**
 * Stand-in for the RongCloud PushMessageReceiver: RongIMClient sends ACTION_MESSAGE_ARRIVED to
 * this app for every message someone else sends the user; a subclass registered in the manifest
 * for that action gets onNotificationMessageArrived. No system notification is shown, so nothing
 * is ever clicked.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_MESSAGE_ARRIVED.equals(intent.getAction())) {
            onNotificationMessageArrived(context, PushType.RONG, new PushNotificationMessage(
                    intent.getStringExtra("conversationType"), intent.getStringExtra("targetId"),
                    intent.getStringExtra("senderId"), intent.getStringExtra("objectName"),
                    intent.getStringExtra("pushContent")));
        }
    }

    /** Return true when the app shows the notification itself. */
    public abstract boolean onNotificationMessageArrived(Context context, PushType pushType,
                                                         PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushType pushType,
                                                         PushNotificationMessage message);

    /** A vendor push service's state report; none exists here. */
    public void onThirdPartyPushState(PushType pushType, String action, long resultCode) {
    }
}
