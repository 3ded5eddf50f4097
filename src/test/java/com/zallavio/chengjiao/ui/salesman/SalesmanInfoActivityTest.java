/*
 * Checks the counselor's profile screen. The call switch image starts as on, and a click turns it
 * off and stores phone flag 1 both in the local session and on the server. Logout clears the
 * stored login and opens the salesman password login.
 */
package com.zallavio.chengjiao.ui.salesman;

import android.view.View;
import android.widget.ImageView;

import com.zallavio.chengjiao.R;
import com.zallavio.chengjiao.User;
import com.zallavio.chengjiao.api.ApiFactory;
import com.zallavio.chengjiao.ui.login.LoginByPassForSalesmanActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J29: the counselor's own profile: the allow-calls switch and logout.
 */
public class SalesmanInfoActivityTest extends SalesmanTestBase {

    /**
     * Identifies the shown image by the resource id it was created from, because drawable
     * instances cannot be compared to a resource.
     */
    private static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void switchTurnsCallsOffAndLogoutOpensTheSalesmanLogin() {
        signIn("13900000001", true);
        SalesmanInfoActivity info = launch(SalesmanInfoActivity.class);
        // The avatar appearing is the sign that the profile data has arrived, so the switch
        // already reflects it.
        waitFor(() -> ((ImageView) info.findViewById(R.id.iv_salesman)).getDrawable() != null);
        assertEquals(View.GONE, info.findViewById(R.id.tv_telephone_zixun).getVisibility());
        ImageView swich = info.findViewById(R.id.iv_salesman_info_check_call_phone);
        assertEquals(R.drawable.swich_on, image(swich));

        swich.performClick();
        // The image changes only after the toggle completes, hence the wait; phone flag 1 goes
        // with the off image.
        waitFor(() -> image(swich) == R.drawable.swich_off);
        assertEquals(1, User.get().getStoreLoginInfo().getPhoneOnOff());
        assertEquals(1, ApiFactory.getApiService().getSalesmanInfo("CJ0001").blockingFirst().getData().getPhoneOnOff());

        info.findViewById(R.id.tv_salesman_info_logout).performClick();
        // Logout leads to the salesman password login rather than another login screen.
        assertTrue(next() instanceof LoginByPassForSalesmanActivity);
        assertNull(User.get().getStoreLoginInfo());
    }
}
