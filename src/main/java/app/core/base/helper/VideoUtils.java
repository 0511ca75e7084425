/*
 * Asks the video SDK's info reader, through the app context, for a file's details, and keeps only
 * the width and height.
 */
package app.core.base.helper;

import androidx.core.util.Pair;

import com.mx.welvilor.App;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoInfoReader;

/** A video file's facts, read through the video SDK. */
public class VideoUtils {
    /** Width and height, each null when the file can't be read. */
    public static Pair<Integer, Integer> getVideoSize(String path) {
        TXVideoEditConstants.TXVideoInfo info = TXVideoInfoReader.getInstance(App.getContext()).getVideoFileInfo(path);
        // An unreadable file gives a pair of two nulls rather than null, so callers check each
        // half before unboxing.
        return info == null ? new Pair<>(null, null) : new Pair<>(info.width, info.height);
    }
}
