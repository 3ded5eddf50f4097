package com.flqy.baselibrary;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.flqy.baselibrary.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the private base library's Session: app-wide state. It follows the device's
 * network through ConnectivityManager and tells its listeners, on the main thread, when the
 * connection comes or goes; the channel is the application's "CHANNEL" meta-data.
 */
public class Session {

    private static Session instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<NetworkChangedListener> listeners = new ArrayList<>();
    private boolean connected;

    public static synchronized Session getInstance() {
        if (instance == null) {
            instance = new Session(BaseApp.getBaseApp());
        }
        return instance;
    }

    private Session(Context context) {
        this.context = context.getApplicationContext();
        connected = NetworkUtil.isNetworkAvailable();
        ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        cm.registerNetworkCallback(request, new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                mainHandler.post(Session.this::checkNetwork);
            }

            @Override
            public void onLost(Network network) {
                mainHandler.post(Session.this::checkNetwork);
            }
        });
    }

    /** Tells the listeners when the connection state differs from the last one seen. */
    private void checkNetwork() {
        boolean now = NetworkUtil.isNetworkAvailable();
        if (now == connected) {
            return;
        }
        connected = now;
        for (NetworkChangedListener listener : new ArrayList<>(listeners)) {
            listener.onNetworkStateChanged(now);
        }
    }

    /** The distribution channel named by the manifest's "CHANNEL" meta-data, or "" without one. */
    public String getChannel() {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get("CHANNEL") != null) {
                return String.valueOf(metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The running package is always found.
        }
        return "";
    }

    public void addNetworkChangedListener(NetworkChangedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeNetworkChangedListener(NetworkChangedListener listener) {
        listeners.remove(listener);
    }

    public interface NetworkChangedListener {
        void onNetworkStateChanged(boolean connected);
    }
}
