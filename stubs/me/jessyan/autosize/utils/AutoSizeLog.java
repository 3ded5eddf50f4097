package me.jessyan.autosize.utils;

import android.util.Log;

/**
 * Stand-in for AndroidAutoSize's logger: writes to logcat.
 */
public class AutoSizeLog {

    private static final String TAG = "AndroidAutoSize";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
