/*
 * Opens WebViewActivity with the extras the home list sets. It then checks the loaded address, the
 * collect button's toast, and sharing to WeChat through JShareInterface. open builds the intent,
 * and its isFromCollection flag decides whether collect reports a new or an existing collection.
 * The last test checks that a missing or empty address makes collect show nothing.
 */
package com.zallavio.chengjiao.ui;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zallavio.chengjiao.AppTestBase;
import com.zallavio.chengjiao.Constants;
import com.zallavio.chengjiao.R;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.wechat.Wechat;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * J19: a news page opened as the home list opens it: load, collect and share.
 */
public class WebViewActivityTest extends AppTestBase {

    private WebViewActivity open(boolean fromCollection) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        // A relative path; the first test asserts the WebView loaded it with Constants.SERVER_URL
        // in front.
        intent.putExtra("load_url", "files/news2.html");
        intent.putExtra("id", "2");
        intent.putExtra("title", "公积金贷款额度上调");
        intent.putExtra("shareImgUrl", Constants.SERVER_URL + "files/news2.png");
        intent.putExtra("type", Constants.CollectionType.INFO_FILE);
        intent.putExtra("isFromCollection", fromCollection);
        return launch(WebViewActivity.class, intent);
    }

    @Test
    public void newsPageLoadsCollectsAndShares() {
        signIn("13800000001", false);
        WebViewActivity page = open(false);
        String url = Constants.SERVER_URL + "files/news2.html";
        // The shadow WebView records the last loaded address, so no page content is needed.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview_wv)).getLastLoadedUrl());
        page.findViewById(R.id.iv_webview_collect).performClick();
        waitForToast("收藏成功");
        page.findViewById(R.id.iv_webview_share).performClick();
        ViewGroup board = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) board.getChildAt(0)).getChildAt(0).performClick();
        // Sharing completes later, so the wait holds until the last share carries the full page
        // address.
        waitFor(() -> JShareInterface.lastShare() != null && url.equals(JShareInterface.lastShare().getUrl()));
        assertEquals(Wechat.Name, JShareInterface.lastSharePlatform());
    }

    @Test
    public void pageFromTheCollectionsIsAlreadyCollected() {
        signIn("13800000001", false);
        open(true).findViewById(R.id.iv_webview_collect).performClick();
        waitForToast("已经收藏");
    }

    @Test
    public void aPageWithoutAnAddressHasNothingToCollect() {
        signIn("13800000001", false);
        // The first launch has no extras at all and the second has an empty load_url. Neither
        // click may produce a toast.
        launch(WebViewActivity.class).findViewById(R.id.iv_webview_collect).performClick();
        launch(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("load_url", ""))
                .findViewById(R.id.iv_webview_collect).performClick();
        // idle runs pending main-thread work first, so a toast posted after either click would be
        // caught.
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
