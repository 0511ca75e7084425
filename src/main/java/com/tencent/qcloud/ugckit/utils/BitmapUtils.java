/*
 * Static bitmap helpers: a scaled copy, and two decoders that read the image bounds first and then
 * decode with a power-of-two inSampleSize, so full-size pixels are never allocated.
 */
package com.tencent.qcloud.ugckit.utils;

import android.graphics.Bitmap;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/** Bitmap helpers of the video kit. */
public class BitmapUtils {
    /** A copy of the bitmap scaled by the factor in both directions. */
    public static Bitmap scale(Bitmap bitmap, float scale) {
        // Sides are truncated to int, so 101 px at 0.5 gives 50. A factor that truncates a side to
        // 0 makes createScaledBitmap throw.
        return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
    }

    /** The image file decoded at the largest power-of-two reduction that stays at least reqWidth x reqHeight. */
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds pass fills outWidth and outHeight without allocating any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size while both halved sides still meet the request. For 4000x3000
        // and a request of 1000x700, it goes from 1 to 2 (2000x1500) to 4 (1000x750), then stops
        // because 8 would give 500x375.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The largest side a bitmap may have to be drawn: the canvas limit of 4096 pixels. */
    public static int getMaxBitmapSize() {
        return 4096;
    }

    /** The image at uri decoded at the largest power-of-two reduction whose longer side stays at least desiredSize. */
    public static Bitmap decodeBitmap(Context context, Uri uri, int desiredSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds pass consumes this stream, so a second stream is opened for the real decode.
        // An IOException from either one returns null.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
        int sampleSize = 1;
        // For a 3000x2000 image with a desiredSize of 1000, 2 leaves a longer side of 1500 and 4
        // would leave 750, so the sample size stays 2.
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= desiredSize) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
