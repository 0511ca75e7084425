/*
 * Stand-in for the native engine behind the video SDK's TXVideoInfoReader (a Robolectric shadow of
 * just that class, on the test class path): a video's duration, size and file size come from its
 * MP4 boxes (MediaFiles.read); with no decoder, its cover and sample images are black frames of the
 * video's size.
 */
package liteav.standin;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoInfoReader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;

@Implements(value = TXVideoInfoReader.class, isInAndroidSdk = false)
public class ShadowTXVideoInfoReader {
    private static TXVideoInfoReader instance;

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected static TXVideoInfoReader getInstance(Context context) {
        if (instance == null) {
            instance = Shadow.newInstance(TXVideoInfoReader.class, new Class<?>[]{Context.class}, new Object[]{context});
        }
        return instance;
    }

    /** null when the file is no readable MP4. */
    @Implementation
    protected TXVideoEditConstants.TXVideoInfo getVideoFileInfo(String videoPath) {
        MediaFiles.Info read = MediaFiles.read(videoPath);
        if (read == null) {
            return null;
        }
        TXVideoEditConstants.TXVideoInfo info = new TXVideoEditConstants.TXVideoInfo();
        info.duration = read.durationMs;
        info.width = read.width;
        info.height = read.height;
        info.fileSize = read.fileSize;
        info.audioSampleRate = read.audioSampleRate;
        info.coverImage = MediaFiles.blackFrame(read.width, read.height);
        return info;
    }

    /** The frame at [timeMs]; null when the file is no readable MP4 or the time is past its end. */
    @Implementation
    protected Bitmap getSampleImage(long timeMs, String videoPath) {
        MediaFiles.Info read = MediaFiles.read(videoPath);
        return read == null || timeMs > read.durationMs ? null : MediaFiles.blackFrame(read.width, read.height);
    }

    @Resetter
    public static void reset() {
        instance = null;
    }
}
