package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

/**
 * Stand-in for AMap's location client (a fix and its place names come from AMap's service and the
 * device): startLocation takes the newest last known location of the device's providers from
 * LocationManager and looks its city and province up with Geocoder. The listener hears the result
 * on the main thread: errorCode 0 with the names, 12 when there is no location (or no permission),
 * 4 when the place lookup fails.
 */
public class AMapLocationClient {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        Location last = lastKnownLocation();
        if (last == null) {
            AMapLocation failed = new AMapLocation(LocationManager.PASSIVE_PROVIDER);
            fail(failed, AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION,
                    "no location: location permission missing or no provider has a fix");
            return;
        }
        final AMapLocation location = new AMapLocation(last);
        if (!option.isNeedAddress()) {
            deliver(location);
            return;
        }
        final Geocoder geocoder = new Geocoder(context);
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocation(last.getLatitude(), last.getLongitude(), 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    withAddress(location, addresses);
                }

                @Override
                public void onError(String errorMessage) {
                    fail(location, AMapLocation.ERROR_CODE_FAILURE_CONNECTION, "reverse geocoding failed: " + errorMessage);
                }
            });
        } else {
            // The blocking lookup may go to the network, so it runs off the main thread.
            new Thread(() -> {
                try {
                    withAddress(location, geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1));
                } catch (IOException e) {
                    fail(location, AMapLocation.ERROR_CODE_FAILURE_CONNECTION, "reverse geocoding failed: " + e.getMessage());
                }
            }).start();
        }
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }

    /** The newest of the providers' last known locations, or null. */
    private Location lastKnownLocation() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            // No location permission: no fix.
        }
        return best;
    }

    private void withAddress(AMapLocation location, List<Address> addresses) {
        if (addresses == null || addresses.isEmpty()) {
            fail(location, AMapLocation.ERROR_CODE_FAILURE_CONNECTION, "reverse geocoding found no place");
            return;
        }
        Address address = addresses.get(0);
        location.setCity(address.getLocality());
        location.setProvince(address.getAdminArea());
        deliver(location);
    }

    private void fail(AMapLocation location, int errorCode, String errorInfo) {
        location.setErrorCode(errorCode);
        location.setErrorInfo(errorInfo);
        deliver(location);
    }

    private void deliver(final AMapLocation location) {
        mainHandler.post(() -> {
            if (started && listener != null) {
                listener.onLocationChanged(location);
            }
        });
    }
}
