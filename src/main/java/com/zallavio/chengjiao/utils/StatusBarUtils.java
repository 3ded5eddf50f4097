package com.zallavio.chengjiao.utils;

import android.content.Context;

public class StatusBarUtils {
    /**
     * The system status bar's height in pixels, 0 when the system doesn't say.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
