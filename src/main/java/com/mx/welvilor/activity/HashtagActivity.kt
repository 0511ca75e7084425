/*
 * Shows a hashtag's detail header and feed, and lets the user favourite the hashtag, share it,
 * join it or message publishers. onCreate reads the tag from the intent, wires the listeners,
 * attaches a HashtagFeedFragment and calls loadHashtag. HashTagLoadCallback then fills the header
 * views from the server's HashTagBean. When a load fails or the device is offline, pendingLoad is
 * set, and a later setJoinVisibility(true), sent through NetworkTipCommand, retries the load. The
 * two favourite toggles flip isFavourite and the icon before the server answers. The shared
 * callbacks undo that change on failure.
 */
package com.mx.welvilor.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE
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

import shared.app.core.activity.AppBarOffsetListener
import shared.app.core.activity.BackClickListener
import shared.app.core.activity.BannerClickListener
import shared.app.core.activity.BannerPostAction
import shared.app.core.activity.DescriptionPostAction
import shared.app.core.activity.FavouriteIconClickListener
import shared.app.core.activity.FavouriteTextClickListener
import shared.app.core.activity.HashtagFeedListener
import shared.app.core.activity.JoinClickListener
import shared.app.core.activity.PublisherClickListener
import shared.app.core.activity.ShareClickListener
import shared.app.core.activity.ToolbarPostTask
import shared.app.core.activity.UserFavouriteStatusCallback
import shared.app.core.activity.ViewFavouriteAction
import core.app.base.util.AppEnvironment
import com.mx.welvilor.utils.AppUtils
import com.mx.welvilor.network.ApiUrls
import shared.app.core.common.HashTagResponseCallback
import com.mx.welvilor.network.HttpClient
import com.mx.welvilor.utils.ActivityUtils
import com.mx.welvilor.utils.HashTagHelper
import shared.app.core.utils.TrackerUtils
import shared.app.core.listener.EffectPageHost
import shared.app.core.callback.FavouriteRequestCallback
import com.mx.welvilor.n.AnalyticsEvent
import com.mx.welvilor.utils.NetworkUtils
import shared.app.core.event.HashTagUpdateEvent
import shared.app.core.feed.HashtagFeedFragment
import com.mx.welvilor.ImageLoader
import shared.app.chat.im.send.bar.SendMessageRepository
import core.tracking.event.report.EventTracker
import com.mx.welvilor.k.Command
import com.mx.welvilor.k.CommandDispatcher

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import com.makeramen.roundedimageview.RoundedImageView
import com.mx.welvilor.fromstack.From
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.im.chat.ChatActivity
import com.mx.welvilor.module.ChatHashTagBean
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.module.HashTagBean
import com.mx.welvilor.module.PublisherBean
import com.mx.welvilor.module.ResultBean
import com.torvitec.login.open.UserManager
import com.next.innovation.takatak.R

/**
 * Shows a hashtag's details and feed, with favourite, share and join actions.
 */
class HashtagActivity : ActivityBase(), EffectPageHost {

    /**
     * Tag taken from the intent extra. It is sent as the "tag" detail parameter, the favourite
     * "id" and the feed fragment's "hashtag" argument, and onCreate finishes at once when it is
     * empty.
     */
    var hashtag: String? = null
    /**
     * Display name copied from the latest successful detail response and written into both name
     * text views.
     */
    var hashtagName: String? = null
    var hashTagBean: HashTagBean? = null
    /**
     * Copied from the response's isSponsored on each successful load.
     */
    var sponsored = 0
    /**
     * Set when a detail load fails or is skipped for lack of network, and cleared on success.
     * setJoinVisibility(true) reads it to decide whether to retry.
     */
    var pendingLoad = false
    /**
     * Local favourite state. The toggles flip it before the request completes, and each callback's
     * onFailed puts back the value it had before the toggle.
     */
    var isFavourite = false
    /**
     * Built from the bean and feedItems only by a successful load that happens while hasLoaded is
     * already true and this is still null.
     */
    var chatHashTag: ChatHashTagBean? = null

    var feedItems: ArrayList<FeedItem>? = null

    /**
     * Cached result of inflating the send_to_publisher ViewStub. A stub can be inflated only once
     * and leaves the hierarchy afterwards, so later binds must reuse this reference.
     */
    var sendToPublisherView: TextView? = null
    /**
     * Set by the first successful load. A later success sees it true and builds chatHashTag.
     */
    var hasLoaded = false

    val pageSize = 19

    /**
     * One instance of each callback is reused for every add or remove request. The toggles
     * overwrite its index and itemId before each post, so requests that overlap share those
     * fields.
     */
    val unfavouriteCallback = UnfavouriteCallback()
    val favouriteCallback = FavouriteCallback()

    override fun pageFrom(): From? = From.create("hashTag")

    override fun isFeatureEnabled() = ActivityUtils.isFeatureOn()


    /**
     * Applies a detail response to the header. The name, view count, cover, background, publisher
     * line, description, banner and join button are each updated from the bean.
     */
    inner class HashTagLoadCallback : HashTagResponseCallback() {
        val activity get() = this@HashtagActivity

        // Only records that a retry is needed, and leaves the views as they are.
        override fun onFailed(errorCode: Int, errorMsg: String?) {
            pendingLoad = true
        }

        override fun onSucceed(response: HashTagBean?) {
            // Responses that arrive after the activity is no longer alive, or that are null, are
            // dropped, and pendingLoad keeps its earlier value.
            if (ActivityUtils.isActivityAlive(this@HashtagActivity) && response != null) {
                pendingLoad = false
                hashTagBean = response
                hashtagName = hashTagBean!!.name
                sponsored = hashTagBean!!.isSponsored
                // First success: chatHashTag is null and hasLoaded is false, so only hasLoaded
                // becomes true. Second success, for example a retry: chatHashTag is built from the
                // bean and the current feedItems. Once it exists, every later success takes the
                // else branch and leaves it unchanged.
                if (chatHashTag == null && hasLoaded) {
                    chatHashTag = ChatHashTagBean(hashTagBean, feedItems)
                } else {
                    hasLoaded = true
                }
                findViewById<TextView>(R.id.hashtag_name_tv).text = hashtagName
                findViewById<TextView>(R.id.title_hashtag_tv).text = hashtagName

                // A negative total hides the count, for example -1. Otherwise the total is
                // formatted by AppUtils.formatCount and used as the plural quantity after
                // conversion to Int.
                if (hashTagBean!!.total < 0L) {
                    findViewById<TextView>(R.id.hashtag_view_count_tv)?.visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.hashtag_view_count_tv)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.hashtag_view_count_tv)?.text = resources?.let {
                        val hit = hashTagBean!!.total
                        val format = AppUtils.formatCount(hit)
                        it.getQuantityString(R.plurals.view_number, hit.toInt(), format)
                    }
                }
                // Impression URLs are reported on every successful load, including retries,
                // together with the common parameters.
                if (!hashTagBean!!.impressionTrackerUrls.isNullOrEmpty()) {
                    TrackerUtils.trackUrls(
                        hashTagBean!!.impressionTrackerUrls,
                        AppEnvironment.instance.paramsProvider.commonParams()
                    )
                }
                // Picks the poster of type "hashtag" for the avatar. The placeholder shows while
                // it loads, and the error drawable shows if it fails.
                val coverInfo = HashTagHelper.pickPoster(hashTagBean!!.posterList, "hashtag", false)
                ImageLoader.with(this@HashtagActivity).load(coverInfo.url)
                    .placeholder(R.drawable.ic_hashtag_holder)
                    .error(R.drawable.ic_hashtag_default)
                    .into(findViewById<RoundedImageView>(R.id.hashtag_avatar_iv))
                // background
                val background =
                    findViewById<androidx.appcompat.widget.AppCompatImageView>(R.id.iv_background)
                // The background frame is shown only when a "background" poster has a non-empty
                // URL, and it is hidden otherwise.
                val bgCoverInfo = HashTagHelper.pickPoster(hashTagBean!!.posterList, "background", false)
                if (!TextUtils.isEmpty(bgCoverInfo.url)) {
                    ImageLoader.with(this@HashtagActivity).load(bgCoverInfo.url).into(background)
                    findViewById<FrameLayout>(R.id.background_layout).visibility = View.VISIBLE
                } else {
                    findViewById<FrameLayout>(R.id.background_layout).visibility = View.GONE
                }
                // publisher and favourite
                if (hashTagBean!!.publisher != null) {
                    // A publisher with an empty name is handled like having no publisher: the text
                    // favourite button is shown instead of the icon. In every branch exactly one
                    // of iv_favourite and tv_favourites is visible, and the favourite callbacks
                    // check that visibility to decide which one to update.
                    if (TextUtils.isEmpty(hashTagBean!!.publisher.name)) {
                        findViewById<AppCompatTextView>(R.id.tv_publisher_verified).visibility =
                            View.GONE
                        findViewById<ImageView>(R.id.iv_favourite).visibility = View.GONE
                        findViewById<AppCompatTextView>(R.id.tv_favourites).visibility = View.VISIBLE
                    } else {
                        findViewById<AppCompatTextView>(R.id.tv_publisher_verified).visibility =
                            View.VISIBLE
                        findViewById<ImageView>(R.id.iv_favourite).visibility = View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.tv_favourites).visibility = View.GONE
                        findViewById<AppCompatTextView>(R.id.tv_publisher_verified).setOnClickListener(
                            PublisherClickListener(this, response)
                        )
                        // Builds "@" plus the name, bold over its whole length. For the name "abc"
                        // the text is "@abc" and the bold span covers 0 to 4.
                        val nameSpannableString = SpannableStringBuilder("@")
                            .append(hashTagBean!!.publisher.name)
                        nameSpannableString.setSpan(
                            StyleSpan(Typeface.BOLD), 0, nameSpannableString.length,
                            SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        var verifiedImage: Drawable? = null
                        if (hashTagBean!!.publisher.isVerified) {
                            verifiedImage = ActivityUtils.getDrawable(R.drawable.ic_verified_no_border_img)
                        }
                        // Kotlin evaluates append before the arguments, so the length already
                        // counts the two added spaces. For "@abc" the length goes from 4 to 6, and
                        // the badge replaces the character at 5 to 6, which leaves one space as a
                        // gap.
                        if (verifiedImage != null) {
                            nameSpannableString.append("  ")
                                .setSpan(ImageSpan(verifiedImage), nameSpannableString.length - 1, nameSpannableString.length, 1)
                        }
                        findViewById<AppCompatTextView>(R.id.tv_publisher_verified).text =
                            nameSpannableString
                    }
                } else {
                    findViewById<AppCompatTextView>(R.id.tv_publisher_verified).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_favourite).visibility = View.GONE
                    findViewById<AppCompatTextView>(R.id.tv_favourites).visibility = View.VISIBLE
                }
                // description
                if (hashTagBean!!.description.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.hashtag_desc_tv).visibility = View.GONE
                    findViewById<FrameLayout>(R.id.drop_down_layout).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.hashtag_desc_tv).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.hashtag_desc_tv).text = hashTagBean!!.description
                    // The action is posted, so it runs on a later turn of the message loop, after
                    // the text set above.
                    findViewById<TextView>(R.id.hashtag_desc_tv).post(
                        DescriptionPostAction(
                            this, hashTagBean!!
                        )
                    )
                }
                // banner
                val bannerImage = findViewById<RoundedImageView>(R.id.iv_banner)
                // When redirect is null, pickPoster receives a null list. The banner is made
                // visible only when a redirect exists and its "hashtag_banner" poster has a URL;
                // otherwise its visibility is not changed here.
                val bannerRedirect = hashTagBean!!.redirect?.posterList
                val bannerCoverInfo = HashTagHelper.pickPoster(bannerRedirect, "hashtag_banner", false)
                if (hashTagBean!!.redirect != null && !bannerCoverInfo.url.isNullOrEmpty()) {
                    bannerImage.visibility = View.VISIBLE
                    bannerImage.post(BannerPostAction(bannerImage, bannerCoverInfo, this, hashTagBean!!))
                    bannerImage.setOnClickListener(BannerClickListener(this, hashTagBean!!))
                }
                // join button
                if (!hashTagBean!!.shootLink?.shootBtnText.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.join_tv).text = hashTagBean!!.shootLink?.shootBtnText
                }
                if (!hashTagBean!!.shootLink?.shootBtnColor.isNullOrEmpty()) {
                    // Color.parseColor throws IllegalArgumentException for strings it cannot read.
                    // The catch then keeps the button's current background. A value such as
                    // "#FF0000" gives a solid fill with rounded corners.
                    try {

                        val drawableFrom = GradientDrawable()
                        drawableFrom.setColor(Color.parseColor(hashTagBean!!.shootLink?.shootBtnColor))
                        drawableFrom.cornerRadius = resources.getDimension(R.dimen.dp30)
                        findViewById<TextView>(R.id.join_tv).background = drawableFrom
                    } catch (e: IllegalArgumentException) {
                    }
                }
            }

        }

    }

    /**
     * Called through NetworkTipCommand. Showing the button while a load is pending starts a new
     * load; if the device is still offline, that load just sets pendingLoad again.
     */
    override fun setJoinVisibility(visible: Boolean) {
        findViewById<TextView>(R.id.join_tv)?.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible && pendingLoad) {
            if (!hashtag.isNullOrEmpty()) {
                loadHashtag()
            }
        }
    }

    /**
     * Handles the add-favourite response, using the index and itemId the toggle stored before
     * posting.
     */
    inner class FavouriteCallback : FavouriteRequestCallback() {

        /**
         * Marks the cached bean as favourite and broadcasts it in a HashTagUpdateEvent. It shows a
         * snackbar whose action views favourites, then reports "favSucceed", using index 0 when
         * none was set.
         */
        override fun onSucceed(result: ResultBean?) {
            hashTagBean?.isFavorites = 1
            HashTagUpdateEvent(hashTagBean).send()
            val action = ViewFavouriteAction(this)
            AppUtils.showSnackbarWithAction(
                this@HashtagActivity, R.string.snackbar_add_favourite_hashtag,
                Snackbar.LENGTH_SHORT, R.string.snackbar_action_view, action
            )
            val index = this.index
            val itemId = this.itemId
            val from = fromStack
            val event = AnalyticsEvent.create("favSucceed")
            EventTracker.addIndexAndType(index ?: 0, event, "index", "itemType", "hashtag")
            event.put("itemID", itemId)
            event.put("source", "hashtag")
            event.put("publisherID", "")
            event.put("fromstack", from?.toString())
            event.send(true)
        }

        /**
         * Shows a failure snackbar whose action opens FavouriteActivity. It then sets isFavourite
         * back to false and restores the unfavourite image on whichever favourite view is visible.
         */
        override fun onFailed(errorCode: Int, errorMsg: String?) {
            AppUtils.showSnackbarWithAction(
                this@HashtagActivity,
                R.string.snackbar_add_favourite_fail,
                Snackbar.LENGTH_SHORT,
                R.string.snackbar_action_view,
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        FavouriteActivity.start(
                            this@HashtagActivity,
                            fromStack,
                            1
                        )
                    }
                })
            isFavourite = false
            if (findViewById<AppCompatTextView>(R.id.tv_favourites).visibility == View.VISIBLE) {
                // setCompoundDrawables draws using the drawable's own bounds, so they are set to
                // its minimum size first; with empty bounds nothing would appear.
                val drawableFavourite: Drawable =
                    resources.getDrawable(R.drawable.ic_action_unfavourite_small)
                drawableFavourite.setBounds(
                    0, 0, drawableFavourite.minimumWidth,
                    drawableFavourite.minimumHeight
                )
                findViewById<AppCompatTextView>(R.id.tv_favourites).setCompoundDrawables(
                    drawableFavourite,
                    null, null, null
                )
            }
            if (findViewById<ImageView>(R.id.iv_favourite).visibility == View.VISIBLE) {
                findViewById<ImageView>(R.id.iv_favourite).setImageResource(R.drawable.ic_action_unfavourite_small)
            }
        }

    }

    /**
     * Handles the remove-favourite response, the mirror of FavouriteCallback.
     */
    inner class UnfavouriteCallback : FavouriteRequestCallback() {

        /**
         * Clears the bean's favourite flag, broadcasts the change, and reports "favCancelSucceed"
         * with the reason "action".
         */
        override fun onSucceed(result: ResultBean?) {
            hashTagBean?.isFavorites = 0
            HashTagUpdateEvent(hashTagBean).send()
            AppUtils.showSnackbar(
                this@HashtagActivity,
                R.string.snackbar_remove_favourite_hashtag,
                Snackbar.LENGTH_SHORT
            )
            val index = this.index
            val itemId = this.itemId
            val from = fromStack
            val why = "action"
            val event = AnalyticsEvent.create("favCancelSucceed")
            EventTracker.addIndexAndType(index ?: 0, event, "index", "itemType", "hashtag")
            event.put("itemID", itemId)
            event.put("source", "hashtag")
            event.put("reason", why)
            event.put("publisherID", "")
            event.put("fromstack", from?.toString())
            event.send(true)
        }

        /**
         * Shows a failure snackbar, sets isFavourite back to true, and puts the favourite image
         * back on whichever favourite view is visible.
         */
        override fun onFailed(errorCode: Int, errorMsg: String?) {
            AppUtils.showSnackbar(
                this@HashtagActivity,
                R.string.snackbar_remove_favourite_fail,
                Snackbar.LENGTH_SHORT
            )
            isFavourite = true
            if (findViewById<AppCompatTextView>(R.id.tv_favourites).visibility == View.VISIBLE) {
                val drawableFavourite: Drawable =
                    resources.getDrawable(R.drawable.ic_action_favourite_small)
                drawableFavourite.setBounds(
                    0, 0, drawableFavourite.minimumWidth,
                    drawableFavourite.minimumHeight
                )
                findViewById<AppCompatTextView>(R.id.tv_favourites).setCompoundDrawables(
                    drawableFavourite,
                    null, null, null
                )
            }
            if (findViewById<ImageView>(R.id.iv_favourite).visibility == View.VISIBLE) {
                findViewById<ImageView>(R.id.iv_favourite).setImageResource(R.drawable.ic_action_favourite_small)
            }
        }

    }

    /**
     * When offline, no request is sent; pendingLoad is set so a later setJoinVisibility(true) can
     * retry. Each call otherwise creates a new callback and sends a GET with the single parameter
     * tag=hashtag.
     */
    fun loadHashtag() {
        if (!NetworkUtils.isConnected(this@HashtagActivity)) {
            pendingLoad = true
            return
        }
        val response = HashTagLoadCallback()
        val params = EventTracker.singleEntryMap("tag", hashtag)
        HttpClient.get(ApiUrls.HASHTAG_DETAIL, params, HashTagBean::class.java, response)
    }



    /**
     * Only request code 4097 with non-null data is handled. Its "chkDatas" list goes to
     * bindPublishers, which ignores a null or empty list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4097 && data != null) {
            bindPublishers(data.getParcelableArrayListExtra("chkDatas"))
        }
    }

    /**
     * setContentView must come before any findViewById. An empty tag finishes the activity and
     * returns before listeners are set or a load starts. The load is started last, after every
     * view it updates has been wired.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hashtag)
        hashtag = intent.getStringExtra(INTENT_TAG)
        if (TextUtils.isEmpty(hashtag)) {
            finish()
            return
        }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The toolbar task is posted, so it runs on a later turn of the message loop, after the
        // view set up here.
        toolbar.post(ToolbarPostTask(this))
        // Starts with the app bar fully expanded and no animation.
        findViewById<AppBarLayout>(R.id.app_bar_layout).setExpanded(true, false)
        findViewById<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener(AppBarOffsetListener(this))
        findViewById<AppCompatImageView>(R.id.back_iv).setOnClickListener(BackClickListener(this))
        findViewById<TextView>(R.id.join_tv).setOnClickListener(JoinClickListener(this))
        findViewById<AppCompatImageView>(R.id.share_iv)
            .setOnClickListener(ShareClickListener(this))
        // replace swaps whatever fragment the container holds for a new feed fragment that gets
        // the hashtag argument and the feed listener.
        val transaction = supportFragmentManager.beginTransaction()
        val containerId = findViewById<FrameLayout>(R.id.fragment_layout).id
        val feedListener = HashtagFeedListener(this)
        val arguments = EventTracker.bundleOf("hashtag", hashtag)
        val fragment = HashtagFeedFragment()
        fragment.arguments = arguments
        fragment.feedListener = feedListener
        transaction.replace(containerId, fragment)
        transaction.commit()

        findViewById<AppCompatTextView>(R.id.tv_favourites)
            .setOnClickListener(FavouriteTextClickListener(this))
        findViewById<ImageView>(R.id.iv_favourite)
            .setOnClickListener(FavouriteIconClickListener(this))

        loadHashtag()
    }

    /**
     * Each time the activity starts, a logged-in user's favourite status for this tag is
     * requested. typ is sent as the string "3" here, while the toggles send the integer 3.
     */
    override fun onStart() {
        super.onStart()
        if (UserManager.isLogin()) {
            val response = UserFavouriteStatusCallback(this@HashtagActivity)
            val id = hashtag
            if (!TextUtils.isEmpty(id)) {
                val params = EventTracker.singleEntryMap("id", id)
                params["typ"] = 3.toString()
                HttpClient.get(
                    ApiUrls.FAVOURITE_STATUS, params, ResultBean::class.java,
                    response
                )
            }
        }
    }

    /**
     * Does nothing for a null or empty list. Otherwise it inflates the send bar once, binds the
     * publishers to it, and opens a chat when one is chosen.
     */
    fun bindPublishers(list: ArrayList<PublisherBean>?) {
        if (list != null && !list.isEmpty()) {
            if (sendToPublisherView == null) {
                sendToPublisherView =
                    findViewById<ViewStub>(R.id.send_to_publisher).inflate() as TextView
            }
            // The click handler reports "chatEntryClicked" with the hashtag as receiver and the
            // current from stack, then starts a chat with the chosen publisher.
            SendMessageRepository.bindList(list, sendToPublisherView!!, { bean ->
                val from = this.fromStack
                val event = EventTracker.createEventWithParams(
                    "chatEntryClicked",
                    "type",
                    "sentBar",
                    "receiver",
                    hashtag
                )
                event.put("fromstack", from?.toString())
                event.send(true)
                ChatActivity.startChatWithPublisher(
                    this@HashtagActivity,
                    bean,
                    this@HashtagActivity.fromStack
                )
            })
        }
    }

    /** Shows or hides the join button with the feed's no-network tip. */
    class NetworkTipCommand(private val visible: Boolean) : Command<EffectPageHost> {
        /**
         * Forwards the flag to the receiver's setJoinVisibility. dispatch hands this command to
         * CommandDispatcher, which decides which hosts receive it.
         */
        override fun execute(receiver: EffectPageHost) = receiver.setJoinVisibility(visible)

        fun dispatch() = CommandDispatcher.dispatch(this)
    }

    companion object {
        /**
         * Intent extra key that start writes and onCreate reads.
         */
        val INTENT_TAG = "hashtag"
        val DEFAULT_INDEX = 0

        /**
         * Opens the activity for the tag and copies the caller's from stack into the intent.
         */
        @JvmStatic
        fun start(activity: Activity, tag: String, from: FromStack?) {
            val starter = Intent(activity, HashtagActivity::class.java)
            starter.putExtra(HashtagActivity.INTENT_TAG, tag)
            FromStack.putToIntent(starter, from)
            activity.startActivity(starter)
        }

        /**
         * Optimistic toggle for the icon button. It sets iv_favourite to the target image, reports
         * "favCanceled" or "favClicked", posts a remove or add when the tag is non-empty, and
         * flips isFavourite. The matching callback undoes the flip if the request fails.
         */
        @JvmStatic
        fun toggleFavourite(activity: HashtagActivity) {
            if (activity.isFavourite) {
                activity.findViewById<ImageView>(R.id.iv_favourite)
                    .setImageResource(R.drawable.ic_action_unfavourite_small)
                val itemId = activity.hashtag
                val from = activity.fromStack
                val why = "action"
                val event = AnalyticsEvent.create("favCanceled")
                EventTracker.addIndexAndType(DEFAULT_INDEX, event, "index", "itemType", "hashtag")
                event.put("itemID", itemId)
                event.put("source", "hashtag")
                event.put("reason", why)
                event.put("publisherID", "")
                event.put("fromstack", from?.toString())
                event.send(true)
                val id = activity.hashtag
                val response = activity.unfavouriteCallback
                if (!TextUtils.isEmpty(id)) {
                    val params = HashMap<String, Any?>()
                    params["id"] = id
                    params["typ"] = 3
                    // The index and item id are stored on the shared callback so its onSucceed can
                    // report them.
                    response.index = DEFAULT_INDEX
                    response.itemId = id
                    HttpClient.post(
                        ApiUrls.REMOVE_FAVOURITE, params, ResultBean::class.java,
                        response
                    )
                }
                // isFavourite is flipped even when the tag is empty and no request was posted.
                activity.isFavourite = false
            } else {
                activity.findViewById<ImageView>(R.id.iv_favourite)
                    .setImageResource(R.drawable.ic_action_favourite_small)
                val itemId = activity.hashtag
                val from = activity.fromStack
                val event = AnalyticsEvent.create("favClicked")
                EventTracker.addIndexAndType(DEFAULT_INDEX, event, "index", "itemType", "hashtag")
                event.put("itemID", itemId)
                event.put("source", "hashtag")
                event.put("publisherID", "")
                event.put("fromstack", from?.toString())
                event.send(true)
                val id = activity.hashtag
                val response = activity.favouriteCallback
                if (!TextUtils.isEmpty(id)) {
                    val params = HashMap<String, Any?>()
                    params["id"] = id
                    params["typ"] = 3
                    response.index = DEFAULT_INDEX
                    response.itemId = id
                    HttpClient.post(
                        ApiUrls.ADD_FAVOURITE, params, ResultBean::class.java,
                        response
                    )
                }
                activity.isFavourite = true
            }
        }

        /**
         * Same toggle as toggleFavourite, but it updates the tv_favourites compound drawable
         * instead of iv_favourite. Each branch picks the drawable, and the bounds and the view are
         * set once after the branches.
         */
        @JvmStatic
        fun toggleFavouriteWithIcon(activity: HashtagActivity) {
            val drawableFavourite: Drawable
            if (activity.isFavourite) {
                drawableFavourite = activity.resources
                        .getDrawable(R.drawable.ic_action_unfavourite_small)
                val itemId = activity.hashtag
                val from = activity.fromStack
                val why = "action"
                val event = AnalyticsEvent.create("favCanceled")
                EventTracker.addIndexAndType(DEFAULT_INDEX, event, "index", "itemType", "hashtag")
                event.put("itemID", itemId)
                event.put("source", "hashtag")
                event.put("reason", why)
                event.put("publisherID", "")
                event.put("fromstack", from?.toString())
                event.send(true)
                val id = activity.hashtag
                val response = activity.unfavouriteCallback
                if (!TextUtils.isEmpty(id)) {
                    val params = HashMap<String, Any?>()
                    params["id"] = id
                    params["typ"] = 3
                    response.index = DEFAULT_INDEX
                    response.itemId = id
                    HttpClient.post(
                        ApiUrls.REMOVE_FAVOURITE, params, ResultBean::class.java,
                        response
                    )
                }
                activity.isFavourite = false
            } else {
                drawableFavourite = activity.resources
                        .getDrawable(R.drawable.ic_action_favourite_small)
                val itemId = activity.hashtag
                val from = activity.fromStack
                val event = AnalyticsEvent.create("favClicked")
                EventTracker.addIndexAndType(DEFAULT_INDEX, event, "index", "itemType", "hashtag")
                event.put("itemID", itemId)
                event.put("source", "hashtag")
                event.put("publisherID", "")
                event.put("fromstack", from?.toString())
                event.send(true)
                val `val` = activity.hashtag
                val response = activity.favouriteCallback
                if (!TextUtils.isEmpty(`val`)) {
                    val params = HashMap<String, Any?>()
                    params["id"] = `val`
                    params["typ"] = 3
                    response.index = DEFAULT_INDEX
                    response.itemId = `val`
                    HttpClient.post(
                        ApiUrls.ADD_FAVOURITE, params, ResultBean::class.java,
                        response
                    )
                }
                activity.isFavourite = true
            }
            // Bounds must be set because setCompoundDrawables uses them as they are, and a
            // drawable without bounds would not show.
            drawableFavourite
                    .setBounds(0, 0, drawableFavourite.minimumWidth, drawableFavourite.minimumHeight)
            activity.findViewById<AppCompatTextView>(R.id.tv_favourites)
                    .setCompoundDrawables(drawableFavourite, null, null, null)
        }
    }
}
