package com.amap.api.location;

/**
 * Stand-in for AMap's location SDK: hears each fix (or failure).
 */
public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
