/*
 * Checks that About's two links open web pages on the server. tile opens About from the My tab,
 * and the test waits until App holds both agreement texts loaded by the main screen. Each link
 * click is then checked by the URL last loaded into the next screen's WebView.
 */
package com.zallavio.chengjiao.ui.system;

import android.app.Activity;
import android.webkit.WebView;

import com.zallavio.chengjiao.App;
import com.zallavio.chengjiao.Constants;
import com.zallavio.chengjiao.R;
import com.zallavio.chengjiao.ui.my.MyTabTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J26: About's links open the user agreement and the privacy policy the main screen loaded.
 */
public class AboutActivityTest extends MyTabTestBase {

    @Test
    public void linksOpenTheAgreements() {
        Activity about = tile("13800000001", false, R.id.tv_my_about);
        // Both fields are filled asynchronously, so the clicks wait until neither is empty.
        waitFor(() -> !App.userAgreement.isEmpty() && !App.privacyPolicy.isEmpty());
        about.findViewById(R.id.tv_about_protocol).performClick();
        // The page URL is the server base followed by a relative path; agreement0 is the user
        // agreement and agreement1 the privacy policy.
        assertEquals(Constants.SERVER_URL + "files/agreement0.html", shadowOf((WebView) next().findViewById(R.id.webview_wv)).getLastLoadedUrl());
        about.findViewById(R.id.tv_about_private).performClick();
        assertEquals(Constants.SERVER_URL + "files/agreement1.html", shadowOf((WebView) next().findViewById(R.id.webview_wv)).getLastLoadedUrl());
    }
}
