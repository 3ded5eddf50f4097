package com.zallavio.chengjiao.ui.widget.coolrefreshview.header;

import android.content.Context;
import android.graphics.Color;

/**
 * The material spinner header of a CoolRefreshView: the colours it cycles through.
 */
public class MaterialHeader {
    private int[] colors = {Color.BLACK};

    public MaterialHeader(Context context) {
    }

    public void setColorSchemeColors(int[] colors) {
        this.colors = colors;
    }

    public int[] getColors() {
        return colors;
    }
}
