package com.zallavio.chengjiao.ui.system;

import android.webkit.WebView;

import com.zallavio.chengjiao.App;
import com.zallavio.chengjiao.AppTestBase;
import com.zallavio.chengjiao.Constants;
import com.zallavio.chengjiao.R;
import com.zallavio.chengjiao.ui.WebViewActivity;
import com.zallavio.chengjiao.ui.WelcomeActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J26: About's links open the user agreement and the privacy policy the main screen loaded.
 */
public class AboutActivityTest extends AppTestBase {

    private String opened(int link) {
        AboutActivity about = launch(AboutActivity.class);
        about.findViewById(link).performClick();
        WebView web = next().findViewById(R.id.webview_wv);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void linksOpenTheAgreements() {
        signIn("13800000001", false);
        launch(WelcomeActivity.class);
        next();
        waitFor(() -> !App.userAgreement.isEmpty() && !App.privacyPolicy.isEmpty());
        assertEquals(Constants.SERVER_URL + "files/agreement0.html", opened(R.id.tv_about_protocol));
        assertEquals(Constants.SERVER_URL + "files/agreement1.html", opened(R.id.tv_about_private));
    }
}
