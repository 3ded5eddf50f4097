/*
 * Tests the My tab header and invite QR code, the counselor tile for a customer with and without a
 * bound counselor, and the salesman app's tiles. Most tests go through myTab or tile from
 * MyTabTestBase. noCounselorBound instead stores a login fetched straight from the API and then
 * opens the tab with the stored login. Decoding the QR bitmap checks the encoded text, not just
 * that an image is shown.
 */
package com.zallavio.chengjiao.ui.my;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallavio.chengjiao.MainActivity;
import com.zallavio.chengjiao.R;
import com.zallavio.chengjiao.User;
import com.zallavio.chengjiao.api.ApiFactory;
import com.zallavio.chengjiao.ui.salesman.FileInformationActivity;
import com.zallavio.chengjiao.ui.salesman.MyCustomerActivity;
import com.zallavio.chengjiao.ui.salesman.MyReportActivity;
import com.zallavio.chengjiao.ui.salesman.PhraseActivity;
import com.zallavio.chengjiao.ui.salesman.SalesmanInfoActivity;
import com.zallavio.chengjiao.ui.system.AboutActivity;
import com.zallavio.chengjiao.ui.system.HouseListActivity;
import com.zallavio.chengjiao.ui.system.ScanActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J21 header and invite QR code, J27 the bound counselor, and the salesman app's tiles.
 */
public class MyFragmentTest extends MyTabTestBase {

    /**
     * Prefix of every invite code's text; the user or counselor id follows it.
     */
    private static final String INVITE = "http://popularize.example?inviteId=";

    @Test
    public void headerAndInviteQrCode() throws Exception {
        MainActivity main = myTab("13800000001", false);
        waitFor(() -> "张伟".equals(((TextView) main.findViewById(R.id.tv_my_name)).getText().toString()));
        ImageView code = main.findViewById(R.id.iv_my_qrcode);
        // The code decodes to the prefix plus the signed-in customer's id; tapping it opens a
        // larger view that must encode the same text.
        assertEquals(INVITE + "US0001", qrText(code));
        code.performClick();
        assertEquals(INVITE + "US0001", qrText(next().findViewById(R.id.iv_my_qrcode_code)));
    }

    @Test
    public void leavingBeforeTheInviteCodeIsReadyIsQuiet() throws InterruptedException {
        // Destroys the tab before the invite code can be ready, then sleeps and drains the looper
        // so any late callback runs; the test passes if nothing throws.
        destroy(myTab("13800000001", false));
        Thread.sleep(1000);
        idle();
    }

    @Test
    public void boundCounselorChatsAndCalls() {
        Activity counselor = tile("13800000001", false, R.id.tv_my_counselor);
        assertTrue(counselor instanceof SalesmanInfoActivity);
        counselor.findViewById(R.id.tv_help_find_house).performClick();
        // The chat starts only after an asynchronous step, so the test waits until a started
        // activity is recorded before taking it.
        waitFor(() -> shadowOf(counselor).peekNextStartedActivity() != null);
        Intent chat = shadowOf(counselor).getNextStartedActivity();
        // The chat targets the counselor's id, the same id that the salesman's QR code carries
        // below.
        assertEquals("CJ0001", chat.getData().getQueryParameter("targetId"));
        counselor.findViewById(R.id.tv_telephone_zixun).performClick();
        assertEquals("tel:13900000001", shadowOf(counselor).getNextStartedActivity().getDataString());
    }

    @Test
    public void noCounselorBound() {
        // Logs in with the key for 13800000009 through the API and stores the result. signIn is
        // not used, so the account comes with no bound counselor.
        Map<String, Object> oneStep = new HashMap<>();
        oneStep.put("loginType", 0);
        oneStep.put("privateKey", "jv-13800000009");
        User.get().storeLoginInfo(ApiFactory.getApiService().login(oneStep).blockingFirst().getData());
        User.get().setFirstOepn(false);
        myTab().findViewById(R.id.tv_my_counselor).performClick();
        assertEquals("您还未绑定顾问", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void salesmanTilesOpenTheSalesmanScreens() throws Exception {
        // The scan screen is among the screens the tiles open below, so camera and storage
        // permissions are granted before launch.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = myTab("13900000001", true);
        waitFor(() -> "王磊".equals(((TextView) main.findViewById(R.id.tv_my_name)).getText().toString()));
        assertEquals(INVITE + "CJ0001", qrText(main.findViewById(R.id.iv_my_qrcode)));
        // The two arrays pair by index: the tile at i must open screens[i]. In the salesman app
        // the same ids lead elsewhere; for example, tv_my_counselor opens the customer list.
        int[] tiles = {R.id.ll_my_info_head, R.id.tv_my_counselor, R.id.tv_my_collection, R.id.tv_my_suggest,
                R.id.tv_my_help_center, R.id.tv_my_about, R.id.tv_my_about2, R.id.tv_my_phrase, R.id.iv_customer_scan};
        Class<?>[] screens = {SalesmanInfoActivity.class, MyCustomerActivity.class, FileInformationActivity.class,
                HouseListActivity.class, MyReportActivity.class, MyCollectionActivity.class, AboutActivity.class,
                PhraseActivity.class, ScanActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            // Each next() takes the activity that the last click started.
            assertEquals(screens[i], next().getClass());
        }
    }
}
