/*
 * Adapts the image browser's ImageEngine to Glide, loading each URL into the given ImageView
 * scaled to fit inside it and showing the launcher icon if loading fails.
 */
package com.zallavio.chengjiao.comment;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zallavio.chengjiao.R;
import com.maning.imagebrowserlibrary.ImageEngine;

public class GlideImageEngine implements ImageEngine {

    @Override
    public void loadImage(Context context, String fileUrl, ImageView displayImageView, View placeholderView, View errorView) {
        Glide.with(context)
                .load(fileUrl)
                .fitCenter()
                .error(R.mipmap.ic_launcher)
                .into(displayImageView);
    }

}
