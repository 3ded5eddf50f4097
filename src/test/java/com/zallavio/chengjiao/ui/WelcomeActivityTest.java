/*
 * Follows the start screen's routing. A first launch goes through SplashActivity's guide to login,
 * while a stored login goes straight to MainActivity.
 */
package com.zallavio.chengjiao.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.zallavio.chengjiao.App;
import com.zallavio.chengjiao.AppTestBase;
import com.zallavio.chengjiao.MainActivity;
import com.zallavio.chengjiao.R;
import com.zallavio.chengjiao.User;
import com.zallavio.chengjiao.ui.login.LoginOneStepActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J1: the start routes to the guide, the login screen or the main screen.
 */
public class WelcomeActivityTest extends AppTestBase {

    @Test
    public void firstLaunchShowsTheGuideWhoseEnterButtonOpensLogin() {
        launch(WelcomeActivity.class);
        // Starting also fills App.proviceCityList before moving on.
        assertFalse(App.proviceCityList.isEmpty());
        SplashActivity splash = (SplashActivity) next();
        View enter = splash.findViewById(R.id.btn_guide_enter);
        // The enter button stays hidden on the first guide page. setCurrentItem(2) moves to the
        // third page, after which the click works.
        assertEquals(View.GONE, enter.getVisibility());
        ViewPager pager = (ViewPager) ((ViewGroup) splash.findViewById(R.id.banner_guide_foreground)).getChildAt(0);
        pager.setCurrentItem(2);
        enter.performClick();
        // The enter button leads to the one-step login screen.
        assertTrue(next() instanceof LoginOneStepActivity);
        // Leaving the guide this way clears isFirstOepn.
        assertFalse(User.get().isFirstOepn());
    }

    @Test
    public void storedLoginStartsTheMainScreen() {
        signIn("13800000001", false);
        launch(WelcomeActivity.class);
        assertTrue(next() instanceof MainActivity);
    }
}
