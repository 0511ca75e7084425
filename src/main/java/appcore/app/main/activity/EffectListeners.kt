/*
 * Holds the click, download and load listeners of EffectActivity, each reading and writing the
 * activity's fields. The join button asks for the camera and microphone, then calls useEffect. The
 * download listener dismisses the loading dialog, then opens the recorder or shows a tip. The
 * video-list listener and the page header together fill chatEffectBean, which the share button
 * reads to choose between chat sharing and plain sharing.
 */
package appcore.app.main.activity

import android.Manifest
import android.content.Intent
import android.view.View
import b.a.a.b.VideoDownloader
import com.mx.quavefen.shortv.videorecord.TCVideoRecordActivity
import com.mx.welvilor.action.ActionDialog
import com.mx.welvilor.activity.EffectActivity
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.module.ChatEffectBean
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.utils.AppUtils
import com.mx.welvilor.utils.PermissionsUtil
import com.next.innovation.takatak.R
import shared.app.core.activity.FavouriteStatusCallback
import shared.app.core.activity.withLogin
import shared.app.core.feed.VideoListListener
import shared.app.core.share.ChatShareOptions
import shared.app.core.share.ShareDialogOptions
import shared.app.core.share.ShareTarget
import shared.app.im.chat.share.ShareHelper
import java.io.File

/** "Use this effect": with the camera and microphone allowed (request 1), the effect is fetched and used. */
class JoinClickListener(private val activity: EffectActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Request code 1; useEffect is only called from onGranted, so a denial does nothing in
        // this listener.
        PermissionsUtil.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), false, 1,
            object : PermissionsUtil.EmptyPermissionCallback() {
                override fun onGranted() = EffectActivity.useEffect(activity)
            })
    }
}

/** The downloaded effect opens the recorder with it. */
class EffectDownloadSuccessCallback(private val activity: EffectActivity, private val file: File) : Runnable {
    override fun run() {
        activity.loadingDialog?.dismiss()
        // CLEAR_TOP brings a recorder already in the task to the front and closes the activities
        // above it, instead of stacking a second copy.
        val intent = Intent(activity, TCVideoRecordActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtra("effect_id", activity.effectBean?.id)
            .putExtra("effect_path", file.path)
            .putExtra("fromType", 40)
        // Carries the effect page's FromStack over to the recorder.
        FromStack.putToIntent(intent, activity.from())
        activity.startActivity(intent)
    }
}

/** The effect download's outcome: the recorder on success, a tip on failure. */
class EffectDownloadFailCallback(private val activity: EffectActivity) : VideoDownloader.DownloadListener {
    /**
     * Progress is ignored; the loading dialog stays up until success or failure.
     */
    override fun onProgress(url: String, percent: Int) {}

    /**
     * VideoDownloader posts this on the main thread, so the recorder is started from there.
     */
    override fun onSucceed(url: String, file: File) = EffectDownloadSuccessCallback(activity, file).run()

    override fun onFailed(url: String, message: String?) {
        activity.loadingDialog?.dismiss()
        AppUtils.showToast(R.string.use_effect_error_tips)
    }
}

/** The effect's loaded videos; the second of the header and the videos to arrive makes the chat card. */
class EffectFragmentListener(private val activity: EffectActivity) : VideoListListener {
    override fun onVideoListLoaded(total: Long, items: ArrayList<FeedItem>?) {
        activity.feedItems = items
        // If the videos arrive first, only the flag is set and the card is left to the header. If
        // hasTotalViews is already true and the effect is known, the card is made here, a single
        // time.
        if (activity.effectBean != null && activity.chatEffectBean == null && activity.hasTotalViews) {
            activity.chatEffectBean = ChatEffectBean(activity.totalViews, activity.effectBean, items)
        } else {
            activity.hasTotalViews = true
        }
    }
}

/**
 * Keeps the activity's isFavourite in step with the status the callback reports.
 */
class HashTagUserCallback(activity: EffectActivity) : FavouriteStatusCallback(activity, { activity.isFavourite = it })

class IvFavouriteClickListener(private val activity: EffectActivity) : View.OnClickListener {
    // Both favourite views go through withLogin with the "favourite" tag; this one calls
    // toggleFavourite, and the text one calls toggleFavouriteWithIcon.
    override fun onClick(v: View?) = withLogin(activity, "favourite") { EffectActivity.toggleFavourite(activity) }
}

class TvFavouriteClickListener(private val activity: EffectActivity) : View.OnClickListener {
    override fun onClick(v: View?) = withLogin(activity, "favourite") { EffectActivity.toggleFavouriteWithIcon(activity) }
}

/** Shares the effect: by link, and to chat users once the page has loaded its header and videos. */
class ShareClickListener(private val activity: EffectActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The target is the effect id with the type "effect"; a null effectBean gives a null id.
        val target = ShareTarget(activity.effectBean?.id, "effect")
        val chat = activity.chatEffectBean
        // Until the header and the videos have both loaded, chatEffectBean is null and the plain
        // action dialog is used.
        val dialog = if (chat != null) ShareHelper.newChatInstance(ChatShareOptions(chat), target, 4, null, activity.from())
        else ActionDialog.newInstance(ShareDialogOptions(), target, activity.from())
        dialog.show(activity.supportFragmentManager, "actionDialog")
    }
}
