package com.huantansheng.easyphotos;

import android.app.Activity;

import com.huantansheng.easyphotos.builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;

/** Stand-in for EasyPhotos: opens the album picker. */
public class EasyPhotos {

    /**
     * @param isShowCamera offer taking a photo: the camera is a device this stand-in does not drive,
     *                     so the album lists the device's pictures only
     * @param useWidth     unused by the stand-in's grid
     */
    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, boolean useWidth, ImageEngine imageEngine) {
        return new AlbumBuilder(activity, imageEngine);
    }
}
