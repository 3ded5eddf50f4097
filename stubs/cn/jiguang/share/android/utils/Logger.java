package cn.jiguang.share.android.utils;

import android.util.Log;

/**
 * Stand-in for JiGuang's JShare SDK logger: writes to logcat.
 */
public class Logger {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
