/*
 * Checks the counselor login that the salesman build starts at. A counselor's phone and password
 * sign in and store counselor id CJ0001, and each wrong input raises its own toast. A plain user's
 * phone paired with password 123456 is refused on this screen.
 */
package com.zallavio.chengjiao.ui.login;

import com.zallavio.chengjiao.Constants;
import com.zallavio.chengjiao.MainActivity;
import com.zallavio.chengjiao.R;
import com.zallavio.chengjiao.User;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J7: the salesman app starts at the counselor's password login.
 */
public class LoginByPassForSalesmanActivityTest extends LoginTestBase {

    /**
     * Constants.isSalesman is set before start so that the launch lands on the counselor login,
     * which the cast then relies on.
     */
    private LoginByPassForSalesmanActivity startSalesman() {
        Constants.isSalesman = true;
        return (LoginByPassForSalesmanActivity) start();
    }

    @Test
    public void counselorSignsIn() {
        LoginByPassForSalesmanActivity screen = startSalesman();
        type(screen, R.id.et_salesman_password_login_account, "13900000001");
        type(screen, R.id.salesman_password, "123456");
        tap(screen, R.id.bt_salesman_pass_login);
        assertTrue(next() instanceof MainActivity);
        assertEquals("CJ0001", User.get().getStoreLoginInfo().getCounselorId());
    }

    @Test
    public void inputChecks() {
        LoginByPassForSalesmanActivity screen = startSalesman();
        // The last row uses the plain user's phone 13800000001, which this screen refuses.
        String[][] cases = {
                {"", "123456", "请输入手机号"},
                {"1390000000", "123456", "请输入正确的手机号"},
                {"13900000001", "", "请输入密码"},
                {"13900000001", "12345", "密码不正确"},
                {"13800000001", "123456", "手机号或密码错误"},
        };
        for (String[] c : cases) {
            type(screen, R.id.et_salesman_password_login_account, c[0]);
            type(screen, R.id.salesman_password, c[1]);
            tap(screen, R.id.bt_salesman_pass_login);
            waitForToast(c[2]);
        }
        assertFalse(screen.isFinishing());
    }
}
