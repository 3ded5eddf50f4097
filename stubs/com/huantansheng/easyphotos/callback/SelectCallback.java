package com.huantansheng.easyphotos.callback;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

/** Stand-in for EasyPhotos' SelectCallback: the album's result. */
public abstract class SelectCallback {

    /** @param isOriginal whether the originals were asked for (the stand-in always hands the files themselves) */
    public abstract void onResult(ArrayList<Photo> photos, boolean isOriginal);

    /** The album was closed without a choice. */
    public abstract void onCancel();
}
