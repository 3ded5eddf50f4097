package com.flqy.baselibrary.utils;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the private base library's view helper: activity transitions with Android's own
 * animations, and click listeners.
 */
public class ViewUtils {

    /**
     * Plays the named transition for the activity just started or finished: "right-in" slides the
     * new screen in from the right while the old one leaves to the left.
     */
    public static void anima(String type, Activity activity) {
        if (activity == null) {
            return;
        }
        if ("right-in".equals(type)) {
            // The framework's slide_in_right / slide_out_left are not in the public android.R.
            int enter = activity.getResources().getIdentifier("slide_in_right", "anim", "android");
            int exit = activity.getResources().getIdentifier("slide_out_left", "anim", "android");
            activity.overridePendingTransition(enter, exit);
        }
    }

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }
}
