package io.rong.imkit.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * Stand-in for the RongCloud IM kit's RongOperationPermissionUtils: recording is refused while
 * the device is in a call.
 */
public class RongOperationPermissionUtils {

    public static boolean isMediaOperationPermit(Context context) {
        if (context == null) {
            return false;
        }
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audio == null) {
            return true;
        }
        int mode = audio.getMode();
        return mode != AudioManager.MODE_IN_CALL && mode != AudioManager.MODE_IN_COMMUNICATION;
    }
}
