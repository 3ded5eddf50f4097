package com.zallavio.chengjiao.ui.system;

import android.app.Activity;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallavio.chengjiao.ui.my.MyTabTestBase;
import com.zallavio.chengjiao.Constants;
import com.zallavio.chengjiao.R;
import com.zallavio.chengjiao.ui.WebViewActivity;
import com.zallavio.chengjiao.ui.login.LoginOneStepActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J25: the help list loads and an item opens its page on the server, prefixed once; a load the
 * server refuses for an expired login asks to sign in again.
 */
public class HelpActivityTest extends MyTabTestBase {

    @Test
    public void helpItemOpensItsPage() {
        Activity screen = tile("13800000001", false, R.id.tv_my_help_center);
        RecyclerView list = screen.findViewById(R.id.rv_help_list);
        waitFor(() -> texts(list).contains("如何收藏资讯和视频？"));

        list.getChildAt(0).performClick();
        WebViewActivity page = (WebViewActivity) next();
        WebView web = page.findViewById(R.id.webview_wv);
        assertEquals(Constants.SERVER_URL + "files/help1.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void anExpiredLoginAsksToSignInAgain() {
        signIn("13800000001", false);
        server.stop();
        startServer();
        launch(HelpActivity.class);
        assertEquals(LoginOneStepActivity.class, next().getClass());
    }
}
