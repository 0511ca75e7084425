/*
 * Handles the choices made in a detail-page action dialog for one feed item: sharing, saving,
 * copying a link, deleting, reporting, pinning, opening a permission page and two recording flows.
 * Actions that need the video file go through onAction, then downloadWithPermission, which stores
 * the action id in downloadType and asks for storage permission, then runPendingDownload. That
 * step either uses a cached file right away or starts DownloadActivity for a result, using the
 * action id as the request code. onActivityResult then hands the file path to performAction.
 * TRY_TO_FOLLOW adds a camera and microphone permission step that keeps the path in savePath, so
 * each instance tracks one pending action at a time.
 */
package com.mx.welvilor.action

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.text.TextUtils
import android.view.View
import com.mx.quavefen.shortv.videorecord.TCVideoFollowRecordActivity
import com.mx.quavefen.ugckit.module.record.RecordMusicInfo
import com.mx.quavefen.ugckit.utils.ValueCallback
import com.mx.welvilor.App
import com.mx.welvilor.LoginPromptHelper
import com.mx.welvilor.activity.DownloadActivity
import com.mx.welvilor.activity.VideoClipGifActivity
import com.mx.welvilor.activity.VideoPermissionActivity
import com.mx.welvilor.callback.ActionTracker
import com.mx.welvilor.dialog.ReportDialog
import com.mx.welvilor.dp.DeepLinkBuilder
import com.mx.welvilor.dp.DpTracker
import com.mx.welvilor.event.DownloadEvent
import com.mx.welvilor.event.PinChangedEvent
import com.mx.welvilor.event.VideoDeletedEvent
import com.mx.welvilor.fcm.FcmHelper
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.module.PlayInfo
import com.mx.welvilor.network.ApiCallback
import com.mx.welvilor.network.DownloadCache
import com.mx.welvilor.network.RequestApi
import com.mx.welvilor.stats.ActionRecorder
import com.mx.welvilor.utils.ActivityUtils
import com.mx.welvilor.utils.CopyUtil
import com.mx.welvilor.utils.DialogUtils
import com.mx.welvilor.u.AppDirs
import com.mx.welvilor.utils.EventReporter
import com.mx.welvilor.utils.NetworkUtils2
import com.mx.welvilor.utils.PermissionsUtil
import com.mx.welvilor.utils.PreferenceUtils
import com.mx.welvilor.utils.ShareUtils
import com.mx.welvilor.utils.ToastUtils
import com.mx.welvilor.view.LoadingDialog
import com.torvitec.login.open.UserManager
import com.next.innovation.takatak.R
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.io.File
import java.util.HashMap

/**
 * Bound to one feed item and its list position. position is passed back through shareListener
 * callbacks, and fromType tags analytics, the login prompt and the activities this class starts.
 */
open class DetailActionListener(
    protected val feedItem: FeedItem?,
    private val position: Int,
    private val fromType: Int,
    private val shareListener: ActionTracker? = null,
    private val clickListener: View.OnClickListener? = null
) : ActionListener {

    /**
     * Action id kept between the storage permission request and runPendingDownload, because the
     * permission result callback only carries PERMISSION_CODE_SAVE. runPendingDownload resets it
     * to NONE, so each stored value is used once.
     */
    private var downloadType = NONE

    /**
     * Downloaded file path kept across the camera and microphone request for TRY_TO_FOLLOW.
     * onActivityResult also overwrites it, and startRecord clears it.
     */
    private var savePath: String = ""

    companion object {
        // Action ids delivered by ActionType
        private const val NONE = -1
        /**
         * Each id is compared with ActionType.id in onAction. The ids that download also serve as
         * the DownloadActivity request code, which lets onActivityResult resume the same action.
         */
        private const val SHARE_WHATSAPP = 1
        private const val SHARE_FACEBOOK = 2
        private const val SHARE_MESSENGER = 3
        private const val SHARE_MORE = 4
        private const val COPY_LINK = 5
        private const val SAVE_MY_DOWNLOADS = 6
        private const val SHARE_SOHO = 7
        private const val DELETE = 8
        private const val RECORD = 9
        private const val TRY_TO_FOLLOW = 10
        private const val VERIFY_COUNTRY = 11
        private const val REPORT = 12
        private const val PIN = 14
        private const val UNPIN = 15

        // Permission request codes
        private const val PERMISSION_CODE_SAVE = 1
        /**
         * These codes only reach onRequestPermissionsResult. Activity request codes with the same
         * numbers (SHARE_WHATSAPP, SHARE_FACEBOOK) arrive through onActivityResult instead, so the
         * two never meet.
         */
        private const val PERMISSION_CODE_RECORD = 2
    }

    // ───────────────────────────── PERMISSION VIDEO
    private fun handleVideoPermission(fragment: ActionDialogFragment) {

        if (!ActivityUtils.isFragmentAlive(fragment)) return

        // The click is reported before navigating, using the item and publisher ids, either of
        // which may be null.
        EventReporter.videoPermissionClicked(
            feedItem?.id,
            feedItem?.publisher?.id,
            fragment.e1()
        )

        VideoPermissionActivity.start(
            fragment.requireActivity(),
            feedItem,
            fragment.e1()
        )

        // The action dialog closes once the permission page has been started.
        DialogUtils.dismiss(fragment.S(), fragment)
    }

    // ───────────────────────────── REPORT VIDEO
    private fun reportVideo(fragment: ActionDialogFragment) {

        if (!ActivityUtils.isFragmentAlive(fragment)) return

        val activity = fragment.requireActivity()

        // A logged-out user gets the login prompt tagged "reportClick" and the action dialog is
        // closed. No report dialog opens.
        if (!UserManager.isLogin()) {
            LoginPromptHelper.showLoginDialog(
                activity,
                activity.supportFragmentManager,
                "login",
                null,
                fromType,
                "reportClick",
                null,
                null,
                fragment.e1()
            )

            DialogUtils.dismiss(fragment.S(), fragment)
            return
        }

        // A blocked user only sees a toast. This path does not dismiss the action dialog.
        if (NetworkUtils2.isUserBlocked()) {
            ToastUtils.show(R.string.user_blocked_tips)
            return
        }

        // The report dialog gathers the report fields. Its onReport lambda sends them together
        // with the publisher id, which may be null.
        ReportDialog(
            activity,
            feedItem?.id,
            onReport = { params: HashMap<String, Any> ->

                val userId = feedItem?.publisher?.id

                RequestApi.report(params, userId)

            }).show()

        // The action dialog is dismissed as soon as the report dialog shows, without waiting for
        // the report to be sent.
        DialogUtils.dismiss(fragment.S(), fragment)
    }

    // ───────────────────────────── DELETE VIDEO
    private fun deleteVideo(fragment: ActionDialogFragment) {

        if (!ActivityUtils.isFragmentAlive(fragment)) return
        // A missing item or an empty id ends the delete silently, with no toast.
        val item = feedItem ?: return
        if (TextUtils.isEmpty(item.id)) return

        val ctx = fragment
        val activity = ctx.requireActivity()

        // The loading dialog cannot be cancelled, so the user waits for either callback below.
        val progress = LoadingDialog(activity)
        progress.dialog.setCancelable(false)
        progress.show(ctx.getString(R.string.deleting))

        val params = HashMap<String, Any>()
        params["id"] = item.id

        RequestApi.deleteVideo(params, object : ApiCallback<Void?>() {

            override fun onSucceed(v: Void?) {

                // The response can arrive after the fragment is gone, so every UI step is skipped
                // in that case.
                if (!ActivityUtils.isFragmentAlive(ctx)) return

                progress.dismiss()

                EventReporter.videoDeleted(feedItem, ctx.e1())

                // Posts the deleted id to subscribers before the hosting activity is finished.
                VideoDeletedEvent.send(item.id)

                ctx.requireActivity().finish()
            }

            override fun onFailed(code: Int, errMsg: String?) {

                if (!ActivityUtils.isFragmentAlive(ctx)) return

                progress.dismiss()

                ToastUtils.show(R.string.delete_fail)
            }
        })
    }

    // ───────────────────────────── DOWNLOAD FLOW
    private fun downloadWithPermission(
        fragment: ActionDialogFragment,
        type: ActionType
    ) {
        // When offline nothing happens and the action dialog stays open.
        if (!NetworkUtils2.isConnected()) return

        // Must be set before the request, since the grant can come back later through
        // onRequestPermissionsResult.
        downloadType = type.id

        PermissionsUtil.requestPermissions(
            fragment,
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            false,
            PERMISSION_CODE_SAVE,
            object : PermissionsUtil.EmptyPermissionCallback() {
                // When the callback reports a grant at once, the download starts directly.
                // Otherwise the outcome comes through onRequestPermissionsResult with
                // PERMISSION_CODE_SAVE.
                override fun onGranted() {
                    runPendingDownload(fragment)
                }
            })
    }

    // ───────────────────────────── MAIN ACTION
    override fun onAction(fragment: ActionDialogFragment?, type: ActionType?) {
        if (fragment == null || type == null) return
        if (!ActivityUtils.isFragmentAlive(fragment)) return
        val item = feedItem
        // An item with verifyStatus 0 blocks every action except DELETE. For example, choosing
        // REPORT on such an item only shows the processing toast. A null item skips this check.
        if (item != null && item.verifyStatus == 0 && type.id != DELETE) {
            ToastUtils.show(R.string.video_processing_tips)
            return
        }
        val actionId = type.id
        when (actionId) {
            SHARE_WHATSAPP -> {
                // The three app-specific shares only go ahead when that app is installed.
                // Otherwise the tap does nothing.
                if (ShareUtils.isWhatsAppInstalled(App.getContext())) {
                    downloadWithPermission(fragment, type)
                }
            }
            SHARE_FACEBOOK -> {
                if (ShareUtils.isFacebookInstalled(App.getContext())) downloadWithPermission(fragment, type)
            }
            SHARE_MESSENGER -> {
                if (ShareUtils.isMessengerInstalled(App.getContext())) downloadWithPermission(fragment, type)
            }
            // SHARE_MORE, SAVE_MY_DOWNLOADS and RECORD need no app check and go straight to the
            // download flow.
            SHARE_MORE -> downloadWithPermission(fragment, type)
            COPY_LINK -> openDeepLink(fragment)
            SAVE_MY_DOWNLOADS -> downloadWithPermission(fragment, type)
            SHARE_SOHO -> {
                // The external click listener receives a null view, then the dialog closes.
                clickListener?.onClick(null)
                DialogUtils.dismiss(fragment.S(), fragment)
            }
            DELETE -> confirmDelete(fragment)
            RECORD -> downloadWithPermission(fragment, type)
            TRY_TO_FOLLOW -> {
                val app = App.getApp()
                // Follow recording is refused while an upload is running, before any event is
                // reported.
                if (app.isUploading) {
                    ToastUtils.show(R.string.upload_on_going)
                    return
                }

                EventReporter.tryToFollowClicked(
                    fromType,
                    feedItem?.id,
                    feedItem?.publisher?.id,
                    fragment.e1()
                )

                downloadWithPermission(fragment, type)
            }
            VERIFY_COUNTRY -> handleVideoPermission(fragment)
            REPORT -> reportVideo(fragment)
            // PIN and UNPIN share one method. The flag picks the limit check and the value sent to
            // the server.
            PIN -> togglePin(fragment, true)
            UNPIN -> togglePin(fragment, false)
        }
    }

    // ───────────────────────────── PERFORM ACTION
    private fun performAction(fragment: ActionDialogFragment, type: Int, path: String) {

        // Final step once a local file path exists. Ids with no branch here, such as NONE, fall
        // through to the dismissal at the end.
        when (type) {

            SHARE_WHATSAPP ->
                ShareUtils.shareToWhatsApp(fragment.requireActivity(), path, "video/*")

            SHARE_FACEBOOK ->
                ShareUtils.shareToFacebook(fragment.requireActivity(), path, "video/*", null)

            SHARE_MESSENGER ->
                ShareUtils.shareToMessenger(fragment.requireActivity(), path, "video/*")

            SHARE_MORE ->
                ShareUtils.shareFile(fragment.requireActivity(), null, File(path), "video/*", null)

            // The file is already saved, so saving only posts the event, records the action, shows
            // a toast and notifies shareListener.
            SAVE_MY_DOWNLOADS -> {
                DownloadEvent.send(feedItem?.id)
                ActionRecorder
                    .record(feedItem?.id, "download")
                ToastUtils.show(R.string.video_saved_to_my_downloads)
                shareListener?.onDownloaded(position)
            }

            RECORD -> {

                val intent = Intent(
                    fragment.requireActivity(),
                    VideoClipGifActivity::class.java
                )

                // The item id extra is only added when the item exists. The file itself goes in as
                // the intent data URI.
                feedItem?.let {
                    intent.putExtra("item_id", it.id)
                }

                intent.data = Uri.fromFile(File(path))
                intent.putExtra("from_type", fromType)

                fragment.requireActivity().startActivity(intent)
            }

            // TRY_TO_FOLLOW continues into the camera and microphone request. The dialog stays
            // open because startRecord dismisses it later.
            TRY_TO_FOLLOW -> requestRecordPermission(fragment, path)
        }

        // The four share ids also record a "share" action, report the chosen share label and
        // notify shareListener.
        if (type == SHARE_WHATSAPP ||
            type == SHARE_MESSENGER ||
            type == SHARE_FACEBOOK ||
            type == SHARE_MORE) {
            ActionRecorder
                .record(feedItem?.id, "share")
            EventReporter.shareClicked(
                feedItem,
                fromType,
                getShareText(fragment, type),
                fragment.e1()
            )

            shareListener?.onShared(position)
        }

        // Every other id closes the dialog here.
        if (type != TRY_TO_FOLLOW) {
            DialogUtils.dismiss(fragment.S(), fragment)
        }
    }

    // ───────────────────────────── RECORD FLOW
    private fun requestRecordPermission(
        fragment: ActionDialogFragment,
        path: String
    ) {
        // The path must be stored because a later onRequestPermissionsResult receives no path.
        savePath = path

        PermissionsUtil.requestPermissions(
            fragment,
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
            ),
            false,
            PERMISSION_CODE_RECORD,
            object : PermissionsUtil.EmptyPermissionCallback() {
                override fun onGranted() {
                    startRecord(fragment, path)
                }
            })
    }

    // ───────────────────────────── PERMISSION RESULT
    override fun onRequestPermissionsResult(
        fragment: ActionDialogFragment?,
        requestCode: Int,
        permissions: Array<String>?,
        grantResults: IntArray?
    ) {

        if (!ActivityUtils.isFragmentAlive(fragment)) return

        if (requestCode == PERMISSION_CODE_SAVE) {

            PermissionsUtil.onRequestPermissionsResult(
                permissions,
                grantResults,
                object : PermissionsUtil.ResultCallback {
                    override fun onGranted() {
                        // A storage grant resumes the action kept in downloadType.
                        runPendingDownload(fragment!!)
                    }

                    override fun onDenied(permissions: Array<String>) {
                        // A storage denial shows the explanation dialog, and downloadType keeps
                        // its value until the next runPendingDownload.
                        PermissionsUtil.showStorageDialog(
                            fragment!!.requireActivity(),
                            fragment.getString(R.string.save_video_permission_desc),
                            fragment.e1(),
                            null
                        )
                    }
                })

        } else if (requestCode == PERMISSION_CODE_RECORD) {

            // An empty savePath means no follow recording is pending, so the result is ignored.
            if (TextUtils.isEmpty(savePath)) return

            PermissionsUtil.onRequestPermissionsResult(
                permissions,
                grantResults,
                object : PermissionsUtil.ResultCallback {
                    override fun onGranted() {
                        startRecord(fragment!!, savePath)
                    }

                    override fun onDenied(permissions: Array<String>) {
                        PermissionsUtil.showRecordPermissionDialog(
                            fragment!!.requireActivity(),
                            fragment.e1(),
                            null
                        )
                    }
                })
        }
    }

    // ───────────────────────────── ACTIVITY RESULT
    override fun onActivityResult(
        fragment: ActionDialogFragment?,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {

        // A cancelled or failed download, or a dead fragment, ends here without a message.
        if (!ActivityUtils.isFragmentAlive(fragment) || resultCode != Activity.RESULT_OK) return

        // The "savePath" extra is used first, then "folderPath". If both are missing or empty, a
        // failure toast is shown.
        savePath = data?.getStringExtra("savePath") ?: ""

        if (savePath.isEmpty()) {
            savePath = data?.getStringExtra("folderPath") ?: ""
        }

        if (savePath.isEmpty()) {
            ToastUtils.show(R.string.download_failed)
            return
        }

        // The flag is true only for the four share request codes. SAVE_MY_DOWNLOADS, RECORD and
        // TRY_TO_FOLLOW report false.
        val success =
            requestCode == SHARE_MORE ||
                    requestCode == SHARE_FACEBOOK ||
                    requestCode == SHARE_MESSENGER ||
                    requestCode == SHARE_WHATSAPP

        EventReporter.reportVideoDownload(
            feedItem,
            fromType,
            position,
            success,
            fragment?.e1()
        )

        // The request code is the action id that openDownloadPage passed to
        // startActivityForResult.
        performAction(
            fragment!!,
            requestCode,
            savePath
        )
    }

    // ───────────────────────────── OTHERS
    private fun openDeepLink(fragment: ActionDialogFragment) {

        // The detail deep link carries the item id and type as query parameters.
        val url = Uri.parse("exampleapp://app.example/page/detail")
            .buildUpon()
            .appendQueryParameter("id", feedItem?.id)
            .appendQueryParameter("type", feedItem?.type)
            .toString()

        // The link metadata uses the item id as u_code and carries the detail link under af_dp.
        val meta = DeepLinkBuilder.create("v.app.example")
        meta.setType("deeplink")
        meta.addParam("u_code", feedItem?.id)
        meta.addParam("af_dp", url)

        // The link is generated asynchronously. The result goes to ClipboardCallback, and the
        // dialog stays open until then.
        DpTracker.getInstance().generate(meta, ClipboardCallback(fragment))
    }

    // Copies the generated link to the clipboard and closes the dialog
    private class ClipboardCallback(private val fragment: ActionDialogFragment) :
        ValueCallback<String?> {

        override fun onCallback(value: String?) {

            // An empty result is ignored, so nothing is copied and the dialog stays open.
            if (value.isNullOrEmpty()) return
            if (!ActivityUtils.isFragmentAlive(fragment)) return

            CopyUtil.copy(App.getContext(), value)

            DialogUtils.dismiss(fragment.S(), fragment)
        }
    }

    /**
     * Starts the download for a result, with the action id as the request code. The "Video" and
     * "Temp" dirType values match the two folders runPendingDownload searches, appVideoDir and
     * tempDir.
     */
    private fun openDownloadPage(fragment: ActionDialogFragment, type: Int, url: String) {
        if (!ActivityUtils.isFragmentAlive(fragment)) {
            return
        }
        val intent = Intent(fragment.F(), DownloadActivity::class.java)
        intent.putExtra("url", url)
        if (type != TRY_TO_FOLLOW) {
            intent.putExtra("dirType", "Video")
        } else {
            intent.putExtra("dirType", "Temp")
        }
        fragment.startActivityForResult(intent, type)
    }

    private fun runPendingDownload(fragment: ActionDialogFragment) {
        // Reads and clears the pending id before the liveness check, so a dead fragment still uses
        // it up.
        val type = downloadType
        downloadType = NONE
        if (!ActivityUtils.isFragmentAlive(fragment)) {
            return
        }
        val url =
            if (type != TRY_TO_FOLLOW) feedItem?.appropriatePlayInfo?.url else feedItem?.defaultPlayInfo?.url
        val tempPath = url ?: ""
        val videoFile: File? = if (type != TRY_TO_FOLLOW) {
            DownloadCache.getInstance().findFile(tempPath, AppDirs.appVideoDir())
        } else {
            DownloadCache.getInstance().findFile(tempPath, AppDirs.tempDir())
        }
        // A cached regular file skips the download page and runs the action right away.
        if (videoFile != null && videoFile.isFile) {
            val path = videoFile.absolutePath
            performAction(fragment, type, path)
        } else {
            // noticeDownload is true only for the four share ids. It is passed to recordSave
            // before the download page opens.
            val noticeDownload =
                type == SHARE_MORE || type == SHARE_FACEBOOK || type == SHARE_MESSENGER || type == SHARE_WHATSAPP
            FcmHelper.getInstance().recordSave(fromType, feedItem, noticeDownload)
            openDownloadPage(fragment, type, tempPath)
        }
    }

    private fun confirmDelete(fragment: ActionDialogFragment) {
        if (!ActivityUtils.isFragmentAlive(fragment)) {
            return
        }
        val resources: Resources = fragment.resources
        // The delete only runs after the positive button. The negative button just closes the
        // alert.
        AlertDialog.Builder(fragment.requireActivity(), R.style.AlertPurpleButtonTheme)
            .setTitle(resources.getString(R.string.delete_video))
            .setMessage(resources.getString(R.string.sure_to_delete_video))
            .setPositiveButton(
                resources.getString(R.string.yes_delete)
            ) { _: DialogInterface?, _ -> deleteVideo(fragment) }
            .setNegativeButton(resources.getString(R.string.no), null)
            .create()
            .show()
    }

    private fun startRecord(fragment: ActionDialogFragment, path: String) {
        // Cleared first, so a later permission result ignores this path even when the fragment has
        // died.
        savePath = ""
        if (!ActivityUtils.isFragmentAlive(fragment)) {
            return
        }
        // With no default play info, an empty PlayInfo supplies the width and height given to the
        // recorder.
        val playInfo: PlayInfo = feedItem?.defaultPlayInfo ?: PlayInfo("")
        val musicInfo = RecordMusicInfo.of(
            feedItem?.audio?.id,
            feedItem?.audio?.name
        )
        TCVideoFollowRecordActivity.start(
            fragment.requireActivity(), path, feedItem?.id,
            musicInfo, feedItem?.publisher?.takaId, playInfo.width, playInfo.height, fragment.e1()
        )
        DialogUtils.dismiss(fragment.S(), fragment)
    }

    private fun togglePin(fragment: ActionDialogFragment, isPin: Boolean) {
        // The limit defaults to 3 and the used count to 0. For example, total 3 and used 3 makes a
        // pin show the limit toast with 3 and close the dialog without a request. Unpinning skips
        // this check.
        val preference = PreferenceUtils.getInt(App.getContext(), "pin_total", 3)
        val used = PreferenceUtils.getInt(App.getContext(), "pin_count", 0)
        if (isPin) {
            if (used >= preference) {
                ToastUtils.show(fragment.getString(R.string.pin_limit_tips, preference))
                DialogUtils.dismiss(fragment.S(), fragment)
                return
            }
        }

        EventReporter.pinClicked(if (isPin) 1 else 0)

        RequestApi.pinVideo(
            feedItem?.id,
            if (isPin) 1 else 0,
            object : ApiCallback<JSONObject?>() {
                override fun onSucceed(data: JSONObject?) {
                    // A status of 0 means success. A non-empty error_msg from the server replaces
                    // the default toast text in every branch.
                    val msg = data?.optString("error_msg")
                    if (data != null && data.optInt("status") == 0) {
                        if (isPin) {
                            feedItem?.pin = 1
                            // used was read before the request, so the new count is that value
                            // plus one. For example, 1 becomes 2. Unpinning writes used minus one,
                            // but never below 0.
                            PreferenceUtils.putInt(
                                App.getContext(),
                                "pin_count",
                                used + 1
                            )
                            ToastUtils.show(
                                if (msg != null && msg.isNotEmpty()) msg else App.getContext()
                                    .getString(
                                        R.string.pinned_to_top
                                    )
                            )
                        } else {
                            feedItem?.pin = 0
                            PreferenceUtils.putInt(
                                App.getContext(),
                                "pin_count",
                                if (used > 0) used - 1 else 0
                            )
                            ToastUtils.show(
                                if (msg != null && msg.isNotEmpty()) msg else App.getContext()
                                    .getString(
                                        R.string.pin_to_top_cancelled
                                    )
                            )
                        }
                        // PinChangedEvent is posted only after a successful change, carrying the
                        // updated item.
                        EventBus.getDefault().post(PinChangedEvent(feedItem))
                    } else {
                        ToastUtils.show(
                            if (msg != null && msg.isNotEmpty()) msg else App.getContext()
                                .getString(
                                    R.string.failed
                                )
                        )
                    }
                }

                override fun onFailed(code: Int, msg: String?) {
                    ToastUtils.show(R.string.failed)
                }
            })
        // The dialog closes right after sending, so the callbacks use the application context
        // rather than the fragment.
        DialogUtils.dismiss(fragment.S(), fragment)
    }

    /**
     * Gives the share label for analytics. Ids without a label return an empty string.
     */
    private fun getShareText(fragment: ActionDialogFragment, type: Int): String {
        return when (type) {
            SHARE_WHATSAPP -> fragment.getString(R.string.share_more_whatsapp)
            SHARE_FACEBOOK -> fragment.getString(R.string.share_more_facebook)
            SHARE_MESSENGER -> fragment.getString(R.string.share_more_messenger)
            SHARE_MORE -> fragment.getString(R.string.share_more_more)
            COPY_LINK -> fragment.getString(R.string.share_more_copy_link)
            else -> ""
        }
    }
}
