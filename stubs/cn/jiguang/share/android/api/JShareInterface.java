package cn.jiguang.share.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for JiGuang's JShare SDK (sharing into another app): takes the share, keeps it as the
 * last share (lastShare(), lastSharePlatform()) and reports it complete to the listener on the main
 * thread.
 */
public class JShareInterface {

    private static final String TAG = "JShare";

    private static boolean debug;
    private static PlatformConfig config;
    private static String lastSharePlatform;
    private static ShareParams lastShare;

    public static void init(Context context, PlatformConfig platformConfig) {
        config = platformConfig;
    }

    public static void setDebugMode(boolean enable) {
        debug = enable;
    }

    /** The names of the platforms the config turned on. */
    public static List<String> getPlatformList() {
        List<String> platforms = new ArrayList<>();
        if (config != null && config.wechatAppId != null) {
            platforms.add(Wechat.Name);
            platforms.add(WechatMoments.Name);
        }
        return platforms;
    }

    public static void share(String platformName, ShareParams params, final PlatActionListener listener) {
        lastSharePlatform = platformName;
        lastShare = params;
        if (debug) {
            Log.d(TAG, "share to " + platformName + ": " + params.getTitle() + " " + params.getUrl());
        }
        final Platform platform = new Platform(platformName);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> listener.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>()));
        }
    }

    /** The last thing shared, or null. */
    public static ShareParams lastShare() {
        return lastShare;
    }

    /** The platform of the last share, or null. */
    public static String lastSharePlatform() {
        return lastSharePlatform;
    }
}
