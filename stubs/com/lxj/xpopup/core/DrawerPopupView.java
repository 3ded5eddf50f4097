package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/** Stand-in for XPopup's DrawerPopupView: a popup docked to the start edge, full height, 80% wide. */
public abstract class DrawerPopupView extends BasePopupView {

    public DrawerPopupView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void setupWindow(Window window) {
        window.setGravity(Gravity.START | Gravity.FILL_VERTICAL);
        window.setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.8f),
                ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
