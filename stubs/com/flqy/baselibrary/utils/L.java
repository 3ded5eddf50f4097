package com.flqy.baselibrary.utils;

import android.util.Log;

/**
 * Stand-in for the private base library's logger: writes to logcat.
 */
public class L {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
