package com.zallavio.chengjiao.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {
    /**
     * Re-encodes the picture as JPEG, lowering the quality and then the size until it fits in
     * targetSize bytes. Bytes that are no picture come back as they are.
     */
    public static byte[] compressBitmapBytes2TargetSize(byte[] bytes, int targetSize) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null || bytes.length <= targetSize) {
            return bytes;
        }
        int quality = 90;
        byte[] result;
        while (true) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            result = out.toByteArray();
            if (result.length <= targetSize || bitmap.getWidth() <= 1) {
                return result;
            }
            if (quality > 10) {
                quality -= 20;
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, Math.max(1, bitmap.getHeight() / 2), true);
            }
        }
    }
}
