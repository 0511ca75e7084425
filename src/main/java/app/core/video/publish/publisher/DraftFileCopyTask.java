/*
 * As a Runnable, it can copy a draft's video and cover off the main thread.
 */
package app.core.video.publish.publisher;

import com.mx.quavefen.shortv.videopublish.TCVideoPublisherActivity;
import com.tencent.qcloud.ugckit.utils.FileUtils;

/** Copies a draft's video and cover out of Temp to the names the draft keeps. */
public class DraftFileCopyTask implements Runnable {
    private final String videoPath;
    private final String videoTempPath;
    private final String coverTempPath;
    private final String coverPath;

    /**
     * Mind the argument order: destination video, source video, source cover, then destination
     * cover.
     */
    public DraftFileCopyTask(TCVideoPublisherActivity activity, String videoPath, String videoTempPath,
                             String coverTempPath, String coverPath) {
        this.videoPath = videoPath;
        this.videoTempPath = videoTempPath;
        this.coverTempPath = coverTempPath;
        this.coverPath = coverPath;
    }

    @Override
    public void run() {
        // The video is copied before the cover.
        FileUtils.copy(videoTempPath, videoPath);
        FileUtils.copy(coverTempPath, coverPath);
    }
}
