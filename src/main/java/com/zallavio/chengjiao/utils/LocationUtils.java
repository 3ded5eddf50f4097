/*
 * Gets one location fix from AMap through a new client on each call. That client is stopped and
 * destroyed on its first answer, and the answer is then passed to the listener. init must run
 * first, because getLocation builds the client from the stored context.
 */
package com.zallavio.chengjiao.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;

/**
 * One location fix at a time through the AMap client, answered to the listener.
 */
public class LocationUtils {
    private static Context context;

    public interface MyLocationListener {
        void result(AMapLocation location);
    }

    public static void init(Context context) {
        // Keeping the application context means the static field never holds an activity.
        LocationUtils.context = context.getApplicationContext();
    }

    public static void getLocation(MyLocationListener listener) {
        AMapLocationClient client = new AMapLocationClient(context);
        client.setLocationListener(location -> {
            client.stopLocation();
            client.onDestroy();
            listener.result(location);
        });
        client.startLocation();
    }
}
