/*
 * Tests the profile screen for customer US0001. The input and pick helpers open a field's dialog,
 * set the value and confirm. Each change is then checked against the server through onServer, so
 * later saves are shown to keep earlier ones. Other tests upload an avatar chosen from a PNG
 * written into the public pictures folder, toggle the call switch until the server agrees, and log
 * out to the one-step login.
 */
package com.zallavio.chengjiao.ui.my;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zallavio.chengjiao.MainActivity;
import com.zallavio.chengjiao.Constants;
import com.zallavio.chengjiao.R;
import com.zallavio.chengjiao.api.ApiFactory;
import com.zallavio.chengjiao.bean.UserBean;
import com.zallavio.chengjiao.ui.login.LoginOneStepActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J22: each profile field is checked and saved on the server, later edits keeping earlier ones;
 * the avatar is picked from the album and uploaded; the call switch; logout.
 */
public class MyInfoActivityTest extends MyTabTestBase {

    /**
     * Reads the user fresh from the server, so the assertions check what was saved, not what the
     * screen shows.
     */
    private UserBean onServer() {
        return ApiFactory.getApiService().getUserInfoById("US0001").blockingFirst().getData();
    }

    /** Types into the open input popup and confirms; returns the toast it gave. */
    private String input(MyInfoActivity screen, int row, String text) {
        // Opens the row's popup, fills its first EditText and confirms. Toasts are cleared just
        // before the confirm, so the returned text is the toast this confirm raised, whether a
        // refusal or a success.
        screen.findViewById(row).performClick();
        View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(popup, EditText.class, null).setText(text);
        ShadowToast.reset();
        find(popup, TextView.class, "确定").performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private void pick(MyInfoActivity screen, int row, int... values) {
        screen.findViewById(row).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The columns are the children of the first NumberPicker's parent, and values[i] goes to
        // column i. So pick(..., 1, 0) sets the first column to 1 and the second to 0.
        ViewGroup columns = (ViewGroup) find(picker, NumberPicker.class, null).getParent();
        for (int i = 0; i < values.length; i++) {
            ((NumberPicker) columns.getChildAt(i)).setValue(values[i]);
        }
        ShadowToast.reset();
        find(picker, TextView.class, "确定").performClick();
        // Every pick must save at once and show the success toast.
        waitForToast("修改成功");
    }

    @Test
    public void eachFieldIsCheckedAndSaved() {
        MainActivity main = myTab("13800000001", false);
        main.findViewById(R.id.ll_my_info_head).performClick();
        // Builds the profile screen from the intent the tap recorded, under its own controller.
        // This lets the test pause, stop and destroy it later and check the My tab.
        ActivityController<MyInfoActivity> controller = Robolectric.buildActivity(MyInfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        MyInfoActivity screen = controller.get();
        assertEquals("请输入昵称", input(screen, R.id.ll_my_info_name, ""));
        assertEquals("修改成功", input(screen, R.id.ll_my_info_name, "小张"));
        assertEquals("请输入年龄", input(screen, R.id.ll_my_info_age, ""));
        // A value of 130 and a value that is not a number both get the same refusal toast.
        assertEquals("请输入合法的年龄", input(screen, R.id.ll_my_info_age, "130"));
        assertEquals("请输入合法的年龄", input(screen, R.id.ll_my_info_age, "3a"));
        assertEquals("修改成功", input(screen, R.id.ll_my_info_age, "40"));
        // Sex column value 1 must save as 女, as the server check below asserts.
        pick(screen, R.id.ll_my_info_sex, 1);
        pick(screen, R.id.ll_my_info_ciy, 1, 0);
        // The place is read from the screen rather than fixed, because the picker's data decides
        // what values 1 and 0 select.
        String place = ((TextView) screen.findViewById(R.id.tv_my_info_city)).getText().toString();

        // All four fields are read in one fetch after the last save, which shows that later edits
        // kept the earlier ones.
        UserBean user = onServer();
        assertEquals("小张", user.getUserName());
        assertEquals(40, user.getAge());
        assertEquals("女", user.getSex());
        assertEquals(place, user.getNativePlace());
        // Closing the profile screen must leave the My tab showing the new nickname.
        controller.pause().stop().destroy();
        waitFor(() -> "小张".equals(((TextView) main.findViewById(R.id.tv_my_name)).getText().toString()));
    }

    @Test
    public void avatarFromTheAlbumIsUploaded() throws Exception {
        // Writes an 8 by 8 PNG into the public pictures folder, so the album picker has an image
        // at position 0.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "me.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity screen = tile("13800000001", false, R.id.ll_my_info_head);
        screen.findViewById(R.id.ll_my_info_head_img).performClick();
        // Clicks the first item in the album dialog's grid, which chooses the image written above.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class, null).performItemClick(null, 0, 0);
        waitForToast("修改成功");
        String path = onServer().getHeadPortrait();
        // The saved path must be relative and must differ from the account's seeded avatar path;
        // the path itself is the failure message.
        assertTrue(path, !path.equals("files/avatar-us0001.png") && !path.startsWith("/"));
        // A real HTTP request confirms the server serves the uploaded file at the server URL plus
        // that path.
        assertEquals(200, ((HttpURLConnection) new URL(Constants.SERVER_URL + path).openConnection()).getResponseCode());
    }

    @Test
    public void callSwitchReachesTheServerAndLogoutOpensLogin() {
        Activity screen = tile("13800000001", false, R.id.ll_my_info_head);
        screen.findViewById(R.id.iv_my_info_check_call_phone).performClick();
        // Each tap toggles the switch, and the server value must follow: 1 after the first tap, 0
        // after the second.
        waitFor(() -> onServer().getPhoneIsOpen() == 1);
        screen.findViewById(R.id.iv_my_info_check_call_phone).performClick();
        waitFor(() -> onServer().getPhoneIsOpen() == 0);

        screen.findViewById(R.id.tv_my_info_logout).performClick();
        assertTrue(next() instanceof LoginOneStepActivity);
    }
}
