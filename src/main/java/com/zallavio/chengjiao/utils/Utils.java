/*
 * Static helpers shared by the screens: reading and copying assets, string checks, dialling, and
 * the sign-out path. signOut clears the stored login, drops the chat connection and posts events
 * over EventBus for subscribed screens to act on. showError reuses signOut for expired logins,
 * then picks the login activity by Constants.isSalesman.
 */
package com.zallavio.chengjiao.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.flqy.baselibrary.utils.T;
import com.zallavio.chengjiao.App;
import com.zallavio.chengjiao.Constants;
import com.zallavio.chengjiao.User;
import com.zallavio.chengjiao.api.ApiException;
import com.zallavio.chengjiao.comment.Events;
import com.zallavio.chengjiao.im.IMManager;
import com.zallavio.chengjiao.ui.login.LoginByPassForSalesmanActivity;
import com.zallavio.chengjiao.ui.login.LoginOneStepActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

    /**
     * The whole text of an asset file, or "" when it can't be read.
     */
    public static String getJsonByAssets(String fileName, Context context) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Decoding the whole buffer at once keeps a multi-byte UTF-8 character whole even when
            // it is split across two reads.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Copies an asset into the app's cache folder as outName; mode is the file's Context mode.
     * Null when the copy fails.
     */
    public static File copyResurces(String assetName, String outName, int mode) {
        File file = new File(App.getInstance().getCacheDir(), outName);
        try (InputStream in = App.getInstance().getAssets().open(assetName);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Forgets the login and the chat connection and closes every screen; the caller opens the
     * login screen.
     */
    public static void signOut(Activity activity) {
        User.get().loginOut();
        IMManager.Companion.getInstance().disconnect();
        EventBus.getDefault().post(new Events.LogoutEvent());
        EventBus.getDefault().post(new Events.CloseEvent(Events.CloseEvent.FINISH_ALL));
    }

    public static boolean isNumber(String text) {
        // Java's \d matches only ASCII digits by default: "007" gives true, while "", "-1", "1.5"
        // and null give false.
        return text != null && text.matches("\\d+");
    }

    public static void callPhone(String phone, Activity activity) {
        // ACTION_DIAL opens the dialer with the number filled in and needs no call permission; the
        // user places the call.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /**
     * A 401 or 110 answer means the login has expired: sign out and open the login screen.
     * Other errors are toasted when showToast is set.
     */
    public static void showError(Activity activity, Throwable throwable, boolean showToast) {
        if (throwable instanceof ApiException
                && (((ApiException) throwable).getErrorCode() == 401 || ((ApiException) throwable).getErrorCode() == 110)) {
            // With no activity or no stored login there is no session to end, so the method
            // returns without a toast.
            if (activity == null || User.get().getStoreLoginInfo() == null) {
                return;
            }
            T.centerToast(throwable.getMessage());
            signOut(activity);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isLogout", true);
            Intent intent = new Intent(activity, Constants.isSalesman ? LoginByPassForSalesmanActivity.class : LoginOneStepActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else if (showToast) {
            // Only ApiException messages are shown as they are; any other throwable, such as a
            // network exception, shows the fixed network-failure text.
            T.centerToast(throwable instanceof ApiException ? throwable.getMessage() : "网络加载失败");
        }
    }

    public static boolean contain(String[] array, String value) {
        // A null value simply gives false, but a null array or a null element throws
        // NullPointerException.
        for (String s : array) {
            if (s.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
