package com.tencent.qcloud.ugckit.utils;

import android.graphics.Bitmap;

/** Bitmap helpers of the video kit. */
public class BitmapUtils {
    /** A copy of the bitmap scaled by the factor in both directions. */
    public static Bitmap scale(Bitmap bitmap, float scale) {
        return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
    }
}
