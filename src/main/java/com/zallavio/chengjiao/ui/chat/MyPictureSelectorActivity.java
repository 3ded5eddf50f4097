/*
 * Reuses the chat library's picture selector and only moves its top bar down by the status bar's
 * height once the base class has built the screen.
 */
package com.zallavio.chengjiao.ui.chat;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zallavio.chengjiao.App;
import com.zallavio.chengjiao.R;
import com.zallavio.chengjiao.utils.StatusBarUtils;

import io.rong.imkit.plugin.image.PictureSelectorActivity;

public class MyPictureSelectorActivity extends PictureSelectorActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The super call must come first because it creates the views that findViewById looks up.
        super.onCreate(savedInstanceState);
        // Push the top bar below the status bar
        RelativeLayout rl_pic_selector_top = (RelativeLayout) findViewById(R.id.rl_pic_selector_top);
        // The cast requires the bar's parent to be a LinearLayout.
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) rl_pic_selector_top.getLayoutParams();
        ll.topMargin = StatusBarUtils.getStatusBarHeight(App.getInstance());
        rl_pic_selector_top.setLayoutParams(ll);
    }
}
