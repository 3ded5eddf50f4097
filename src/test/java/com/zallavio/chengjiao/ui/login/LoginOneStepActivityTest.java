/*
 * Checks the one-step login that reads the device's own phone number. With no number on the device
 * it shows a toast and offers code login. With storage granted but location denied it still tries
 * the number. With a number set it signs in that user, and until the agreement box is ticked every
 * way in only shows a toast. Tests reach the screen either through start or through the welcome
 * screen with first-open turned off.
 */
package com.zallavio.chengjiao.ui.login;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zallavio.chengjiao.MainActivity;
import com.zallavio.chengjiao.R;
import com.zallavio.chengjiao.User;
import com.zallavio.chengjiao.ui.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J2: the one-step login answers from the device's own number.
 */
public class LoginOneStepActivityTest extends LoginTestBase {

    @Test
    public void noNumberOnTheDeviceOffersTheOtherWaysIn() {
        // The telephony shadow has no line number set, so the number lookup fails.
        LoginOneStepActivity screen = (LoginOneStepActivity) start();
        waitForToast("获取本机号码失败，请检查是否插入了sim卡，或者使用验证码登录");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_go_to_code_login).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bt_login_one_step).getVisibility());
        // The agreement box is ticked before the code-login link, so that the link opens the code
        // login.
        screen.findViewById(R.id.selectCheck).performClick();
        screen.findViewById(R.id.tv_go_to_code_login).performClick();
        assertTrue(next() instanceof LoginActivity);
    }

    @Test
    public void storageWithoutLocationStillAsksForTheDeviceNumber() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        User.get().setFirstOepn(false);
        launch(WelcomeActivity.class);
        FragmentActivity screen = (FragmentActivity) next();
        // Answers the first fragment's permission request directly, with both location permissions
        // denied; the request code is passed exactly as shown.
        screen.getSupportFragmentManager().getFragments().get(0).onRequestPermissionsResult(0x7a1,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        waitForToast("获取本机号码失败，请检查是否插入了sim卡，或者使用验证码登录");
    }

    @Test
    public void theDeviceNumberSignsInThatUser() {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // The number carries a +86 prefix and a space and still signs in user US0002.
        shadowOf(tm).setLine1Number("+86 13800000002");
        start();
        assertTrue(next() instanceof MainActivity);
        assertEquals("US0002", User.get().getStoreLoginInfo().getUserId());
    }

    @Test
    public void nothingGoesOnWithoutTheAgreementTicked() {
        User.get().setFirstOepn(false);
        launch(WelcomeActivity.class);
        LoginOneStepActivity screen = (LoginOneStepActivity) next();
        // Drains every activity already started, including the permission request, so the later
        // null check sees only what the taps start.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the permission request, left unanswered
        }
        // Each of the three ways in only shows a toast while the agreement is unticked.
        for (int id : new int[]{R.id.bt_login_one_step, R.id.login_by_other_telephone, R.id.tv_go_to_code_login}) {
            tap(screen, id);
            waitForToast("请勾选用户协议和隐私条款");
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        tap(screen, R.id.selectCheck);
        tap(screen, R.id.bt_login_one_step);
        // Once the box is ticked, one-step login still asks for the permissions that were left
        // unanswered.
        waitForToast("请先授予权限");
        // Logging in with another phone opens the code login.
        screen.findViewById(R.id.login_by_other_telephone).performClick();
        assertTrue(next() instanceof LoginActivity);
    }
}
