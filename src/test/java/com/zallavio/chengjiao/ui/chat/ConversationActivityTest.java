/*
 * Covers ConversationActivity from both the customer's and the counselor's side: private texts,
 * the counselor's phrase list and arc menu, making a group, sending a picture and a short video,
 * and the home help button. Tests sign in with start, open a chat through
 * IMManager.openConversation, and launch whatever the app started through opened. messages and
 * input find the message ListView and the RongExtension bar inside R.id.container. Calling start
 * again mid-test reconnects the shared chat client as the other account, so one test can play both
 * sides. Pictures is registered under the media authority so the picture selector sees one image.
 */
package com.zallavio.chengjiao.ui.chat;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.zallavio.chengjiao.Constants;
import com.zallavio.chengjiao.MainActivity;
import com.zallavio.chengjiao.R;
import com.zallavio.chengjiao.User;
import com.zallavio.chengjiao.api.ApiFactory;
import com.zallavio.chengjiao.im.IMManager;
import com.zallavio.chengjiao.ui.salesman.MyReportActivity;

import io.rong.imkit.RongExtension;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J41 the private chat, J42 pictures and short videos, J16 asking the bound counselor, J43 making a group. */
public class ConversationActivityTest extends ChatTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    private Activity chatWith(MainActivity main, String id, String name) {
        IMManager.getInstance().openConversation(main, id, name);
        Activity chat = opened();
        assertEquals("ConversationActivity", chat.getClass().getSimpleName());
        return chat;
    }

    private static ListView messages(Activity chat) {
        // Found by type: the first match in a depth-first walk of the container.
        return find(chat.findViewById(R.id.container), ListView.class);
    }

    private static RongExtension input(Activity chat) {
        return find(chat.findViewById(R.id.container), RongExtension.class);
    }

    private Intent started() {
        Intent[] intent = new Intent[1];
        // Unlike opened, this only takes the intent and launches nothing, which suits targets such
        // as the dialer.
        waitFor(() -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
        return intent[0];
    }

    private static void pass(long millis) {
        // Advances the main looper's clock so delayed posts and animations due within that time
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void textSentByTheCustomerIsReadByHisCounselorAndTheCallButtonDialsHim() {
        MainActivity main = start("13800000001", false, "US0001");
        Activity chat = chatWith(main, "CJ0001", "王磊");
        assertEquals("王磊", chat.getTitle().toString());
        // In the customer's chat the arc button is hidden; the next test shows it in the
        // counselor's chat with a customer.
        assertEquals(View.GONE, chat.findViewById(R.id.ib_chat_action_plus).getVisibility());
        input(chat).getInputEditText().setText("我想周末看房");
        tap(input(chat), "发送");
        waitFor(() -> rows(messages(chat)).contains("我想周末看房"));
        // A successful send clears the input field.
        assertEquals("", input(chat).getInputEditText().getText().toString());

        chat.findViewById(R.id.tv_chat_telephone).performClick();
        // The call button dials 13900000001, the phone the counselor signs in with below.
        assertEquals("tel:13900000001", started().getData().toString());

        // Switching accounts reconnects the shared chat client as CJ0001 and restarts
        // MainActivity.
        MainActivity counselor = start("13900000001", true, "CJ0001");
        counselor.findViewById(R.id.tv_main_tab_chat).performClick();
        idle();
        ListView list = find(counselor.findViewById(R.id.fl_container_list), ListView.class);
        waitFor(() -> rows(list).contains("张伟") && rows(list).contains("我想周末看房"));
        TextView unread = counselor.findViewById(R.id.tv_main_unread);
        // The customer's single text gives the counselor an unread total of 1.
        assertEquals("1", unread.getText().toString());
        list.performItemClick(null, 0, 0);
        Activity reply = opened();
        waitFor(() -> rows(messages(reply)).contains("我想周末看房"));
        // The counselor's side has no call button.
        assertEquals(View.GONE, reply.findViewById(R.id.tv_chat_telephone).getVisibility());
        // The badge is expected to clear only once the opened conversation is paused.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(reply);
        waitFor(() -> unread.getVisibility() == View.GONE);
    }

    @Test
    public void theCounselorsArcMenuOpensFollowUpReportAndFilingForTheCustomer() {
        MainActivity main = start("13900000001", true, "CJ0001");
        // The phrase list arrives some time after sign-in. Waiting keeps index 0 valid for the
        // dialog below.
        waitFor(() -> !IMManager.getInstance().getPhraseList().isEmpty());
        Activity chat = chatWith(main, "US0001", "张伟");
        View arc = chat.findViewById(R.id.ib_chat_action_plus);
        assertEquals(View.VISIBLE, arc.getVisibility());

        tap(input(chat), "常用语");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Picking the first phrase puts exactly that phrase into the input field.
        assertEquals(IMManager.getInstance().getPhraseList().get(0), input(chat).getInputEditText().getText().toString());
        tap(input(chat), "+");
        // Opening the "+" panel hides the arc button, and a second tap closes the panel and shows
        // it again.
        assertEquals(View.GONE, arc.getVisibility());
        tap(input(chat), "+");
        assertEquals(View.VISIBLE, arc.getVisibility());

        String[] screens = {"FollowRecordsActivity", "MyReportActivity", "HomeCheckingFillingActivity"};
        View root = chat.findViewById(R.id.rl_chat_root);
        Intent[] intents = new Intent[3];
        // Each pass opens the arc, waits 1100 ms for it to spread, taps the item tagged 0, 1 or 2,
        // and waits 600 ms before reading the started intent. Every target receives the customer's
        // id.
        for (int i = 0; i < 3; i++) {
            arc.performClick();
            pass(1100);
            root.findViewWithTag(i).performClick();
            pass(600);
            Intent intent = intents[i] = started();
            assertEquals("com.zallavio.chengjiao.ui.salesman." + screens[i], intent.getComponent().getClassName());
            assertEquals("US0001", intent.getStringExtra("customerId"));
        }
        // The report screen is launched with the intent the arc's second item made, so it lists
        // US0001's filings.
        RecyclerView filings = launch(MyReportActivity.class, intents[1]).findViewById(R.id.rv_report_list);
        waitFor(() -> filings.getChildCount() >= 2);
        item(filings, 0).performClick();
        Activity report = opened();
        // The first row opens filing 2, whose screen then shows the customer's name.
        assertEquals(2, report.getIntent().getIntExtra("fillingId", 0));
        TextView name = report.findViewById(R.id.tv_checking_report_name);
        waitFor(() -> "张伟".equals(name.getText().toString()));
    }

    @Test
    public void theCounselorMakesAGroupFromTheCustomersChat() throws Exception {
        MainActivity main = start("13900000001", true, "CJ0001");
        main.findViewById(R.id.tv_main_tab_chat).performClick();
        Activity chat = chatWith(main, "US0001", "张伟");
        // Menu.FIRST opens a popup whose R.id.one item asks for a group name.
        shadowOf(chat).clickMenuItem(Menu.FIRST);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.one).performClick();
        confirm("");
        // An empty name is refused with a toast and no chat is opened. The real name given next
        // creates the group and opens its chat.
        assertEquals("请输入群名称", ShadowToast.getTextOfLatestToast());
        confirm("张伟看房群");
        Activity group = opened();
        assertEquals("张伟看房群", group.getTitle().toString());
        tap(input(group), "+");
        tap(input(group), "+");
        // In a group chat the arc button stays hidden, even after the panel is opened and closed.
        assertEquals(View.GONE, group.findViewById(R.id.ib_chat_action_plus).getVisibility());
        // The new group's chat receives the counselor's introduction. imMessages then confirms the
        // customer's client holds it too.
        waitFor(() -> rows(messages(group)).contains("大家好，我叫：王磊"));
        ListView list = find(main.findViewById(R.id.fl_container_list), ListView.class);
        waitFor(() -> rows(list).contains("张伟看房群"));
        String groupId = group.getIntent().getData().getQueryParameter("targetId");
        assertTrue(imMessages(imToken("13800000001", false), "GROUP", groupId).contains("大家好，我叫：王磊"));

        Activity customers = chatWith(start("13800000001", false, "US0001"), groupId, "张伟看房群");
        tap(input(customers), "+");
        tap(input(customers), "+");
        // The customer's group chat has no call button after the panel toggles.
        assertEquals(View.GONE, customers.findViewById(R.id.tv_chat_telephone).getVisibility());
    }

    /** The device's pictures: one. */
    public static class Pictures extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row with _ID 7, so the selector has exactly one picture to offer.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
            cursor.addRow(new Object[]{7L});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports image/png.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aPickedPictureAndARecordedVideoArriveAsTheirMessageKinds() throws Exception {
        // Granted up front so the picker and the camera do not stop to ask.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Registered under the media authority that MediaStore uris use, so the image query
        // reaches Pictures.
        Robolectric.buildContentProvider(Pictures.class).create("media");
        MainActivity main = start("13800000001", false, "US0001");
        Activity chat = chatWith(main, "CJ0001", "王磊");
        View call = chat.findViewById(R.id.tv_chat_telephone);
        tap(input(chat), "+");
        assertEquals(View.GONE, call.getVisibility());
        tap(input(chat), "相册");
        // Opening the panel hides the call button, and choosing 相册 closes the panel and brings it
        // back.
        assertEquals(View.VISIBLE, call.getVisibility());
        Activity picker = opened();
        assertTrue(picker instanceof MyPictureSelectorActivity);
        find(picker.getWindow().getDecorView(), GridView.class).performItemClick(null, 0, 0);
        tap(picker.getWindow().getDecorView(), "发送(1)");
        // The picker's result is handed to the chat by hand with the picker's own code and data.
        shadowOf(chat).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(() -> rows(messages(chat)).contains("[图片]"));

        tap(input(chat), "+");
        tap(input(chat), "拍摄");
        Activity camera = opened();
        // The camera is opened with a 10-second recording limit.
        assertEquals(10, camera.getIntent().getIntExtra("maxRecordDuration", 0));
        tap(camera.getWindow().getDecorView(), "点击拍摄");
        // Three seconds pass before stopping, which becomes the 3" shown in the list row below.
        pass(3000);
        tap(camera.getWindow().getDecorView(), "点击结束");
        assertTrue(camera.isFinishing());
        shadowOf(chat).receiveResult(camera.getIntent(), shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        waitFor(() -> rows(messages(chat)).contains("[小视频] 3\""));
        String arrived = imMessages(imToken("13900000001", true), "PRIVATE", "US0001");
        // The counselor's view of the conversation holds both an image message and a sight
        // message.
        assertTrue(arrived.contains("RC:ImgMsg") && arrived.contains("RC:SightMsg"));
    }

    @Test
    public void theHomeHelpButtonOpensTheChatWithTheBoundCounselorOnly() {
        MainActivity main = start("13800000001", false, "US0001");
        main.findViewById(R.id.tv_home_help).performClick();
        Activity chat = opened();
        assertEquals("ConversationActivity", chat.getClass().getSimpleName());
        assertEquals("王磊", chat.getTitle().toString());
        // The chat targets the bound counselor CJ0001 and is titled with his name.
        assertEquals("CJ0001", chat.getIntent().getData().getQueryParameter("targetId"));

        Map<String, Object> params = new HashMap<>();
        params.put("privateKey", "jv-13800000009");
        params.put("loginType", Constants.LoginType.ONE_STEP_LOGIN);
        // A one-step login for an account with no bound counselor replaces the stored login before
        // main() restarts the app.
        User.get().storeLoginInfo(ApiFactory.getApiService().login(params).blockingFirst().getData());
        MainActivity unbound = main();
        unbound.findViewById(R.id.tv_home_help).performClick();
        assertEquals("您未绑定顾问，请先绑定", ShadowToast.getTextOfLatestToast());
        // The tap only shows the toast; no activity is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
