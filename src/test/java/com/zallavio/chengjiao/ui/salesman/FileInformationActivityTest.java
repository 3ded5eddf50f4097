/*
 * Tests the salesman file library against the six files on the test server. Tapping a row opens it
 * by its type: a video intent, the Office viewer for a policy, a picture dialog, a web page, or a
 * plain load_url. The keyword search narrows the list, and the picture category opens its own
 * list, whose search stays within pictures. The helpers lay the list out so rows can be tapped by
 * position and read titles from the adapter.
 */
package com.zallavio.chengjiao.ui.salesman;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallavio.chengjiao.AppTestBase;
import com.zallavio.chengjiao.Constants;
import com.zallavio.chengjiao.R;
import com.zallavio.chengjiao.bean.FileInformationBean;
import com.zallavio.chengjiao.ui.WebViewActivity;
import com.zallavio.chengjiao.ui.adapter.FileListAdapter;
import com.zallavio.chengjiao.ui.my.SpecFileListActivity;
import com.zallavio.chengjiao.ui.system.VideoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J37 (salesman app): the file library, searched by keyword and filtered by type; a tap opens
 * the item by its type.
 */
public class FileInformationActivityTest extends AppTestBase {

    /**
     * Keeps adapter order, so the comparisons below check the order as well as the titles.
     */
    private List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (FileInformationBean bean : ((FileListAdapter) list.getAdapter()).getData()) {
            titles.add(bean.getTittle());
        }
        return titles;
    }

    private void search(EditText field, String key) {
        field.setText(key);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Measures and lays the list out at 1080 by 5000 pixels, so the rows tapped here get view
     * holders; without a layout, findViewHolderForAdapterPosition gives null.
     */
    private void tap(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Depth-first search for the first ImageView, the view itself included; returns null if there
     * is none.
     */
    private ImageView image(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        ImageView found = null;
        for (int i = 0; view instanceof ViewGroup && found == null && i < ((ViewGroup) view).getChildCount(); i++) {
            found = image(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    /** The picture viewer is open and shows the picture, not its error image. */
    private void assertPictureShown() {
        Dialog browser = ShadowDialog.getLatestDialog();
        assertTrue(browser.isShowing());
        // A one-element array lets the lambda keep the image it found, because a local it captures
        // must be effectively final.
        ImageView[] image = new ImageView[1];
        // Searches again on each poll, because the viewer's image may appear after the dialog
        // opens.
        waitFor(() -> (image[0] = image(browser.getWindow().getDecorView())) != null && image[0].getDrawable() != null);
        assertNotEquals(R.mipmap.ic_launcher, shadowOf(image[0].getDrawable()).getCreatedFromResId());
        browser.dismiss();
    }

    /**
     * Takes the next intent started from the application, so each call sees a newer start.
     */
    private Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void searchFilterAndOpenEachType() {
        signIn("13900000001", true);
        FileInformationActivity activity = launch(FileInformationActivity.class);
        RecyclerView list = activity.findViewById(R.id.rl_file_list);
        // Waits for all six files; the taps below use positions 0 to 5: video, policy, picture at
        // 3, house page at 4 and another file at 5, with position 2 not tapped.
        waitFor(() -> titles(list).size() == 6);

        tap(list, 0);
        Intent video = started();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("files/file-video1.mp4", video.getStringExtra("videoUrl"));
        tap(list, 1);
        Intent policy = started();
        // A policy opens WebViewActivity, with the Office online viewer URL for the file as
        // load_url.
        assertEquals(WebViewActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals("https://view.officeapps.live.com/op/view.aspx?src=" + Constants.SERVER_URL + "files/policy1.pdf",
                policy.getStringExtra("load_url"));
        tap(list, 3);
        assertPictureShown();
        tap(list, 4);
        // The house page is checked as a running activity, through the URL its web view loaded.
        WebViewActivity page = (WebViewActivity) next();
        assertEquals(Constants.SERVER_URL + "files/house-info1.html", shadowOf((WebView) page.findViewById(R.id.webview_wv)).getLastLoadedUrl());
        tap(list, 5);
        // Another type passes its stored relative path as load_url unchanged.
        assertEquals("files/other1.txt", started().getStringExtra("load_url"));

        search(activity.findViewById(R.id.et_file_search), "政策");
        // Searching 政策 must leave exactly these two titles, in this order.
        waitFor(() -> titles(list).equals(Arrays.asList("2024年购房补贴政策", "限购政策调整说明")));

        activity.findViewById(R.id.tv_file_information_picture_type).performClick();
        SpecFileListActivity pictures = (SpecFileListActivity) next();
        RecyclerView pictureList = pictures.findViewById(R.id.rl_file_list_list);
        // The picture category opens its own list, which holds only the picture file.
        waitFor(() -> titles(pictureList).equals(Collections.singletonList("九榕台实景图")));
        tap(pictureList, 0);
        assertPictureShown();
        search(pictures.findViewById(R.id.et_file_list_search), "政策");
        // The category's own search stays within pictures, so 政策 must leave the list empty.
        waitFor(() -> titles(pictureList).isEmpty());
    }
}
