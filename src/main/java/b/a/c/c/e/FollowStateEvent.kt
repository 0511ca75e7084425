/*
 * Every download event is dropped once the activity is no longer alive, so a late download never
 * touches a closed screen.
 */
package b.a.c.c.e

import android.app.Activity
import android.content.Intent
import b.a.a.b.VideoDownloader
import com.mx.quavefen.shortv.faceswap.FaceSwapProcessActivity
import com.mx.welvilor.utils.ActivityUtils
import java.io.File

/**
 * The face swap's video download: it fills the bar from 80 to 100, then answers RESULT_OK with the
 * file's path (extra "video_path") and closes; a failed download shows the generic error.
 */
class FollowStateEvent(private val activity: FaceSwapProcessActivity) : VideoDownloader.DownloadListener {
    override fun onProgress(url: String, percent: Int) {
        // Integer division maps 0..100 onto 80..100: 7 percent gives 81, 50 gives 90, 100 gives
        // 100.
        if (ActivityUtils.isAlive(activity)) activity.binding.progressBar.progress = 80 + percent / 5
    }

    override fun onSucceed(url: String, file: File) {
        if (!ActivityUtils.isAlive(activity)) return
        activity.binding.progressBar.progress = 100
        // The result is set before finish so that the caller receives it.
        activity.setResult(Activity.RESULT_OK, Intent().putExtra("video_path", file.path))
        activity.finish()
    }

    override fun onFailed(url: String, message: String?) {
        if (ActivityUtils.isAlive(activity)) activity.showError(null)
    }
}
