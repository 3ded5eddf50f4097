package com.huantansheng.easyphotos.models.album.entity;

import android.net.Uri;

/** Stand-in for EasyPhotos' Photo: a picked image file. */
public class Photo {

    public Uri uri;
    /** Absolute file path. */
    public String path;

    public Photo(Uri uri, String path) {
        this.uri = uri;
        this.path = path;
    }
}
