/*
 * Builds output paths under the app's storage root and picks encode settings from a source's width
 * and bitrate.
 */
package com.mx.quavefen.ugckit.editer;

import android.util.Pair;

import com.mx.quavefen.ugckit.utils.StorageConfig;
import com.tencent.ugc.TXVideoEditConstants;

import java.io.File;

/** Where edited videos go (the Create folder) and how a source is encoded again. */
public class VideoFileUtils {
    /** A new video file's path in the Create folder. */
    public static String newVideoPath() {
        File dir = new File(StorageConfig.INSTANCE.getRootDir(), "Create");
        // Creates the folder when needed; an existing folder is left as it is.
        dir.mkdirs();
        // A millisecond timestamp makes each name, as in video_<ms>.mp4.
        return new File(dir, "video_" + System.currentTimeMillis() + ".mp4").getPath();
    }

    /** The resolution and bitrate (kbps) for a source [width] px wide: 540p below 720 px, else 720p, at most 5000 kbps. */
    public static Pair<Integer, Integer> getEncodeParams(int width, int bitrate) {
        int resolution = width < 720 ? TXVideoEditConstants.VIDEO_COMPRESSED_540P : TXVideoEditConstants.VIDEO_COMPRESSED_720P;
        // A non-positive bitrate becomes 5000: width 640 with bitrate 8000 gives 540p and 5000,
        // and width 1080 with 3000 gives 720p and 3000.
        return new Pair<>(resolution, bitrate <= 0 ? 5000 : Math.min(bitrate, 5000));
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }
}
