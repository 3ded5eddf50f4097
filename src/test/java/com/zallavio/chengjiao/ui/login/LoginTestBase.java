package com.zallavio.chengjiao.ui.login;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import com.zallavio.chengjiao.AppTestBase;
import com.zallavio.chengjiao.R;
import com.zallavio.chengjiao.User;
import com.zallavio.chengjiao.ui.WelcomeActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Walks from the start to the login screens, as a user does.
 */
public abstract class LoginTestBase extends AppTestBase {

    /** The start on a phone that has opened the app before, the user allowing what it asks. */
    protected Activity start() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        User.get().setFirstOepn(false);
        launch(WelcomeActivity.class);
        return next();
    }

    /** The agreement ticked, then "验证码登录". */
    protected LoginActivity openCodeLogin() {
        Activity oneStep = start();
        oneStep.findViewById(R.id.selectCheck).performClick();
        oneStep.findViewById(R.id.tv_go_to_code_login).performClick();
        return (LoginActivity) next();
    }

    /** From the code login, "密码登录". */
    protected LoginByPassActivity openPasswordLogin() {
        openCodeLogin().findViewById(R.id.tv_login_to_password).performClick();
        return (LoginByPassActivity) next();
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps the view; only toasts shown from now on count. */
    protected void tap(Activity screen, int id) {
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        idle();
    }
}
