/*
 * Writes error-level log lines only while Constants.isDebug is set; otherwise each call does
 * nothing.
 */
package com.zallavio.chengjiao.utils;

import android.util.Log;

import com.zallavio.chengjiao.Constants;

public class APPLogger {
    public static void e(String tag, String msg) {
        if (Constants.isDebug) {
            Log.e(tag, msg);
        }
    }
}
