/*
 * Runs a new video upload as a Command sent through CommandDispatcher and executed against
 * HomeFragment. It marks the upload on App, shows progress over the feed and uploads with
 * ShootUploader. On either outcome it clears the marks, hides the progress and shows a toast.
 */
package com.mx.welvilor.fragment

import android.os.Bundle
import com.mx.welvilor.App
import com.mx.welvilor.k.Command
import com.mx.welvilor.k.CommandDispatcher
import com.mx.welvilor.network.ChannelRequests
import com.mx.welvilor.upload.ShootUploader
import com.mx.welvilor.utils.ToastUtils
import com.next.innovation.takatak.R
import com.tencent.qcloud.ugckit.utils.AlbumSaver

/** The fresh-upload page; only its request is in this copy. */
class FreshUploadFragment {
    /**
     * Posted when a new upload arrives at the home screen, with the publisher's extras (video_path,
     * cover_path, meta, hashtags, duration, save_video, is_edited); the home page runs it: the
     * upload, with its progress over the feed.
     */
    class Request(private val extras: Bundle? = null) : Command<HomeFragment> {
        /**
         * post only hands the command to CommandDispatcher; the work is in execute.
         */
        override fun post() {
            CommandDispatcher.dispatch(this)
        }

        override fun execute(receiver: HomeFragment) {
            // Without extras nothing starts and App's upload state is left untouched.
            val extras = extras ?: return
            val videoPath = extras.getString("video_path")
            val coverPath = extras.getString("cover_path")
            val app = App.getApp()
            // Set before the upload starts and cleared only in finish.
            app.isUploading = true
            app.videoPath = videoPath
            app.coverPath = coverPath
            // 0% is shown at once, before the uploader reports anything.
            receiver.updateUploadProgress(coverPath, 0)
            ShootUploader.withCallback(object : ChannelRequests.UploadCallback() {
                override fun onProgress(progress: Long, max: Long) {
                    // Percent as an integer: 3 of 12 gives 25.
                    receiver.updateUploadProgress(coverPath, (progress * 100 / max).toInt())
                }

                override fun onSucceed(result: Void?) {
                    // The video is kept on the device only when it was chosen and the file is the edited one.
                    if (extras.getBoolean("save_video") && extras.getBoolean("is_edited")) {
                        AlbumSaver.getInstance(app).setOutputProfile(videoPath, extras.getLong("duration"), coverPath)
                        AlbumSaver.getInstance(app).saveVideoToDCIM()
                    }
                    // finish runs after success and failure alike, so App's upload state is reset
                    // in both cases.
                    finish(receiver, R.string.post_video_succeed)
                }

                override fun onFailed(code: Int, message: String?) {
                    finish(receiver, R.string.post_video_failed)
                }
            }).upload(videoPath, coverPath, extras.getString("hashtags"), extras.getString("meta"))
        }

        private fun finish(receiver: HomeFragment, message: Int) {
            App.getApp().isUploading = false
            // Reset to empty strings, not null.
            App.getApp().videoPath = ""
            App.getApp().coverPath = ""
            receiver.hideUploadLayout()
            ToastUtils.show(message)
        }
    }
}
