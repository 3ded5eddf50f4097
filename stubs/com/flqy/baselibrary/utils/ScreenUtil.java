package com.flqy.baselibrary.utils;

import com.flqy.baselibrary.BaseApp;

/**
 * Stand-in for the private base library's screen helper: dp conversion and screen size from the
 * application's display metrics.
 */
public class ScreenUtil {

    public static int dip2px(float dp) {
        float density = BaseApp.getBaseApp().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenHeight() {
        return BaseApp.getBaseApp().getResources().getDisplayMetrics().heightPixels;
    }
}
