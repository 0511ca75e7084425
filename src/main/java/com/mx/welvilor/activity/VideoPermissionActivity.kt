/*
 * Lets the owner of a video change who can view it and whether duets and comments are allowed.
 * onCreate reads the FeedItem from the intent, sets the two switches from its fields and fills a
 * list of privacy options whose selection mirrors viewPrivacy. A tap on an option reaches
 * onItemClick through VideoItemBinder, which either unpins the video first or sends the change
 * through updatePermission. updatePermission posts the changed fields with the video id; on
 * success its callback writes them back into feedItem, refreshes the matching controls, reports
 * analytics and posts a VideoUpdateEvent. The same map is both request body and record of what
 * changed.
 */
package com.mx.welvilor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.main.click.ItemClickHelper
import com.app.main.click.ItemClickListener
import com.mx.welvilor.network.ApiUrls
import app.base.core.common.HashTagResponseCallback
import app.shared.core.ui.NavigationBackListener
import com.mx.welvilor.network.HttpClient
import com.mx.welvilor.event.VideoUpdateEvent
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.n.AnalyticsEvent
import com.mx.welvilor.network.RequestApi
import com.mx.welvilor.utils.ActivityUtils
import com.mx.welvilor.utils.AppUtils
import com.mx.welvilor.view.LoadingDialog
import com.app.main.ui.CommentSwitchTouchListener
import com.app.main.ui.DuetSwitchTouchListener
import com.app.main.ui.PinStatusCallback
import com.app.shared.video.privacy.binder.VideoItemBinder
import com.app.shared.video.privacy.model.PrivacyOption
import com.app.shared.video.request.CommentPrivacyRequest
import com.mx.welvilor.module.FeedItem
import com.next.innovation.takatak.R
import core.tracking.event.report.EventTracker
import me.drakeet.multitype.MultiTypeAdapter

/**
 * Video permission for view, comment and duet
 */
class VideoPermissionActivity : ActivityBase(), ItemClickListener {
    var adapter: MultiTypeAdapter? = null
    /**
     * Shown before each network call and dismissed in both callbacks.
     */
    var loadingDialog: LoadingDialog? = null
    /**
     * Built once from resources and reused, only its selected flags changing.
     */
    var privacyOptions: ArrayList<PrivacyOption>? = null
    /**
     * The video being edited; updated in place after each successful change.
     */
    var feedItem: FeedItem? = null

    companion object {
        @JvmStatic
        fun start(activity: Activity, feedItem: FeedItem?, fromStack: FromStack?) {
            val intent = Intent(activity, VideoPermissionActivity::class.java)
            intent.putExtra("feedItem", feedItem)
            FromStack.putToIntent(intent, fromStack)
            activity.startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_permission)
        // The layout is already set, so an intent without a FeedItem closes right after inflation.
        if (intent == null) {
            finish()
            return
        }
        feedItem = intent.getParcelableExtra("feedItem")
        if (feedItem == null) {
            finish()
            return
        }
        setSupportActionBar(findViewById(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(
            NavigationBackListener(
                this
            )
        )
        loadingDialog = LoadingDialog(this)
        // The switches get touch listeners that take this activity, not click listeners.
        findViewById<SwitchCompat>(R.id.allow_duet_switch).setOnTouchListener(
            DuetSwitchTouchListener(this)
        )
        findViewById<SwitchCompat>(R.id.switch_comments).setOnTouchListener(
            CommentSwitchTouchListener(this)
        )
        // The duet switch is on only for allowDuet 1; the comment switch is on only for
        // commentPrivacy 0.
        findViewById<SwitchCompat>(R.id.allow_duet_switch).isChecked =
            feedItem != null && feedItem!!.allowDuet == 1
        findViewById<SwitchCompat>(R.id.switch_comments).isChecked =
            feedItem != null && feedItem!!.commentPrivacy == 0
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(this)
        adapter = MultiTypeAdapter()
        // Passing this activity as the ItemClickListener routes option taps back to onItemClick.
        adapter!!.register(
            PrivacyOption::class.java,
            VideoItemBinder("video", this)
        )
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        refreshPrivacyOptions(feedItem?.viewPrivacy)
    }

    override fun onItemClick(item: Any?, action: Int) {
        // The click's action is the tapped option's index, used directly as the new viewPrivacy.
        if (item as PrivacyOption? != null) {
            // Tapping the option already in force sends nothing.
            if (feedItem == null || feedItem!!.viewPrivacy != action) {
                // Choosing option 2 on a pinned video (pin 1) first asks the server to set pin to
                // 0 with PinStatusCallback, without sending viewPrivacy here.
                if (action == 2 && feedItem != null && feedItem!!.pin == 1) {
                    if (loadingDialog != null) {
                        loadingDialog!!.show()
                    }
                    RequestApi.pinVideo(feedItem?.id, 0, PinStatusCallback(this))
                } else {
                    // Example: viewPrivacy 0 and option 1 tapped gives {viewPrivacy=1}, then
                    // videoId is added before posting.
                    val b = HashMap<String, Any?>()
                    b["viewPrivacy"] = action
                    updatePermission(b)
                }
            }
        }
    }

    override fun onItemAction(item: Any, action: Int) {
        ItemClickHelper.dispatch(this, item, action)
    }

    fun refreshPrivacyOptions(position: Int?) {
        // Titles and subtitles are paired by index, so the two arrays must be the same length or
        // the subtitle lookup throws.
        if (privacyOptions == null || privacyOptions!!.isEmpty()) {
            val titles = resources.getStringArray(R.array.array_video_privacy_title)
            val subtitles = resources.getStringArray(R.array.array_video_privacy_subtitle)
            privacyOptions = ArrayList()
            for (i in titles.indices) {
                val o = PrivacyOption(titles[i], subtitles[i])
                // Only the option whose index equals position is selected; a null position selects
                // none. Example: position 2 selects the third option.
                o.selected = i == position
                privacyOptions!!.add(o)
            }
        } else {
            val size = privacyOptions!!.size
            for (i in 0 until size) {
                val o = privacyOptions!![i]
                // Later calls keep the same objects and just move the selected flag.
                o.selected = i == position
            }
        }
        if (adapter != null) {
            adapter!!.items = privacyOptions!!
        }
        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        }
    }

    fun updatePermission(b: HashMap<String, Any?>) {
        if (loadingDialog != null) {
            loadingDialog!!.show()
        }
        // The id is read now, before the request goes out.
        val vid = feedItem?.id
        val callback = object : HashTagResponseCallback {
            override fun onSucceed(data: Any?) {
                // The callback may arrive after the screen closed, so a dead activity gets no UI
                // updates.
                if (!ActivityUtils.isActivityAlive(this@VideoPermissionActivity)) {
                    return
                }
                if (loadingDialog != null) {
                    loadingDialog!!.dismiss()
                }
                // allowDuet and viewPrivacy are handled as exclusive cases, while commentPrivacy
                // is checked separately afterwards.
                if (b.containsKey("allowDuet")) {
                    findViewById<SwitchCompat>(R.id.allow_duet_switch).isEnabled = true
                    if (feedItem != null) {
                        // The cast needs callers to put an Int under this key; other value types
                        // throw here.
                        feedItem!!.allowDuet = b["allowDuet"] as Int
                    }
                    val checked = feedItem != null && feedItem!!.allowDuet == 1
                    findViewById<SwitchCompat>(R.id.allow_duet_switch).isChecked = checked
                    val itemId = feedItem?.id
                    val authorId = feedItem?.publisher?.id
                    val status = if (checked) "on" else "off"
                    val fromStack = fromStack()
                    EventTracker.createEvent(
                        "duetAllowedSwitch",
                        "itemID",
                        itemId,
                        "publisherID",
                        authorId
                    ).put("status", status)
                        .put("fromstack", fromStack?.toString())
                        .report(true)
                    VideoUpdateEvent(feedItem).post()
                } else if (b.containsKey("viewPrivacy")) {
                    if (feedItem != null) {
                        feedItem!!.viewPrivacy = b["viewPrivacy"] as Int
                    }
                    // 0, 1 and 2 map to public, friends and private; any other value or a null
                    // feedItem reports an empty status.
                    val statusStr = when (feedItem?.viewPrivacy) {
                        0 -> "public"
                        1 -> "friends"
                        2 -> "private"
                        else -> ""
                    }
                    val itemId = feedItem?.id
                    val authorId = feedItem?.publisher?.id
                    val fromStack = fromStack()
                    EventTracker.createEvent(
                        "viewPermissionSwitch",
                        "itemID",
                        itemId,
                        "publisherID",
                        authorId
                    ).put("status", statusStr)
                        .put("fromstack", fromStack?.toString())
                        .report(true)
                    // Reselects the option from the stored value, so the list shows what the
                    // server accepted.
                    refreshPrivacyOptions(feedItem?.viewPrivacy)
                    VideoUpdateEvent(feedItem).post()
                }
                // report of update comment-permission info
                if (b.containsKey("commentPrivacy")) {
                    if (feedItem != null) {
                        feedItem!!.commentPrivacy = b["commentPrivacy"] as Int
                    }
                    findViewById<SwitchCompat>(R.id.switch_comments).isEnabled = true
                    findViewById<SwitchCompat>(R.id.switch_comments).isChecked =
                        feedItem != null && feedItem!!.commentPrivacy == 0

                    // comment switch event
                    val status =
                        if (findViewById<SwitchCompat>(R.id.switch_comments).isChecked) 0 else 1
                    val fromStack = fromStack()
                    AnalyticsEvent.create("commnetPermissionSwitch")
                        .put("status", status)
                        .put("fromstack", fromStack?.toString()).report(true)
                    // comment private switch event
                    val feedId = feedItem?.id
                    // A null feedItem falls back to commentPrivacy 0, though the request is sent
                    // only when the id is non-empty.
                    val cp = feedItem?.commentPrivacy ?: 0
                    if (!TextUtils.isEmpty(feedId)) {
                        CommentPrivacyRequest(feedId!!, cp).send()
                    }
                }
            }

            override fun onFailed(error: Int, msg: String?) {
                if (!ActivityUtils.isActivityAlive(this@VideoPermissionActivity)) {
                    return
                }
                if (loadingDialog != null) {
                    loadingDialog!!.dismiss()
                }
                // On failure feedItem is left as it was; each switch whose field was in the
                // request is only re-enabled, and a toast is shown.
                if (b["allowDuet"] != null) {
                    findViewById<SwitchCompat>(R.id.allow_duet_switch).isEnabled = true
                }
                if (b["commentPrivacy"] != null) {
                    findViewById<SwitchCompat>(R.id.switch_comments).isEnabled = true
                }
                AppUtils.showToast(R.string.failed)
            }
        }
        // Added after the callback is built but before posting, so the server gets the id
        // alongside the changed fields.
        b["videoId"] = vid
        HttpClient.post(ApiUrls.UPDATE_VIDEO_INFO, b, Void::class.java, callback)

    }
}
