package com.flqy.baselibrary.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Stand-in for the private base library's image helper: hands each load on to Glide.
 */
public class GlideHelper {

    public static void loadAdvertImage(String url, ImageView imageView) {
        Glide.with(imageView).load(url).into(imageView);
    }

    public static void loadAdvertImage(int resId, ImageView imageView) {
        Glide.with(imageView).load(resId).into(imageView);
    }

    /**
     * Loads the url cropped to the view with corners rounded by radiusDp, showing placeholder
     * while it loads and error when it fails.
     */
    public static void loadImage(ImageView imageView, String url, int placeholder, int error, int radiusDp) {
        RequestOptions options = new RequestOptions()
                .placeholder(placeholder)
                .error(error)
                .transform(new CenterCrop(), new RoundedCorners(ScreenUtil.dip2px(radiusDp)));
        Glide.with(imageView).load(url).apply(options).into(imageView);
    }
}
