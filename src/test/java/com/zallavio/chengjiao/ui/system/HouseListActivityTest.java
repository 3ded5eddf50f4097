/*
 * Checks the salesman app's building list. After sign-in, the adapter receives four buildings from
 * the server. The list is then measured and laid out by hand, and its text is searched for two
 * buildings' name, sale status and address lines, and the toolbar for its title.
 */
package com.zallavio.chengjiao.ui.system;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zallavio.chengjiao.AppTestBase;
import com.zallavio.chengjiao.R;
import com.zallavio.chengjiao.ui.adapter.HouseListAdapter;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/**
 * J38 (salesman app): the buildings list from houses/queryHouseList.
 */
public class HouseListActivityTest extends AppTestBase {

    @Test
    public void listsTheBuildings() {
        signIn("13900000001", true);
        HouseListActivity activity = launch(HouseListActivity.class);
        RecyclerView list = activity.findViewById(R.id.rv_house_list);
        // Waits on the adapter's data, not on child views, because rows are only bound after the
        // layout below.
        waitFor(() -> ((HouseListAdapter) list.getAdapter()).getData().size() == 4);
        // The list is given an exact 1080 by 5000 pixel size, tall enough for all four rows to be
        // bound and read by texts.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        String texts = texts(list);
        // The full text is passed as the message, so a failure shows what was actually displayed.
        assertTrue(texts, texts.contains("碧桂园 南站新城\n待售\n桂湾区梦海大道与桂湾五路交汇处\n"));
        assertTrue(texts, texts.contains("珠江新城花园\n在售\n天河区花城大道\n"));
        assertTrue(texts(activity.getToolbar()).contains("楼盘"));
    }
}
