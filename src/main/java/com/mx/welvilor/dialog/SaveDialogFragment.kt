/*
 * Shows a small dialog with save, not-interested and report actions for one feed item. newInstance
 * packs the item, source type, position and from-stack into arguments, and onViewCreated reads
 * them back before it wires the buttons. Save checks the connection and then requests storage
 * permission under request code 1. It then reuses a cached file or launches DownloadActivity for a
 * result, and onActivityResult records the finished download and dismisses. Report needs a
 * logged-in, unblocked user. The not-interested row appears only for fromType 1, and the viewer's
 * own items hide both report and not-interested.
 */
package com.mx.welvilor.dialog

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

import com.mx.welvilor.activity.DownloadActivity
import com.mx.welvilor.download.DownloadRecorder
import com.mx.welvilor.fcm.FcmHelper
import com.mx.welvilor.LoginPromptHelper
import com.mx.welvilor.fragment.BaseDialogFragment
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.utils.DialogUtils
import com.mx.welvilor.network.DownloadCache
import com.mx.welvilor.network.RequestApi
import com.mx.welvilor.stats.ActionRecorder
import com.mx.welvilor.u.AppDirs
import com.mx.welvilor.utils.EventReporter
import com.mx.welvilor.utils.NetworkUtils2
import com.mx.welvilor.utils.PermissionsUtil
import com.mx.welvilor.utils.ToastUtils
import com.torvitec.login.open.UserManager
import com.next.innovation.takatak.R

class SaveDialogFragment : BaseDialogFragment() {
    companion object {
        /**
         * The bundle keys here must match the ones read in onViewCreated.
         */
        fun newInstance(feedItem: FeedItem?, fromType: Int, position: Int, fromStack: FromStack?): SaveDialogFragment {
            val args: Bundle = Bundle()
            args.putParcelable("feedItem", feedItem)
            args.putInt("fromType", fromType)
            args.putInt("position", position)
            FromStack.putToBundle(args, fromStack)
            var fragment = SaveDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * These -1 values hold only until onViewCreated copies the arguments over them.
     */
    private var fromType = -1
    private var feedItem: FeedItem? = null
    private var position = -1
    private var notLikeListener: View.OnClickListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_save, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the arguments exist but lack a key, getInt gives 0, not the -1 default.
        arguments?.let {
            feedItem = it.getParcelable<FeedItem>("feedItem")
            position = it.getInt("position")
            fromType = it.getInt("fromType")
        }
        view.findViewById<AppCompatTextView>(R.id.save_tv).setOnClickListener {
            // When offline, the dialog just closes without a message and without starting a
            // download.
            if (!NetworkUtils2.isConnected()) {
                DialogUtils.dismiss(parentFragmentManager, this)
            } else {
                requestWritePermission()
            }
        }

        view.findViewById<AppCompatTextView>(R.id.not_like_tv).setOnClickListener {
            // The host's listener runs before the dismiss; if none was set, the tap only closes
            // the dialog.
            notLikeListener?.onClick(it)
            DialogUtils.dismiss(parentFragmentManager, this)
        }

        view.findViewById<AppCompatTextView>(R.id.report_tv).setOnClickListener {
            if (!UserManager.isLogin()) {
                // 弹出登录
                LoginPromptHelper.showLoginDialog(requireActivity(), requireActivity().supportFragmentManager, "login", null, fromType, "reportClick", null, null, fromStack())
                DialogUtils.dismiss(parentFragmentManager, this)
                return@setOnClickListener
            }
            // A blocked user gets a toast instead of the report dialog, and the dialog closes in
            // both cases.
            if (!NetworkUtils2.isUserBlocked()) {
                com.mx.welvilor.dialog.ReportDialog(
                    requireActivity(),
                    feedItem?.id,
                ) {
                    // The value the report dialog passes back is sent together with the
                    // publisher's id.
                    RequestApi.report(it, feedItem?.publisher?.id)
                }.show()
            } else {
                ToastUtils.show(R.string.user_blocked_tips)
            }
            DialogUtils.dismiss(parentFragmentManager, this)
        }

        // For any other source the not-interested row and the divider above it are hidden.
        if (fromType != 1) {
            view.findViewById<AppCompatTextView>(R.id.not_like_tv).visibility = View.GONE
            view.findViewById<View>(R.id.divide_line1).visibility = View.GONE
        }

        // Without stored user info this check is skipped, so every row stays visible.
        UserManager.getUserInfo()?.let {
            if (TextUtils.equals(it.getId(), feedItem?.publisher?.id)) {
                view.findViewById<AppCompatTextView>(R.id.report_tv).visibility = View.GONE
                view.findViewById<AppCompatTextView>(R.id.not_like_tv).visibility = View.GONE
                view.findViewById<View>(R.id.divide_line).visibility = View.GONE
                view.findViewById<View>(R.id.divide_line1).visibility = View.GONE
            }
        }
    }

    private fun requestWritePermission() {
        // A grant can arrive through this callback or through onRequestPermissionsResult below,
        // and both paths end in saveVideo.
        PermissionsUtil.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), false, 1,
            object : PermissionsUtil.EmptyPermissionCallback() {
                override fun onGranted() {
                    saveVideo()
                }
            })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only request code 1 is handled; a denial opens the storage explanation dialog with the
        // save-specific text.
        if (requestCode == 1) {
            PermissionsUtil.onRequestPermissionsResult(permissions, grantResults, object : PermissionsUtil.ResultCallback {
                override fun onGranted() {
                    saveVideo()
                }

                override fun onDenied(permissions: Array<String>) {
                    PermissionsUtil.showStorageDialog(requireActivity(), getString(R.string.save_video_permission_desc), fromStack(), null)
                }
            })
        }
    }

    private fun saveVideo() {
        // The url falls back to an empty string when the item or its play info is missing, and the
        // cache is searched only in the app video directory.
        val url = feedItem?.appropriatePlayInfo?.url ?: ""
        val destPath = DownloadCache.getInstance().findFile(url, AppDirs.appVideoDir())
        // The save is recorded before it is known whether a file exists or the download will
        // succeed.
        FcmHelper.getInstance().recordSave(fromType, feedItem, false)
        // An existing cached file skips the download and closes the dialog at once.
        if (destPath != null && destPath.isFile) {
            ToastUtils.show(R.string.video_saved_to_my_downloads)
            DialogUtils.dismiss(parentFragmentManager, this)
        } else {
            val intent = Intent(requireActivity(), DownloadActivity::class.java).apply {
                putExtra("url", url)
                putExtra("dirType", "Video")
            }
            // Request code 2 is not checked in onActivityResult; only the result code decides the
            // outcome there.
            startActivityForResult(intent, 2)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelling or any other non-OK result leaves the dialog open without a message.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // The exact file path is preferred and the folder path is the fallback. When both are
        // empty the user sees a failure toast and the dialog stays open.
        var downloadedFilePath: String? = data?.getStringExtra("savePath")
        if (downloadedFilePath.isNullOrEmpty()) {
            downloadedFilePath = data?.getStringExtra("folderPath")
        }
        if (downloadedFilePath.isNullOrEmpty()) {
            ToastUtils.show(R.string.download_failed)
            return
        }
        // After a successful download it reports the event, records the item id in both recorders,
        // then toasts and dismisses.
        EventReporter.reportVideoDownload(feedItem, fromType, position, false, fromStack())
        DownloadRecorder.record(feedItem?.id)
        ActionRecorder.record(feedItem?.id, "download")
        ToastUtils.show(R.string.video_saved_to_my_downloads)
        DialogUtils.dismiss(parentFragmentManager, this)
    }

    /**
     * The listener lives only in this field and not in the arguments, so a fragment recreated by
     * the system has none until the host sets it again.
     */
    fun setNotLikeListener(listener: View.OnClickListener?) {
        notLikeListener = listener
    }
}
