/*
 * Tests the forgotten-password screen reached from the password login. The first test runs a full
 * reset with the code the test server recorded, then signs in with the new password on the login
 * screen it kept. The second runs a table of bad inputs, each expected to raise its own toast.
 * Both reach the screen through the LoginTestBase walk, and tap clears earlier toasts so each wait
 * sees only the toast its own tap raised.
 */
package com.zallavio.chengjiao.ui.login;

import com.zallavio.chengjiao.MainActivity;
import com.zallavio.chengjiao.R;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J5: reset the password with a code, then sign in with the new one.
 */
public class ResetPasswordActivityTest extends LoginTestBase {

    /**
     * Taps the forget-password link and returns the activity that tap started; the caller keeps
     * the login screen so it can sign in again after the reset.
     */
    private ResetPasswordActivity open(LoginByPassActivity login) {
        tap(login, R.id.tv_login_forget_password);
        return (ResetPasswordActivity) next();
    }

    @Test
    public void theCodeResetsThePassword() {
        LoginByPassActivity login = openPasswordLogin();
        ResetPasswordActivity screen = open(login);
        type(screen, R.id.et_reset_password_telephone, "13800000001");
        tap(screen, R.id.cdb_reset_password_getCode);
        waitForToast("验证码已发送");
        // Uses the code the test server last issued for this number, so the reset passes the code
        // check.
        type(screen, R.id.et_reset_password_code, server.lastCode("13800000001"));
        type(screen, R.id.et_reset_password_new, "654321");
        type(screen, R.id.et_reset_password_entry_password, "654321");
        tap(screen, R.id.bt_reset_password);
        waitForToast("密码修改成功");
        // A successful reset finishes the screen, which leaves the password login passed to open
        // on top.
        assertTrue(screen.isFinishing());
        type(login, R.id.et_password_login_account, "13800000001");
        type(login, R.id.password, "654321");
        tap(login, R.id.bt_pass_login);
        assertTrue(next() instanceof MainActivity);
    }

    @Test
    public void inputChecks() {
        ResetPasswordActivity screen = open(openPasswordLogin());
        tap(screen, R.id.cdb_reset_password_getCode);
        waitForToast("请输入手机号");
        // Each row holds the phone, code, new password, repeated password and expected toast. The
        // rows run in order on the same screen, and each one gets one field further than the row
        // before, so every row fails at a later check. For example, the ten-digit 1380000000 gets
        // the wrong-number toast, while 13800000001 moves on to the code. The last row is well
        // formed throughout and is expected to fail only on the code itself.
        String[][] cases = {
                {"", "", "", "", "请输入手机号"},
                {"1380000000", "", "", "", "请输入正确的手机号"},
                {"13800000001", "", "", "", "请输入验证码"},
                {"13800000001", "12345", "", "", "验证码错误"},
                {"13800000001", "123456", "", "", "请输入密码"},
                {"13800000001", "123456", "12345", "12345", "密码错误"},
                {"13800000001", "123456", "654321", "654320", "密码不一致"},
                {"13800000001", "123456", "654321", "654321", "验证码错误或已过期"},
        };
        for (String[] c : cases) {
            type(screen, R.id.et_reset_password_telephone, c[0]);
            type(screen, R.id.et_reset_password_code, c[1]);
            type(screen, R.id.et_reset_password_new, c[2]);
            type(screen, R.id.et_reset_password_entry_password, c[3]);
            tap(screen, R.id.bt_reset_password);
            waitForToast(c[4]);
        }
        // None of the refused submissions may close the screen.
        assertFalse(screen.isFinishing());
    }
}
