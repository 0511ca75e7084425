/*
 * Holds the state of one editing session around a single editer built on the application context:
 * the source path, its lazily read info, the thumbnails filled by the grabber, the cut range, the
 * preview's play time and flags that other classes read. When a cut range is set it decides the
 * edited duration; otherwise the source's full duration is used. release clears the thumbnails and
 * the cached info so the info is read again from the path.
 */
package com.mx.quavefen.ugckit.editer;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoInfoReader;

import java.util.ArrayList;
import java.util.List;

/**
 * The video being edited: the SDK's editer over it, its info, thumbnails, cut range, the preview's
 * play time and whether the time effect plays it backwards.
 */
public class VideoEditerSDK {
    public final TXVideoEditer editer;
    private final Context context;
    public String videoPath;
    public TXVideoEditConstants.TXVideoInfo videoInfo;
    public final List<Bitmap> thumbnailList = new ArrayList<>();
    public long cutStartTime;
    public long cutEndTime;
    /** The edited length in ms. */
    public long duration;
    public boolean generating;
    public boolean reverseEnabled;
    public long playTime;

    public VideoEditerSDK(Context context) {
        // The application context is kept, so the editer and the info reader hold no activity.
        this.context = context.getApplicationContext();
        editer = new TXVideoEditer(this.context);
    }

    public TXVideoEditer getEditer() {
        return editer;
    }

    /** The video's info, read once from its file. */
    public TXVideoEditConstants.TXVideoInfo getVideoInfo() {
        if (videoInfo == null && videoPath != null) {
            videoInfo = TXVideoInfoReader.getInstance(context).getVideoFileInfo(videoPath);
        }
        return videoInfo;
    }

    public void setCutTime(long start, long end) {
        cutStartTime = start;
        cutEndTime = end;
        // The range is stored for getVideoDuration and also given to the editer for playback and
        // output.
        editer.setCutFromTime(start, end);
    }

    /** The cut's length, or the whole video's. */
    public long getVideoDuration() {
        // A cut of 1000..6000 gives 5000; an unset or inverted cut falls back to the file's
        // duration, or to 0 if no info can be read.
        if (cutEndTime > cutStartTime) {
            return cutEndTime - cutStartTime;
        }
        return getVideoInfo() == null ? 0 : getVideoInfo().duration;
    }

    public void setReverseEnabled(boolean enabled) {
        reverseEnabled = enabled;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void release() {
        thumbnailList.clear();
        videoInfo = null;
    }
}
