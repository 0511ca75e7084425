/*
 * Callbacks of the sound page: a deep-link lookup that fills an empty header, favourite status and
 * login-gated toggling, and the recording path. A granted storage permission leads to
 * MusicActivity.saveAudio, and a finished download is copied on ThreadUtils' executor. Every
 * download or copy outcome dismisses the loading dialog, and the copy reports back through the
 * main handler.
 */
package shared.app.core.activity

import android.view.View
import b.a.a.b.VideoDownloader
import com.mx.welvilor.activity.MusicActivity
import com.mx.welvilor.module.DeepLinkMaterialResponse
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.n.AnalyticsEvent
import com.mx.welvilor.network.HttpClient
import com.mx.welvilor.u.AppDirs
import com.mx.welvilor.utils.AppUtils
import com.mx.welvilor.utils.PermissionsUtil
import com.next.innovation.takatak.R
import shared.app.core.thread.ThreadUtils
import java.io.File
import java.io.IOException

/** A sound page opened by id: the sound the server names becomes the page's header. */
class DeepLinkCallback(private val activity: MusicActivity) : HttpClient.HttpCallback<DeepLinkMaterialResponse> {
    override fun onSucceed(result: DeepLinkMaterialResponse?) {
        val audio = result?.audio ?: return
        // A destroyed page, or a header already set, ignores the reply, so it never replaces a
        // sound the page already shows.
        if (activity.isDestroyed || activity.feedItem != null) return
        activity.audioBean = audio
        activity.feedItem = FeedItem().apply { this.audio = audio }
        // Both fields are set before the views are built again.
        activity.setupViews()
    }

    override fun onFailed(code: Int, message: String?) {}
}

class FetchAudioCallback(activity: MusicActivity) : FavouriteStatusCallback(activity, {
    activity.isFavourite = it
    /**
     * The audio bean, when already present, carries the status too.
     */
    activity.audioBean?.setFavourite(it)
})

class FavouriteClickListener(private val activity: MusicActivity) : View.OnClickListener {
    override fun onClick(v: View?) = withLogin(activity, "favourite") { MusicActivity.toggleFavourite(activity) }
}

/** With storage allowed, the sound is saved and the recorder opens with it. */
class OpenRecordCallback(private val activity: MusicActivity) : PermissionsUtil.EmptyPermissionCallback() {
    override fun onGranted() = MusicActivity.saveAudio(activity)
}

/** The downloaded sound is saved for the recorder; a failed download closes the dialog with a tip. */
class DownloadCallback(private val activity: MusicActivity) : VideoDownloader.DownloadListener {
    override fun onProgress(url: String, percent: Int) {}

    /**
     * The copy runs on the shared executor, off the thread that reported the download.
     */
    override fun onSucceed(url: String, file: File) = ThreadUtils.executor.execute(SaveAudioTask(activity, file))

    override fun onFailed(url: String, message: String?) {
        activity.getLoadingDialog().dismiss()
        AppUtils.showToast(R.string.failed)
    }
}

/** Copies the sound's file to the app's sounds, then (on the main thread) opens the recorder with it. */
class SaveAudioTask(private val activity: MusicActivity, private val file: File) : Runnable {
    override fun run() {
        // The file is saved under a sounds folder in the temp directory with the same name;
        // overwrite makes a repeat save replace the old copy.
        val saved = File(File(AppDirs.tempDir(), "sounds").apply { mkdirs() }, file.name)
        try {
            file.copyTo(saved, overwrite = true)
        } catch (e: IOException) {
            // The dialog and the toast need the main thread, so a failure is posted there too.
            ThreadUtils.mainHandler.post {
                activity.getLoadingDialog().dismiss()
                AppUtils.showToast(R.string.failed)
            }
            return
        }
        ThreadUtils.mainHandler.post {
            activity.getLoadingDialog().dismiss()
            // The dialog closes even for a destroyed page, but the recorder opens only for a live
            // one.
            if (!activity.isDestroyed) MusicActivity.openVideoRecord(activity, saved.path)
        }
    }
}

/** A row of the sound's share sheet was chosen. */
class ShareCallback(private val activity: MusicActivity) : Runnable {
    override fun run() {
        // A missing origin stack is sent as null.
        AnalyticsEvent.create("audioShareClicked").put("audioID", activity.audioId).put("fromstack", activity.fromStack?.toString()).send()
    }
}
