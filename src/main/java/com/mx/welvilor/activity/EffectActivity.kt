/*
 * Shows one camera effect's detail page: an effect id arrives by intent, the page loads the
 * effect's details over the network and fills in the header, and the user can favourite the effect
 * or start using it. onCreate wires the views and listeners, adds an EffectFragment for the id and
 * calls loadHashTag, whose HashTagLoadCallback copies the loaded fields into effectBean and
 * hashTagBean. Later actions read that shared state, so useEffect depends on a successful load to
 * know the download url. Favourite toggles update the UI and isFavourite before the request, and
 * the two favourite callbacks put the icons back when the request fails.
 */
package com.mx.welvilor.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar

import shared.app.chat.im.send.bar.SendMessageRepository
import com.mx.welvilor.App as App2
import shared.app.core.activity.AppBarOffsetListener
import shared.app.core.activity.BackClickListener
import shared.app.core.activity.BannerClickListener
import shared.app.core.activity.BannerPostAction as BannerPostRunnable
import shared.app.core.activity.ViewFavouriteAction as ChatSnackbarActionListener
import shared.app.core.activity.DescriptionPostAction as DescriptionPostRunnable
import appcore.app.main.activity.EffectDownloadFailCallback
import appcore.app.main.activity.EffectDownloadSuccessCallback
import appcore.app.main.activity.EffectFragmentListener
import appcore.app.main.activity.HashTagUserCallback
import appcore.app.main.activity.IvFavouriteClickListener
import appcore.app.main.activity.JoinClickListener
import shared.app.core.activity.PublisherClickListener
import appcore.app.main.activity.ShareClickListener
import shared.app.core.activity.ToolbarPostTask as ToolbarPostRunnable
import appcore.app.main.activity.TvFavouriteClickListener
import com.mx.welvilor.n.AnalyticsEvent
import com.mx.welvilor.network.ApiUrls
import core.app.base.util.AppEnvironment
import com.mx.welvilor.utils.AppUtils
import shared.app.core.common.HashTagResponseCallback
import com.mx.welvilor.network.HttpClient
import com.mx.welvilor.view.LoadingDialog
import appcore.app.main.fragment.EffectFragment
import com.mx.welvilor.s.ThrottledClickListener as ClickThrottleListener
import shared.app.core.listener.EffectPageHost
import shared.app.core.callback.FavouriteRequestCallback
import com.mx.welvilor.utils.NetworkUtils
import appcore.app.main.store.HashTagStore
import shared.app.core.thread.ThreadUtils
import com.mx.welvilor.utils.ActivityUtils
import com.mx.welvilor.utils.HashTagHelper
import appcore.app.main.utils.PermissionCallback
import shared.app.core.utils.TrackerUtils
import appcore.app.media.effect.download.EffectDownloader
import com.mx.welvilor.ImageLoader
import core.tracking.event.report.EventTracker

import com.google.android.material.appbar.AppBarLayout
import com.makeramen.roundedimageview.RoundedImageView
import com.mx.welvilor.fromstack.From
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.im.chat.ChatActivity
import com.mx.welvilor.module.ChatEffectBean
import com.mx.welvilor.module.EffectBean
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.module.HashTagBean
import com.mx.welvilor.module.PublisherBean
import com.mx.welvilor.module.ResultBean
import com.torvitec.login.open.UserManager
import com.next.innovation.takatak.R

import java.util.ArrayList
import java.util.HashMap

class EffectActivity : ActivityBase(), EffectPageHost {
    companion object {
        const val DEFAULT_FLAGS = 0

        @JvmStatic
        fun launch(activity: Activity?, item: EffectBean?, fromStack: FromStack?) {

            if (!ActivityUtils.isActivityAlive(activity)) {
                return
            }

            val id: String? = item?.id
            if (id.isNullOrEmpty()) {
                return
            }

            if (activity != null) {
                val intent = Intent(activity, EffectActivity::class.java).apply {
                    putExtra("effect", item)
                    FromStack.putToIntent(this, fromStack)
                }
                activity.startActivity(intent)
            }
        }

        @JvmStatic
        fun launchById(activity: Activity?, id: String?, fromStack: FromStack?) {
            val bean = EffectBean().apply {
                this.id = id
            }
            launch(activity, bean, fromStack)
        }

        @JvmStatic
        fun toggleFavourite(activity: EffectActivity) {
            if (activity.isFavourite) {
                val icon = R.drawable.ic_action_unfavourite_small
                activity.findViewById<ImageView>(R.id.iv_favourite).setImageResource(icon)
                val itemId = activity.effectBean?.id
                val fromStack = activity.from()
                AnalyticsEvent.create("favCanceled").apply {
                    EventTracker.putIndex(0, this, "index", "itemType", "effect")
                    put("itemID", itemId)
                    put("source", "effect")
                    put("reason", "action")
                    put("publisherID", "")
                    put("fromstack", fromStack?.toString())
                    report(true)
                }
                // The chosen callback gets its index and itemId from removeFavourite or
                // addFavourite, and the event it reports reads those values back.
                activity.removeFavourite(activity.effectBean?.id, activity.removeFavouriteCallback)
                activity.isFavourite = false
                // The loaded HashTagBean is kept in step so that HashTagStore holds the new
                // favourite flag even before the server confirms it.
                activity.hashTagBean?.apply {
                    isFavorites = 0
                    HashTagStore.save(this)
                }
            } else {
                val icon = R.drawable.ic_action_favourite_small
                activity.findViewById<ImageView>(R.id.iv_favourite).setImageResource(icon)
                val itemId = activity.effectBean?.id
                val fromStack = activity.from()
                AnalyticsEvent.create("favClicked").apply {
                    EventTracker.putIndex(0, this, "index", "itemType", "effect")
                    put("itemID", itemId)
                    put("source", "effect")
                    put("publisherID", "")
                    put("fromstack", fromStack?.toString())
                    report(true)
                }
                activity.addFavourite(activity.effectBean?.id, activity.addFavouriteCallback)
                activity.isFavourite = true
                activity.hashTagBean?.apply {
                    isFavorites = 1
                    HashTagStore.save(this)
                }
            }
        }

        @JvmStatic
        fun toggleFavouriteWithIcon(activity: EffectActivity) {
            if (activity.isFavourite) {
                val icon = activity.resources.getDrawable(R.drawable.ic_action_unfavourite_small)
                val itemId = activity.effectBean?.id
                val fromStack = activity.from()
                AnalyticsEvent.create("favCanceled").apply {
                    EventTracker.putIndex(0, this, "index", "itemType", "effect")
                    put("itemID", itemId)
                    put("source", "effect")
                    put("reason", "action")
                    put("publisherID", "")
                    put("fromstack", fromStack?.toString())
                    report(true)
                }
                activity.removeFavourite(activity.effectBean?.id, activity.removeFavouriteCallback)
                activity.isFavourite = false
                activity.hashTagBean?.apply {
                    isFavorites = 0
                    HashTagStore.save(this)
                }
                // setCompoundDrawables draws nothing unless the drawable has bounds, so they are
                // set to its intrinsic minimum size first.
                icon.setBounds(0, 0, icon.minimumWidth, icon.minimumHeight)
                activity.findViewById<AppCompatTextView>(R.id.tv_favourites)
                    .setCompoundDrawables(icon, null, null, null)
            } else {
                val icon = activity.resources.getDrawable(R.drawable.ic_action_favourite_small)
                val itemId = activity.effectBean?.id
                val fromStack = activity.from()
                AnalyticsEvent.create("favClicked").apply {
                    EventTracker.putIndex(0, this, "index", "itemType", "effect")
                    put("itemID", itemId)
                    put("source", "effect")
                    put("publisherID", "")
                    put("fromstack", fromStack?.toString())
                    report(true)
                }
                activity.addFavourite(activity.effectBean?.id, activity.addFavouriteCallback)
                activity.isFavourite = true
                activity.hashTagBean?.apply {
                    isFavorites = 1
                    HashTagStore.save(this)
                }
                icon.setBounds(0, 0, icon.minimumWidth, icon.minimumHeight)
                activity.findViewById<AppCompatTextView>(R.id.tv_favourites)
                    .setCompoundDrawables(icon, null, null, null)
            }

        }

        @JvmStatic
        fun useEffect(activity: EffectActivity) {

            // The url is only present once HashTagLoadCallback has copied downloadUrl into
            // effectBean, so a page launched by id whose details have not loaded yet ends up here.
            if (activity.effectBean?.url.isNullOrEmpty()) {
                AppUtils.showToast(R.string.use_effect_error_tips)
                return
            }

            if (App2.uploadManager.isUploading) {
                AppUtils.showToast(R.string.upload_on_going)
                return
            }
            val cache = EffectDownloader.getCachedFile(activity.effectBean!!.url!!)
            if (cache != null) {
                // Even a cache hit is delivered by posting to the main handler instead of calling
                // it directly, so success is always handled in a later main-thread message.
                ThreadUtils.mainHandler
                    .post(EffectDownloadSuccessCallback(activity, cache))
            } else {
                if (!NetworkUtils.isConnected(activity)) {
                    AppUtils.showToast(R.string.looks_like_not_connected)
                    return
                }

                // The dialog is shown before the download starts. Cancelling it calls
                // downloader.cancel for the same url, as set up in getLoadingDialog.
                activity.getLoadingDialog().show(activity.getString(R.string.downloading))
                // Only a failure callback is passed here; the downloader field is created in
                // onCreate, so the safe call skips the download if onCreate has not run.
                activity.downloader?.download(activity.effectBean!!.url!!,
                    EffectDownloadFailCallback(activity))
            }
        }
    }

    @JvmField
    var downloader: EffectDownloader? = null
    @JvmField
    var loadingDialog: LoadingDialog? = null

    @JvmField
    var effectBean: EffectBean? = null
    @JvmField
    var hashTagBean: HashTagBean? = null
    @JvmField
    var sponsored: Int = 0
    @JvmField
    var isFavourite = false
    /**
     * Set when the detail request cannot be made (offline) or fails, and cleared on success.
     * setJoinVisibility uses it to retry the load.
     */
    @JvmField
    var hashTagLoadPending = false

    @JvmField
    var chatEffectBean: ChatEffectBean? = null
    @JvmField
    var feedItems: ArrayList<FeedItem>? = null
    @JvmField
    var totalViews: Long = 0
    /**
     * Together with totalViews, decides in HashTagLoadCallback whether a load only records the
     * view total or also builds chatEffectBean.
     */
    @JvmField
    var hasTotalViews = false
    @JvmField
    var publisherView: TextView? = null
    @JvmField
    val maxLength = 40

    override fun pageFrom(): From {
        // Identifies this page in the from-stack by the effect id, with "effect" as both the type
        // and the name.
        return From.create(effectBean?.id, "effect",
            "effect")
    }

    override fun setJoinVisibility(visible: Boolean) {
        findViewById<TextView>(R.id.join_tv)?.apply {
            this.visibility = if (visible) View.VISIBLE else View.GONE
        }

        // Showing the join button is used as a moment to retry a detail load that was left
        // pending. The id check avoids sending a request for a missing id.
        if (visible && hashTagLoadPending) {
            val id = effectBean?.id
            if (id != null && !id.isEmpty()) {
                loadHashTag(effectBean!!.id)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for request code 4097 that carry data are handled; the "chkDatas" list
        // holds the publishers the user picked, and showPublishers ignores null or empty lists.
        if (requestCode == 4097 && data != null) {
            val list = data.getParcelableArrayListExtra<PublisherBean>("chkDatas")
            showPublishers(list)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hashtag)
        // The return inside apply is non-local because apply is inline, so a missing or empty id
        // finishes the activity and leaves onCreate before any views are wired.
        intent.getParcelableExtra<EffectBean>("effect").apply {
            effectBean = this

            val id = effectBean?.id
            if (id.isNullOrEmpty()) {
                finish()
                return
            }
        }

        // Created before any click listener is attached, because useEffect and the loading
        // dialog's cancel action use it.
        downloader = EffectDownloader()

        findViewById<Toolbar>(R.id.toolbar).apply {
            post(ToolbarPostRunnable(this@EffectActivity))
        }

        findViewById<AppBarLayout>(R.id.app_bar_layout).apply {
            // Starts with the app bar fully expanded and no animation; the offset listener then
            // follows the collapse as the user scrolls.
            setExpanded(
                true, false)
            addOnOffsetChangedListener(AppBarOffsetListener(this@EffectActivity))
        }

        findViewById<RoundedImageView>(R.id.hashtag_avatar_iv).apply {
            val dimension = this@EffectActivity.resources.getDimensionPixelSize(R.dimen.dp4).toFloat()
            setCornerRadius(dimension, dimension,
                dimension, dimension)
        }

        findViewById<AppCompatImageView>(R.id.back_iv).apply {
            setOnClickListener(BackClickListener(this@EffectActivity))

        }

        findViewById<TextView>(R.id.join_tv).apply {
            setText(R.string.use_effect)
            setOnClickListener(JoinClickListener(this@EffectActivity))
        }

        findViewById<AppCompatImageView>(R.id.share_iv).apply {
            setOnClickListener(ShareClickListener(this@EffectActivity))
        }

        // The fragment gets the effect id and the current from-stack through its arguments bundle,
        // and reports back through EffectFragmentListener. replace means any fragment already in
        // fragment_layout is swapped out instead of stacked.
        supportFragmentManager.beginTransaction().apply {
            val id = findViewById<FrameLayout>(R.id.fragment_layout).id
            val effectId = effectBean?.id
            val fromStack = from()
            val listener = EffectFragmentListener(this@EffectActivity)
            val arguments = Bundle()
            arguments.putString("effect_id", effectId)
            FromStack.putToBundle(arguments, fromStack)
            val effectFragment = EffectFragment()
            effectFragment.arguments = arguments
            effectFragment.listener = listener
            replace(id, effectFragment)
            commit()
        }

        // Both favourite controls are wrapped in the throttling listener, which keeps rapid taps
        // from firing many toggles and requests.
        findViewById<AppCompatTextView>(R.id.tv_favourites).apply {
            setOnClickListener(ClickThrottleListener(TvFavouriteClickListener(this@EffectActivity)))
        }

        findViewById<ImageView>(R.id.iv_favourite).apply {
            setOnClickListener(ClickThrottleListener(IvFavouriteClickListener(this@EffectActivity)))
        }

        // Starts the detail request; if there is no network it only marks the load as pending.
        loadHashTag(effectBean?.id)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            // For request code 1, granted permissions continue straight into useEffect, while a
            // denial is handed to ActivityUtils.startAfterPermission with this page's from-stack.
            // Other request codes are ignored.
            1 -> {
                ActivityUtils.checkPermissions(permissions, grantResults,
                    object : PermissionCallback() {
                        override fun onGranted() {
                            useEffect(this@EffectActivity)
                        }

                        override fun onDenied(deniedPermissions: Array<String>) {
                            ActivityUtils.startAfterPermission(this@EffectActivity, null, null, from(),
                                null)
                        }
                    })
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start while logged in, so returning to the page asks again for the user's
        // status for this effect. HashTagUserCallback receives the ResultBean.
        if (UserManager.isLogin()) {
            val id = effectBean?.id
            HashTagUserCallback(this@EffectActivity).apply {
                if (!TextUtils.isEmpty(id)) {
                    val parameters = EventTracker.singleMap("id", id)
                    // Here "typ" is sent as the string "4", while the favourite requests send it
                    // as the integer 4.
                    parameters["typ"] = 4.toString()
                    HttpClient.get(ApiUrls.hashTagUserStatus,
                        parameters, ResultBean::class.java,
                        this)
                }
            }
        }
    }

    override fun isPageValid(): Boolean {
        return ActivityUtils.checkState()
    }

    /**
     * Builds the dialog on first use and reuses it afterwards. It can be cancelled, and cancelling
     * stops the download of effectBean's current url.
     */
    fun getLoadingDialog(): LoadingDialog {
        if (loadingDialog == null) {
            LoadingDialog(this).also { loadingDialog = it }.apply {
                setCancelable(true)
                val cancel = DialogInterface.OnCancelListener {
                    downloader?.cancel(effectBean?.url)
                }

                dialog?.setOnCancelListener(cancel)
            }
        }

        return loadingDialog!!
    }

    /**
     * Does nothing for a null or empty id. Otherwise it stamps the callback with index 0 and the
     * id, so that onSucceed can report them, then posts id and typ 4 to the remove endpoint.
     */
    internal fun removeFavourite(id: String?, callback: FavouriteRequestCallback?) {
        if (TextUtils.isEmpty(id)) {
            return
        }
        val parameters = HashMap<String, Any?>()
        parameters["id"] = id
        parameters["typ"] = 4
        callback?.apply {
            index = 0
            itemId = id
        }
        HttpClient.post(ApiUrls.removeFavourite, parameters,
            ResultBean::class.java, callback)
    }

    /**
     * Mirrors removeFavourite against the add endpoint, with the same empty-id guard and callback
     * stamping.
     */
    internal fun addFavourite(id: String?, callback: FavouriteRequestCallback?) {
        if (TextUtils.isEmpty(id)) {
            return
        }
        val parameters = HashMap<String, Any?>()
        parameters["id"] = id
        parameters["typ"] = 4
        callback?.apply {
            index = 0
            itemId = id
        }
        HttpClient.post(ApiUrls.addFavourite, parameters,
            ResultBean::class.java, callback)
    }

    /**
     * Only sends a request when connected; otherwise it sets hashTagLoadPending so that
     * setJoinVisibility can retry. The effect id is sent as the "effect" parameter, and
     * HashTagLoadCallback handles the reply.
     */
    fun loadHashTag(id: String?) {
        if (!NetworkUtils.isConnected(this)) {
            hashTagLoadPending = true
            return
        }

        val callback = HashTagLoadCallback(this)
        val parameters = EventTracker.singleMap("effect", id)
        HttpClient.get(ApiUrls.effectDetail, parameters, HashTagBean::class.java, callback)
    }

    fun showPublishers(chkPublishers: ArrayList<PublisherBean>?) {
        // Null or empty selections return early, so the ViewStub is never inflated for nothing.
        if (chkPublishers.isNullOrEmpty()) {
            return
        }

        // A ViewStub can be inflated only once, and it leaves the hierarchy afterwards. Caching
        // the inflated TextView in publisherView avoids looking the stub up a second time.
        if (publisherView == null) {
            val vs = findViewById<ViewStub>(R.id.send_to_publisher)
            vs.inflate().apply {
                publisherView = this as TextView
            }
        }

        // The lambda runs with the publisher the user taps in the send bar. It reports a
        // chatEntryClicked event with the effect id as receiver and then opens a chat with that
        // publisher.
        SendMessageRepository.sendToPublisher(chkPublishers, publisherView!!) { item ->
            val id = effectBean?.id
            val fromStack = from()
            EventTracker.event("chatEntryClicked", "type",
                "sentBar", "receiver", id).apply {
                put("fromstack", fromStack?.toString())
                report(true)
            }

            ChatActivity.startChatWithPublisher(this@EffectActivity, item, from())
        }
    }

    /**
     * Receives the effect detail request and pushes every loaded field into the activity's state
     * and views. A failure only marks the load as pending for a later retry.
     */
    class HashTagLoadCallback(val activity: EffectActivity)
        : HashTagResponseCallback() {
        override fun onFailed(code: Int, error: String?) {
            activity.hashTagLoadPending = true
        }

        override fun onSucceed(data: HashTagBean?) {
            // Results that arrive after the activity is gone, or with no data, are dropped without
            // changing hashTagLoadPending.
            if (!ActivityUtils.isActivityAlive(activity) || data == null) {
                return
            }
            activity.hashTagLoadPending = false
            activity.hashTagBean = data
            // The loaded bean is given the effect's id, and its name, download url, favourite
            // flag, effect poster and onClick are copied into effectBean. The download url copied
            // here is what useEffect later checks.
            data.id = activity.effectBean?.id
            activity.sponsored = data.isSponsored
            activity.effectBean?.name = data.name
            activity.effectBean?.url = data.downloadUrl
            activity.effectBean?.isFavorites = data.isFavorites
            activity.effectBean?.image = HashTagHelper.getPoster(data.posterList,
                "effect",
                false).url
            activity.effectBean?.onClick = data.onClick

            // On the first successful load hasTotalViews is false, so the else branch only stores
            // totalViews and sets the flag; for example, a total of 120 stores 120. A later
            // success while chatEffectBean is still null then builds it from hashTagBean.total,
            // effectBean and feedItems.
            if (activity.effectBean != null && activity.chatEffectBean == null && activity.hasTotalViews) {
                activity.chatEffectBean =
                    ChatEffectBean(activity.hashTagBean!!.total, activity.effectBean, activity.feedItems)
            } else {
                activity.totalViews = data.total
                activity.hasTotalViews = true
            }

            activity.findViewById<TextView>(R.id.hashtag_name_tv).setText(data.name)
            activity.findViewById<AppCompatTextView>(R.id.title_hashtag_tv).setText(data.name)

            // A negative total hides the view count. Otherwise total.toInt() chooses the plural
            // form, and the formatted number fills it in; for example, 1 picks the singular
            // wording and 1500 the plural.
            if (data.total < 0) {
                activity.findViewById<TextView>(R.id.hashtag_view_count_tv)?.visibility = View.GONE
            } else {
                activity.findViewById<TextView>(R.id.hashtag_view_count_tv)?.visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.hashtag_view_count_tv)?.text = activity.resources?.let { resources ->
                    val total = data.total
                    resources.getQuantityString(R.plurals.video_number,
                        total.toInt(), AppUtils.formatNumber(total))
                }
            }

            // Impression tracker urls are sent on the background executor, and only when the list
            // is non-empty.
            if (!data.impressionTrackerUrls.isNullOrEmpty()) {
                TrackerUtils.track(data.impressionTrackerUrls, AppEnvironment.instance.executors
                    .background())
            }

            // Looks up the same "effect" poster that was copied into effectBean.image and loads it
            // into the avatar, with a placeholder while loading and a default image on error.
            val poster = HashTagHelper.getPoster(
                data.posterList,
                "effect",
                false)

            ImageLoader.with(activity)
                .load(poster.url)
                .placeholder(R.drawable.ic_effect_holder)
                .error(R.drawable.ic_effect_default)
                .into(activity.findViewById<RoundedImageView>(R.id.hashtag_avatar_iv))

            val background = activity.findViewById<AppCompatImageView>(R.id.iv_background)
            val backgroundPoster = HashTagHelper.getPoster(data.posterList,
                "background",
                false)
            // The background block is shown only when a "background" poster url exists; otherwise
            // the whole background_layout is hidden.
            if (!TextUtils.isEmpty(backgroundPoster.url)) {
                ImageLoader.with(activity)
                    .load(backgroundPoster.url)
                    .into(background)
                activity.findViewById<FrameLayout>(R.id.background_layout).visibility = View.VISIBLE
            } else {
                activity.findViewById<FrameLayout>(R.id.background_layout).visibility = View.GONE
            }

            // With no publisher, or a publisher with an empty name, the publisher line is hidden.
            // Otherwise it becomes a clickable bold "@name".
            if (data.publisher != null) {
                if (TextUtils.isEmpty(data.publisher.name)) {
                    activity.findViewById<AppCompatTextView>(R
                        .id.tv_publisher_verified).visibility = View.GONE
                } else {
                    activity.findViewById<AppCompatTextView>(R.id.tv_publisher_verified).visibility = View.VISIBLE
                    activity.findViewById<AppCompatTextView>(R.id.tv_publisher_verified).setOnClickListener(PublisherClickListener(this, data))

                    // Bold covers the "@" and the whole name; for the name "ab" the text is "@ab"
                    // and the span covers 0 to 3.
                    val span = SpannableStringBuilder("@").append(data.publisher.name)
                    span.setSpan(
                        StyleSpan(Typeface.BOLD), 0,
                        span.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    if (data.publisher.isVerified) {
                        ActivityUtils.getDrawable(R.drawable.ic_verified_no_border_img)?.let {
                            // Two spaces are appended and the badge image replaces only the last
                            // one, so one space separates name and badge; for "@ab" the text grows
                            // to length 5 and the image span covers 4 to 5. No badge is added if
                            // the drawable is null.
                            span.append("  ").setSpan(ImageSpan(it), span.length - 1, span.length, 1)
                        }
                    }

                    activity.findViewById<AppCompatTextView>(R.id.tv_publisher_verified).setText(span)
                }
            } else {
                activity.findViewById<AppCompatTextView>(R.id.tv_publisher_verified).visibility = View.GONE
            }

            val description = data.description
            // Null and empty descriptions both hide the text and its drop_down_layout. For
            // non-empty text, DescriptionPostRunnable runs after the text view's next layout pass.
            if (description == null || description.isEmpty()) {
                activity.findViewById<TextView>(R.id.hashtag_desc_tv).visibility = View.GONE
                activity.findViewById<FrameLayout>(R.id.drop_down_layout).visibility = View.GONE
            } else {
                activity.findViewById<TextView>(R.id.hashtag_desc_tv).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.hashtag_desc_tv).text = data.description
                activity.findViewById<TextView>(R.id.hashtag_desc_tv).post(
                    DescriptionPostRunnable(this, data)
                )


            }

            activity.findViewById<RoundedImageView>(R.id.iv_banner).apply {
                val redirect = data.redirect
                val bannerPoster = HashTagHelper.getPoster(
                    redirect?.posterList,
                    "hashtag_banner",
                    false)
                // The banner appears only when a redirect exists and its "hashtag_banner" poster
                // has a url. Otherwise this code leaves the banner's visibility and click handling
                // as they were.
                if (data.redirect != null && !TextUtils.isEmpty(bannerPoster.url)) {
                    visibility = View.VISIBLE
                    post(
                        BannerPostRunnable(this, bannerPoster, this@HashTagLoadCallback, data)
                    )
                    setOnClickListener(BannerClickListener(this@HashTagLoadCallback, data))
                }
            }

            // Any isFavorites value other than 1 counts as not favourite. The server's state here
            // replaces whatever a toggle set before the load finished, and tv_favourites is only
            // made visible at this point.
            activity.isFavourite = data.isFavorites == 1
            val icon: Drawable
            if (activity.isFavourite) {
                icon = activity.resources.getDrawable(
                    R.drawable
                        .ic_action_favourite_small)
            } else {
                icon = activity.resources.getDrawable(
                    R.drawable
                        .ic_action_unfavourite_small)
            }
            icon.setBounds(0, 0, icon.minimumWidth, icon.minimumHeight)
            activity.findViewById<AppCompatTextView>(R.id.tv_favourites).apply {
                visibility = View.VISIBLE
                setCompoundDrawables(icon, null, null, null)
            }
        }
    }

    @JvmField
    val addFavouriteCallback = object : FavouriteRequestCallback() {

        override fun onSucceed(data: ResultBean?) {
            AppUtils.showSnackbarWithAction(this@EffectActivity,
                R.string.snackbar_add_favourite_effect,
                -1, R.string.snackbar_action_view,
                ChatSnackbarActionListener(this))

            val fromStack = from()
            AnalyticsEvent.create("favSucceed").apply {
                EventTracker.putIndex(index ?: 0, this, "index", "itemType", "effect")
                put("itemID", itemId)
                put("source", "effect")
                put("publisherID", "")
                put("fromstack", fromStack?.toString())
                report(true)
            }
        }

        // Undoes the toggle that was applied in advance: isFavourite goes back to false, and only
        // the favourite controls that are visible get the unfavourite icon again. The cached
        // HashTagBean is not changed back.
        override fun onFailed(code: Int, error: String?) {
            AppUtils.showSnackbar(this@EffectActivity,
                R
                    .string.snackbar_add_favourite_fail, -1)
            isFavourite = false
            if (findViewById<AppCompatTextView>(R.id.tv_favourites).visibility == View.VISIBLE) {
                val drawable = resources.getDrawable(R.drawable
                    .ic_action_unfavourite_small)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                findViewById<AppCompatTextView>(R.id.tv_favourites).setCompoundDrawables(drawable,
                    null, null, null)
            }
            if (findViewById<ImageView>(R.id.iv_favourite).visibility == View.VISIBLE) {
                findViewById<ImageView>(R.id.iv_favourite).setImageResource(R.drawable
                    .ic_action_unfavourite_small)
            }
        }
    }

    @JvmField
    val removeFavouriteCallback = object : FavouriteRequestCallback() {

        override fun onSucceed(data: ResultBean?) {
            AppUtils.showSnackbar(this@EffectActivity,
                R.string
                    .snackbar_remove_favourite_effect, -1)

            val fromStack = from()
            AnalyticsEvent.create("favCancelSucceed").apply {
                EventTracker.putIndex(index ?: 0, this, "index", "itemType", "effect")
                put("itemID", itemId)
                put("source", "effect")
                put("reason", "action")
                put("publisherID", "")
                put("fromstack", fromStack?.toString())
                report(true)
            }
        }

        // Puts the favourite state back after a failed remove: isFavourite returns to true, and
        // visible controls show the favourite icon again. HashTagStore keeps the value saved by
        // the toggle.
        override fun onFailed(code: Int, error: String?) {
            AppUtils.showSnackbar(this@EffectActivity,
                R
                    .string.snackbar_remove_favourite_fail, -1)
            isFavourite = true
            if (findViewById<AppCompatTextView>(R.id.tv_favourites).visibility == View.VISIBLE) {
                val drawable = resources.getDrawable(R.drawable
                    .ic_action_favourite_small)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                findViewById<AppCompatTextView>(R.id.tv_favourites).setCompoundDrawables(drawable,
                    null, null, null)
            }
            if (findViewById<ImageView>(R.id.iv_favourite).visibility == View.VISIBLE) {
                findViewById<ImageView>(R.id.iv_favourite).setImageResource(R.drawable.ic_action_favourite_small)
            }
        }
    }
}
