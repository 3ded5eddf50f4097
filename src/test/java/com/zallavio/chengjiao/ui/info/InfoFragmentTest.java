/*
 * Walks the Info tab reached through the home tab's more link. The news list first loads a page of
 * ten, and scrolling to the end loads the eleventh and last item. A trimmed title search then
 * narrows the list to one item, and tapping that item opens the web screen with its page and
 * title. The adapter is read once after paging, because the search results are checked through
 * that same adapter.
 */
package com.zallavio.chengjiao.ui.info;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zallavio.chengjiao.AppTestBase;
import com.zallavio.chengjiao.MainActivity;
import com.zallavio.chengjiao.R;
import com.zallavio.chengjiao.ui.WebViewActivity;
import com.zallavio.chengjiao.ui.WelcomeActivity;
import com.zallavio.chengjiao.ui.adapter.HomeInfoAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.zallavio.chengjiao.ui.home.HomeFragmentTest.tap;
import static org.junit.Assert.assertEquals;

/**
 * J10, J20: the home tab's "more" shows the Info tab, which pages the news, searches them by title
 * and opens one.
 */
public class InfoFragmentTest extends AppTestBase {

    @Test
    public void pagesSearchesAndOpensTheNews() {
        signIn("13800000001", false);
        launch(WelcomeActivity.class);
        MainActivity main = (MainActivity) next();
        main.findViewById(R.id.tv_home_info_more).performClick();
        // Lets the tab switch finish before the list is looked up.
        idle();
        RecyclerView list = main.findViewById(R.id.rv_information_list);
        waitFor(() -> list.getAdapter() != null && ((HomeInfoAdapter) list.getAdapter()).getData().size() == 10);

        // scrolled to its end, the list loads the last page
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // A scroll far past the end reaches the bottom whatever the row heights are.
        list.scrollBy(0, 100000);
        HomeInfoAdapter adapter = (HomeInfoAdapter) list.getAdapter();
        waitFor(() -> adapter.getData().size() == 11);

        EditText search = main.findViewById(R.id.et_info_search);
        search.setText(" 公积金 ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Only one title contains 公积金, and the surrounding spaces do not stop the match.
        waitFor(() -> adapter.getData().size() == 1);
        tap(list, 0);
        WebViewActivity web = (WebViewActivity) next();
        assertEquals("files/news2.html", web.getIntent().getStringExtra("load_url"));
        assertEquals("公积金贷款额度上调", web.getIntent().getStringExtra("title"));
    }
}
