/*
 * A SwipeRefreshLayout that keeps a MaterialHeader and passes that header's colours to the
 * spinner.
 */
package com.zallavio.chengjiao.ui.widget.coolrefreshview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zallavio.chengjiao.ui.widget.coolrefreshview.header.MaterialHeader;

/**
 * The pull-to-refresh holder of a list; its header gives the spinner's colours.
 */
public class CoolRefreshView extends SwipeRefreshLayout {
    public CoolRefreshView(Context context) {
        super(context);
    }

    public CoolRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private MaterialHeader pullHeader;

    public MaterialHeader getPullHeader() {
        return pullHeader;
    }

    public void setPullHeader(MaterialHeader header) {
        pullHeader = header;
        // The colours are read once here, so later changes to the header reach the spinner only
        // through another setPullHeader call; a null header throws NullPointerException.
        setColorSchemeColors(header.getColors());
    }
}
