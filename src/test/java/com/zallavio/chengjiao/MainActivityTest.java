/*
 * Each test first signs in against the test backend, so WelcomeActivity finds a stored login and
 * goes on to MainActivity, which start launches through the base class. The tests then run the
 * main looper until network-driven results appear: the unread badge and the agreement link, the
 * user info the chat kit caches after an UpdateTargetUserInfoEvent, and the phrase list loaded for
 * a salesman. Each state is awaited before it is asserted, because all of them arrive
 * asynchronously.
 */
package com.zallavio.chengjiao;

import android.view.View;
import android.widget.TextView;

import com.zallavio.chengjiao.comment.Events;
import com.zallavio.chengjiao.im.IMManager;
import com.zallavio.chengjiao.ui.WelcomeActivity;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J8: the main screen after the start with a stored login.
 */
public class MainActivityTest extends AppTestBase {

    private MainActivity start() {
        launch(WelcomeActivity.class);
        // next waits for the activity that WelcomeActivity starts; the cast fails the test if that
        // activity is not MainActivity.
        return (MainActivity) next();
    }

    /** A chat message from the counselor, sent before the customer opens the app. */
    private void counselorWrites(String to, String text) throws Exception {
        // Signing in as the counselor sets Constants.isSalesman and stores that login; the
        // customer's later signIn resets the flag and replaces the stored login.
        String token = signIn("13900000001", true).getRongToken();
        // The JSON is built by string concatenation, so the ids and the text must not contain
        // quotes or backslashes.
        String body = "{\"token\":\"" + token + "\",\"conversationType\":\"PRIVATE\",\"targetId\":\"" + to
                + "\",\"objectName\":\"RC:TxtMsg\",\"content\":{\"content\":\"" + text + "\"}}";
        new OkHttpClient().newCall(new Request.Builder().url(Constants.SERVER_URL + "im/send")
                .post(RequestBody.create(MediaType.get("application/json"), body)).build()).execute().close();
    }

    @Test
    public void customerMainScreen() throws Exception {
        // Sending before the customer starts the app means the badge is expected to show exactly
        // this one message, "1".
        counselorWrites("US0001", "您好");
        signIn("13800000001", false);
        MainActivity main = start();
        TextView unread = main.findViewById(R.id.tv_main_unread);
        // The badge appears only after the asynchronous chat connection and count, so the test
        // waits before asserting.
        waitFor(() -> unread.getVisibility() == View.VISIBLE);
        assertTrue(IMManager.getInstance().getConnetedSuccess());
        assertEquals("1", unread.getText().toString());
        // App.userAgreement is filled from a server answer, so the test waits until it points at
        // the test server.
        waitFor(() -> App.userAgreement.equals(Constants.SERVER_URL + "files/agreement0.html"));

        main.findViewById(R.id.tv_main_tab_chat).performClick();
        idle();
        assertTrue(main.findViewById(R.id.tv_main_tab_chat).isSelected());
        // ChangePageEvent carries its page in a static field, set before the post; the asserts
        // below expect index 2 to select the info tab and deselect chat.
        Events.ChangePageEvent.index = 2;
        EventBus.getDefault().post(new Events.ChangePageEvent());
        idle();
        assertTrue(main.findViewById(R.id.tv_main_tab_info).isSelected());
        assertFalse(main.findViewById(R.id.tv_main_tab_chat).isSelected());

        // setNavigationShow changes visibility at once, so no idle is needed before each check.
        main.setNavigationShow(false);
        assertEquals(View.GONE, main.findViewById(R.id.ll_main_navigation).getVisibility());
        main.setNavigationShow(true);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_main_navigation).getVisibility());
    }

    @Test
    public void chatNamesAreLoadedWhenTheKitAsks() {
        signIn("13800000001", false);
        start();
        Events.UpdateTargetUserInfoEvent event = new Events.UpdateTargetUserInfoEvent();
        event.id = "CJ0001";
        EventBus.getDefault().post(event);
        // An entry counts only once its portrait URI points at the test server, which shows the
        // info came from the backend.
        waitFor(() -> {
            UserInfo info = RongUserInfoManager.getInstance().getUserInfo("CJ0001");
            return info != null && info.getPortraitUri().toString().startsWith(Constants.SERVER_URL);
        });
        assertEquals("王磊", RongUserInfoManager.getInstance().getUserInfo("CJ0001").getName());
    }

    @Test
    public void salesmanStartLoadsTheApprovedPhrases() {
        signIn("13900000001", true);
        start();
        // The phrases load after start, so the test waits for exactly one entry before comparing
        // the list.
        waitFor(() -> IMManager.getInstance().getPhraseList().size() == 1);
        assertEquals(Collections.singletonList("您好，我是您的专属置业顾问，有任何问题随时联系我。"), IMManager.getInstance().getPhraseList());
    }
}
