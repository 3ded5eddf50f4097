/*
 * Follows a video search from the home tab. The search screen loads its hot words and refuses an
 * empty key. A trimmed key is searched into the video list, and on a later visit that key appears
 * in the history, where tapping it searches again. The same activity reference is finished before
 * the second visit, so the history comes from what the first search stored, not from the earlier
 * screen.
 */
package com.zallavio.chengjiao.ui.home;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zallavio.chengjiao.App;
import com.zallavio.chengjiao.AppTestBase;
import com.zallavio.chengjiao.Constants;
import com.zallavio.chengjiao.MainActivity;
import com.zallavio.chengjiao.R;
import com.zallavio.chengjiao.ui.WelcomeActivity;
import com.zallavio.chengjiao.ui.adapter.HomeVideoAdapter;
import com.zallavio.chengjiao.ui.system.VideoActivity;

import org.junit.Test;

import static com.zallavio.chengjiao.ui.home.HomeFragmentTest.find;
import static com.zallavio.chengjiao.ui.home.HomeFragmentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J15: searching videos by title from the home tab, with the hot words and the search history.
 */
public class SearchActivityTest extends AppTestBase {

    @Test
    public void searchListsMatchingVideosAndRemembersTheKey() throws InterruptedException {
        App.cityCode = "";
        signIn("13800000001", false);
        launch(WelcomeActivity.class);
        MainActivity main = (MainActivity) next();
        main.findViewById(R.id.tv_home_search).performClick();
        SearchActivity search = (SearchActivity) next();
        ViewGroup hot = search.findViewById(R.id.search_hot_flowLayout);
        // Five hot words are expected, and with no history yet the history title textView3 stays
        // hidden.
        waitFor(() -> hot.getChildCount() == 5);
        assertEquals(View.GONE, search.findViewById(R.id.textView3).getVisibility());

        EditText key = search.findViewById(R.id.et_search);
        // Pressing the keyboard's search action on an empty field only shows a toast.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForToast("请输入要搜索的内容");

        // The spaces around the key are trimmed, and the history later shows it as 样板间.
        key.setText(" 样板间 ");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        VideoListActivity list = (VideoListActivity) next();
        RecyclerView videos = list.findViewById(R.id.rv_video_list);
        // One video's title matches, and tapping it opens the video screen.
        waitFor(() -> ((HomeVideoAdapter) videos.getAdapter()).getData().size() == 1);
        tap(videos, 0);
        assertTrue(next() instanceof VideoActivity);

        // the next search screen offers the key again; tapping it searches once more
        search.finish();
        Thread.sleep(Constants.NO_DOUBLE_CLICK_TIME); // a second tap sooner counts as a double click
        // The new search screen reads the stored history, so its title is now visible.
        main.findViewById(R.id.tv_home_search).performClick();
        search = (SearchActivity) next();
        assertEquals(View.VISIBLE, search.findViewById(R.id.textView3).getVisibility());
        find(search.findViewById(R.id.search_history_flowLayout), "样板间").performClick();
        // The history entry opens the next screen with the key as its searchKey extra.
        assertEquals("样板间", next().getIntent().getStringExtra("searchKey"));
    }
}
