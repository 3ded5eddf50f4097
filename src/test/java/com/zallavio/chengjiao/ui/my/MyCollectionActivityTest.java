/*
 * Tests the collections screen of the My tab against the test server. open() adds a video, a
 * policy and a picture for US0001 through the API. It then opens the tile and waits for a fixed
 * four-row list, which the later taps rely on by position. The tests cover keyboard search, the
 * policy category's own list and its pdf viewer, and how each kind of item opens: a picture
 * dialog, a video intent, and a news web page.
 */
package com.zallavio.chengjiao.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallavio.chengjiao.Constants;
import com.zallavio.chengjiao.R;
import com.zallavio.chengjiao.api.ApiFactory;
import com.zallavio.chengjiao.bean.CollectionBean;
import com.zallavio.chengjiao.ui.adapter.CollectionListAdapter;
import com.zallavio.chengjiao.ui.system.VideoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J24: the collections list, its search, a category, and each kind of item opening its viewer.
 */
public class MyCollectionActivityTest extends MyTabTestBase {

    /**
     * Adds a collection straight through the API service and blocks until the reply, so the items
     * exist before the screen loads. In open, type is 1, 2 or 3 and content is the server path of
     * a video, a pdf and a picture.
     */
    private void collect(int type, String title, String content) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", "US0001");
        map.put("type", type);
        map.put("title", title);
        map.put("content", content);
        ApiFactory.getApiService().addCollection(map).blockingFirst();
    }

    /** The titles the list holds, newest first. */
    private static String titles(Activity screen, int list) {
        // Joins the adapter's titles with single spaces in list order; an empty list gives an
        // empty string after the trim.
        StringBuilder sb = new StringBuilder();
        for (CollectionBean c : ((CollectionListAdapter) ((RecyclerView) screen.findViewById(list)).getAdapter()).getData()) {
            sb.append(c.getTitle()).append(' ');
        }
        return sb.toString().trim();
    }

    /**
     * Scrolls first so the row is laid out and has a view holder; for a row not laid out,
     * findViewHolderForAdapterPosition gives null. The two 100 ms idles let the scroll, and then
     * the click's work, run on the main looper.
     */
    private static void tap(Activity screen, int list, int position) {
        RecyclerView rv = screen.findViewById(list);
        rv.scrollToPosition(position);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private Activity open() {
        // Signs in before collecting, so the three items belong to the account whose tab is opened
        // next.
        signIn("13800000001", false);
        collect(1, "样板间视频", "files/video1.mp4");
        collect(2, "补贴政策", "files/policy1.pdf");
        collect(3, "实景图", "files/file-picture1.png");
        Activity screen = tile("13800000001", false, R.id.tv_my_collection);
        // The three new items come newest first, followed by a news item already on the server.
        // That fixes the positions the tests tap: picture 0, policy 1, video 2, news 3.
        waitFor(() -> titles(screen, R.id.rl_my_collection_list).equals("实景图 补贴政策 样板间视频 深圳楼市5月成交量回升"));
        return screen;
    }

    @Test
    public void searchNarrowsTheList() {
        Activity screen = open();
        EditText search = screen.findViewById(R.id.et_collection_search);
        search.setText("政策");
        // The search runs from the keyboard's search action.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> titles(screen, R.id.rl_my_collection_list).equals("补贴政策"));
    }

    @Test
    public void categoryListsItsTypeOnly() {
        // The policy category opens its own list screen, which must hold only the policy item.
        open().findViewById(R.id.tv_my_collection_policy_type).performClick();
        Activity spec = next();
        waitFor(() -> titles(spec, R.id.rl_spec_file_list).equals("补贴政策"));
        tap(spec, R.id.rl_spec_file_list, 0);
        // The pdf opens in a web view that loads the Office online viewer, with the server URL
        // joined to the stored path as its source.
        assertEquals("https://view.officeapps.live.com/op/view.aspx?src=" + Constants.SERVER_URL + "files/policy1.pdf",
                shadowOf((WebView) next().findViewById(R.id.webview_wv)).getLastLoadedUrl());
    }

    @Test
    public void eachKindOpensItsViewer() {
        Activity screen = open();
        tap(screen, R.id.rl_my_collection_list, 0);
        // Row 0 is the picture; it opens a dialog, and the first ImageView under its decor view is
        // the one checked.
        ImageView picture = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ImageView.class, null);
        waitFor(() -> picture.getDrawable() != null);
        // A drawable made from the launcher icon resource fails the test, so the real picture must
        // have loaded.
        assertNotEquals(R.mipmap.ic_launcher, shadowOf(picture.getDrawable()).getCreatedFromResId());
        ShadowDialog.getLatestDialog().dismiss();

        tap(screen, R.id.rl_my_collection_list, 2);
        // The video intent carries the stored relative path, not a full URL.
        Intent video = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("files/video1.mp4", video.getStringExtra("videoUrl"));

        tap(screen, R.id.rl_my_collection_list, 3);
        Activity web = next();
        assertEquals(Constants.SERVER_URL + "files/news1.html",
                shadowOf((WebView) web.findViewById(R.id.webview_wv)).getLastLoadedUrl());
        // This item is already in the collections, so the collect button only answers with a
        // toast.
        web.findViewById(R.id.iv_webview_collect).performClick();
        assertEquals("已经收藏", ShadowToast.getTextOfLatestToast());
    }
}
