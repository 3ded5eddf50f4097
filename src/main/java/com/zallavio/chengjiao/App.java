/*
 * Sets up the process-wide application object. onCreate stores the singleton that Cache.get and
 * User.get read, builds the User and Cache holders and opens MMKV storage. It then starts screen
 * adaptation, networking, loading views, location, one-tap verification, sharing and IM in a fixed
 * order. A lifecycle callback tracks whether MainActivity exists and whether an activity is in the
 * foreground, and can launch a queued intent when the app returns to the foreground. Other code
 * reads that state through isAppInForeground and lastVisibleActivityName.
 */
package com.zallavio.chengjiao;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatformConfig;
import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.flqy.baselibrary.BaseApp;
import com.flqy.baselibrary.Session;
import com.zallavio.chengjiao.bean.ProvinceCityBean;
import com.zallavio.chengjiao.im.IMManager;
import com.zallavio.chengjiao.network.RetrofitClient;
import com.zallavio.chengjiao.ui.widget.MyLoadViewFactory;
import com.zallavio.chengjiao.utils.LocationUtils;
import com.shizhefei.mvc.MVCHelper;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Locale;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.onAdaptListener;
import me.jessyan.autosize.utils.AutoSizeLog;

public class App extends BaseApp {
    public static ArrayList<ProvinceCityBean> proviceCityList = new ArrayList<>();
    public static String cityName = "";
    public static String cityCode = "";
    public static String provinceCode = "";
    public static String privacyPolicy = "";
    public static String userAgreement = "";
    public static boolean isLivenessRandom;
    private static final String TAG = "MillionContacts";
    public static final int NOTIFICATION_ID = 1001;
    public static String channelId = "";
    private User user;
    public MMKV kv;
    /**
     * Queued intent that the next resumed activity starts when the app comes back to the
     * foreground while MainActivity exists; it is cleared once launched, so it fires at most once.
     */
    private Intent nextOnForegroundIntent;
    private boolean isAppInForeground;
    private boolean isMainActivityIsCreated;
    /**
     * Set in onCreate; getInstance returns null before that, so static accessors such as Cache.get
     * and User.get only work after the application has been created.
     */
    private static App instance;
    private String ran;
    public String lastVisibleActivityName;
    private Cache cache;
    private Handler mainThreadHandler;

    public static App getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.e("kzg", "**********************MyApplication attachBaseContext");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("kzg", "**********************MyApplication Created");
        // Assigned before anything else is built, so the static accessors are usable by everything
        // initialised below.
        instance = this;
        user = new User();
        cache = new Cache();
        // MMKV must be initialised with the context before defaultMMKV can return an instance.
        MMKV.initialize(this);
        kv = MMKV.defaultMMKV();

        mainThreadHandler = new Handler(Looper.getMainLooper());

        AutoSizeConfig.getInstance().setCustomFragment(true).setOnAdaptListener(new onAdaptListener() {
            @Override
            public void onAdaptBefore(Object target, Activity activity) {
                AutoSizeLog.d(String.format(Locale.ENGLISH, "%s onAdaptBefore!", target.getClass().getName()));
            }

            @Override
            public void onAdaptAfter(Object target, Activity activity) {
                AutoSizeLog.d(String.format(Locale.ENGLISH, "%s onAdaptAfter!", target.getClass().getName()));
            }
        });

        // Forces the user-side variant before initJGShare reads this flag, so sharing gets the
        // non-salesman WeChat pair; Constants defaults it to true, so moving this line below
        // initJGShare would pick the salesman pair.
        Constants.isSalesman = false;
        // Network debug follows the build type through isDebug, which returns BuildConfig.DEBUG.
        RetrofitClient.setDebug(isDebug());

        // MVCHelper加载中样式
        MVCHelper.setLoadViewFactory(new MyLoadViewFactory());
        LocationUtils.init(this);

        // Must run in onCreate so the callbacks see the very first activity and
        // isMainActivityIsCreated is accurate from the start.
        observeAppInBackground();
        channelId = Session.getInstance().getChannel();

        JVerificationInterface.setDebugMode(true);
        JVerificationInterface.init(this);

        initJGShare();

        IMManager.Companion.getInstance().init(this);
    }


    private void observeAppInBackground() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity instanceof MainActivity) {
                    isMainActivityIsCreated = true;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The queued intent is launched only when MainActivity exists and
                // isAppInForeground was still false, that is, on a resume after the app was marked
                // as background; the flag is set to true only after this check.
                if (isMainActivityIsCreated) {
                    if (!isAppInForeground) {
                        if (nextOnForegroundIntent != null) {
                            activity.startActivity(nextOnForegroundIntent);
                            nextOnForegroundIntent = null;
                        }
                    }
                }
                lastVisibleActivityName = activity.getClass().getSimpleName();
                isAppInForeground = true;
                Log.e("kzg", "**********************isAppInForeground:" + isAppInForeground);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Only the pause of the activity recorded at the last resume marks the app as
                // background. The comparison uses the simple class name, so two activity classes
                // with the same simple name count as one.
                if (activity.getClass().getSimpleName().equals(lastVisibleActivityName)) {
                    isAppInForeground = false;
                }
                Log.e("kzg", "**********************isAppInForeground:" + isAppInForeground);
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity instanceof MainActivity) {
                    isMainActivityIsCreated = false;
                }
            }


        });
    }

    private void initJGShare() {
        PlatformConfig platformConfig = new PlatformConfig();
        // Picks the WeChat app id and secret as a pair from Constants.isSalesman, which onCreate
        // has already set to false by the time this runs.
        platformConfig.setWechat((Constants.isSalesman ? "YOUR_WECHAT_APP_ID_SALESMAN" : "YOUR_WECHAT_APP_ID"),
                Constants.isSalesman ? "YOUR_WECHAT_APP_SECRET_SALESMAN" : "YOUR_WECHAT_APP_SECRET");

        JShareInterface.init(this, platformConfig);
        JShareInterface.setDebugMode(true);
    }


    /**
     * 应用是否在前台
     */
    public boolean isAppInForeground() {
        return isAppInForeground;
    }

    @Override
    public User getUser_2() {
        return user;
    }

    public Cache getCache() {
        return cache;
    }

    /**
     * BuildConfig.DEBUG is false in the release build, so RetrofitClient debug mode is off there.
     */
    @Override
    public boolean isDebug() {
        return BuildConfig.DEBUG;
    }


}
