package io.rong.common.rlog;

import android.util.Log;

/** Stand-in for the RongCloud IM kit's RLog: Android's log. */
public class RLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
