/*
 * Covers the code-login screen against the test server. A code that was sent and then read back
 * from the server signs in user US0001. Malformed phone numbers and codes are refused with toasts.
 * The two agreement links open the web screen on addresses the app fetched from the server. The
 * get-code button is disabled after a send and is still enabled after the failed inputs.
 */
package com.zallavio.chengjiao.ui.login;

import android.webkit.WebView;

import com.zallavio.chengjiao.App;
import com.zallavio.chengjiao.Constants;
import com.zallavio.chengjiao.MainActivity;
import com.zallavio.chengjiao.R;
import com.zallavio.chengjiao.User;
import com.zallavio.chengjiao.ui.WebViewActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J3: SMS-code login; J6: the agreement links.
 */
public class LoginActivityTest extends LoginTestBase {

    @Test
    public void theCodeTheServerSentSignsIn() {
        LoginActivity screen = openCodeLogin();
        type(screen, R.id.account, "13800000001");
        tap(screen, R.id.cdb_getCode);
        waitForToast("验证码已发送");
        // The button is disabled once a code has been sent.
        assertFalse(screen.findViewById(R.id.cdb_getCode).isEnabled());
        // Reads the code the server issued for this number, so no fixed code is assumed.
        type(screen, R.id.et_code, server.lastCode("13800000001"));
        tap(screen, R.id.bt_code_login);
        assertTrue(next() instanceof MainActivity);
        assertEquals("US0001", User.get().getStoreLoginInfo().getUserId());
    }

    @Test
    public void inputChecks() {
        LoginActivity screen = openCodeLogin();
        tap(screen, R.id.cdb_getCode);
        waitForToast("请输入手机号");
        // Ten digits is one short, so the number is refused both when asking for a code and when
        // logging in.
        type(screen, R.id.account, "1380000000");
        tap(screen, R.id.cdb_getCode);
        waitForToast("请输入正确的手机号");
        tap(screen, R.id.bt_code_login);
        waitForToast("请输入正确的手机号");
        type(screen, R.id.account, "13800000001");
        // A five-digit code gets the format toast, while the six-digit 000000 is refused as wrong
        // or expired.
        type(screen, R.id.et_code, "12345");
        tap(screen, R.id.bt_code_login);
        waitForToast("请输入正确的验证码");
        type(screen, R.id.et_code, "000000");
        tap(screen, R.id.bt_code_login);
        waitForToast("验证码错误或已过期");
        assertTrue(screen.findViewById(R.id.cdb_getCode).isEnabled());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void agreementLinksOpenTheAgreementPages() {
        LoginActivity screen = openCodeLogin();
        // The agreement addresses come from the server, so the clicks wait until both start with
        // the server URL.
        waitFor(() -> App.userAgreement.startsWith(Constants.SERVER_URL) && App.privacyPolicy.startsWith(Constants.SERVER_URL));
        screen.findViewById(R.id.tv_login_user_protocol).performClick();
        WebViewActivity page = (WebViewActivity) next();
        assertEquals(Constants.SERVER_URL + "files/agreement0.html",
                shadowOf((WebView) page.findViewById(R.id.webview_wv)).getLastLoadedUrl());
        screen.findViewById(R.id.tv_login_user_private).performClick();
        page = (WebViewActivity) next();
        assertEquals(Constants.SERVER_URL + "files/agreement1.html",
                shadowOf((WebView) page.findViewById(R.id.webview_wv)).getLastLoadedUrl());
    }
}
