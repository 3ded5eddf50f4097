/*
 * Checks password login. A known phone and password sign in user US0002. A table of inputs is then
 * tried in order, from a missing phone to a wrong password, and each must raise its own toast
 * without closing the screen.
 */
package com.zallavio.chengjiao.ui.login;

import com.zallavio.chengjiao.MainActivity;
import com.zallavio.chengjiao.R;
import com.zallavio.chengjiao.User;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J4: password login.
 */
public class LoginByPassActivityTest extends LoginTestBase {

    @Test
    public void phoneAndPasswordSignIn() {
        LoginByPassActivity screen = openPasswordLogin();
        type(screen, R.id.et_password_login_account, "13800000002");
        type(screen, R.id.password, "123456");
        tap(screen, R.id.bt_pass_login);
        assertTrue(next() instanceof MainActivity);
        assertEquals("US0002", User.get().getStoreLoginInfo().getUserId());
    }

    @Test
    public void inputChecks() {
        LoginByPassActivity screen = openPasswordLogin();
        // Each row is a phone, a password and the expected toast; a five-character password gets a
        // different toast from the seven-character wrong one.
        String[][] cases = {
                {"", "123456", "请输入手机号"},
                {"1380000000", "123456", "请输入正确的手机号"},
                {"13800000002", "", "请输入密码"},
                {"13800000002", "12345", "密码不正确"},
                {"13800000002", "1234567", "手机号或密码错误"},
        };
        for (String[] c : cases) {
            // Both fields are retyped each round, so no value carries over from the previous row.
            type(screen, R.id.et_password_login_account, c[0]);
            type(screen, R.id.password, c[1]);
            tap(screen, R.id.bt_pass_login);
            waitForToast(c[2]);
        }
        assertFalse(screen.isFinishing());
    }
}
