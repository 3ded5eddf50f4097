package io.rong.common;

import android.content.Context;

import java.io.File;

/** Stand-in for the RongCloud IM kit's FileUtils: where media files of a kind are kept. */
public class FileUtils {

    /** The folder for this kind of media (not created here). */
    public static String getMediaDownloadDir(Context context, String kind) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base, kind).getAbsolutePath();
    }
}
