/*
 * Push receiver that asks IMManager to recount unread messages whenever a notification arrives,
 * and raises a static flag when Huawei push reports one particular result code.
 */
package com.zallavio.chengjiao.im;

import android.content.Context;
import android.util.Log;

import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class SealNotificationReceiver extends PushMessageReceiver {
    /**
     * Static and set only in onThirdPartyPushState here, so once raised it stays true for the rest
     * of the process.
     */
    public static boolean needUpdate = false;
    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        IMManager.Companion.getInstance().getTotalUnReadMessage();
        return false;
    }

    @Override
    public void onThirdPartyPushState(PushType pushType, String action, long resultCode) {
        super.onThirdPartyPushState(pushType, action, resultCode);
        // The base handling runs first, then this check looks at the push type and result code.
        if (pushType.equals(PushType.HUAWEI) && resultCode == 907135003) {
            Log.e("kzg", "**********************华为引导用户升级");
            needUpdate = true;
        }
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        return false;
    }
}
