package com.zallavio.chengjiao.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities alive now, oldest first; BaseActivity adds and removes them.
 */
public class ActivityCollector {
    public static List<Activity> activities = new ArrayList<>();

    public static boolean isActivityExist(Class<?> cls) {
        return getActivity(cls) != null;
    }

    /**
     * The newest live activity of that class, or null.
     */
    public static Activity getActivity(Class<?> cls) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass() == cls) {
                return activities.get(i);
            }
        }
        return null;
    }
}
