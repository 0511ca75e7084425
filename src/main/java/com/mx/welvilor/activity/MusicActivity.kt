/*
 * Shows a single sound's page, where the user can preview the audio, share it, favourite it, save
 * it to storage or record a video with it. The page can start from a feed item, an audio bean or a
 * bare id. With a bare id it asks the deep-link endpoint for data and waits for the video list
 * fragment. Whichever way it starts, it ends up with feedItem holding the audio, which setupViews
 * needs before it can bind views and build a muted, looping preview player. Favourite changes
 * update the UI at once and are rolled back by the request callbacks if the server call fails.
 * Companion helpers launch the page and carry out the favourite, record and save actions for the
 * listener classes.
 */
package com.mx.welvilor.activity

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.mx.quavefen.shortv.videorecord.TCVideoRecordActivity
import com.mx.welvilor.App as AppGlobals
import com.bumptech.glide.RequestManager as ImageRequests
import shared.app.core.activity.BackClickListener
import shared.app.core.activity.DeepLinkCallback
import shared.app.core.activity.DownloadCallback
import shared.app.core.activity.FavouriteClickListener
import shared.app.core.activity.FetchAudioCallback
import shared.app.core.activity.OpenRecordCallback
import shared.app.core.activity.SaveAudioTask
import shared.app.core.activity.ShareCallback
import shared.app.core.activity.ViewFavouriteAction
import com.mx.welvilor.action.ActionDialog as ActionDialogFragment
import shared.app.core.share.ChatShareOptions
import shared.app.core.share.ShareDialogOptions
import shared.app.core.share.ShareTarget
import com.mx.welvilor.utils.AppUtils
import b.a.a.b.VideoDownloader as DownloadManager
import com.mx.welvilor.network.ApiUrls
import com.mx.welvilor.network.HttpClient
import com.mx.welvilor.utils.ActivityUtils
import com.mx.welvilor.utils.PermissionCallback
import com.mx.welvilor.utils.SourceUtils
import shared.app.core.common.StorageConfig
import com.mx.welvilor.event.EventMessage
import com.mx.welvilor.event.EventPoster
import shared.app.core.listener.EffectPageHost
import shared.app.core.listener.FavouriteRequestCallback
import shared.app.core.listener.PlayerEventListener
import shared.app.core.feed.VideoListListener
import com.mx.welvilor.n.AnalyticsEvent
import shared.app.core.thread.ThreadUtils
import shared.app.core.notify.AudioFavouriteEvent
import com.mx.welvilor.view.LoadingDialog
import app.main.core.player.PlayerController
import app.main.core.player.PlayerUtils
import app.main.core.player.VideoClipPlayer
import app.main.core.player.VideoPlayer
import app.main.core.player.VideoPlayerManager
import shared.app.core.fragment.MusicVideoListFragment
import app.core.video.kit.media.effect.bgm.BgmManager
import shared.app.chat.im.send.bar.SendMessageRepository
import shared.app.im.chat.share.ShareHelper
import core.tracking.event.report.EventTracker
import com.mx.welvilor.k.Command
import com.mx.welvilor.k.CommandDispatcher
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ui.PlayerView
import com.makeramen.roundedimageview.RoundedImageView
import com.mx.welvilor.App
import com.mx.welvilor.fromstack.From
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.im.chat.ChatActivity
import com.mx.welvilor.module.AudioBean
import com.mx.welvilor.module.ChatAudioBean
import com.mx.welvilor.module.DeepLinkMaterialResponse
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.module.PlayInfo
import com.mx.welvilor.module.PublisherBean
import com.mx.welvilor.module.ResultBean
import com.torvitec.login.open.UserManager
import com.next.innovation.takatak.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

/**
 * The activity also acts as the player's holder listener and as the EffectPageHost that
 * NetworkTipCommand drives.
 */
class MusicActivity : ActivityBase(), VideoPlayer.Listener, EffectPageHost {
    /**
     * Only the value "c_sound" changes anything: it switches the avatar placeholder and error
     * image to the sound-card drawable.
     */
    var type: String? = null
    /**
     * Flipped at once by toggleFavourite, then set back by the matching callback's onFailed if the
     * request fails.
     */
    var isFavourite = false
    /**
     * Comes from the intent, is built around audioBean, or is taken from the first loaded list
     * item; setupViews dereferences its audio with !!.
     */
    var feedItem: FeedItem? = null
    var audioId: String? = null
    var audioBean: AudioBean? = null
    /**
     * Created in setupViews only when the audio has a non-empty url, so every control that uses it
     * has to handle null.
     */
    var player: VideoClipPlayer? = null
    /**
     * Created lazily by getLoadingDialog so that its cancel listener is attached exactly once.
     */
    private var loadingDialog: LoadingDialog? = null
    val shareSource = 8
    /**
     * Filled the first time the send-to-publisher ViewStub is inflated, and reused after that.
     */
    var publisherTextView: TextView? = null

    /** ChatAudioBean initialized after videos has been fetched successed */
    var chatAudioBean: ChatAudioBean? = null

    override fun pageFrom(): From {
        return From.create("bgmaudio")
    }

    /**
     * When a removal fails, this callback marks the sound as favourite again and, if the button is
     * visible, puts back the filled icon that toggleFavourite had swapped out.
     */
    val cancelFavouriteCallback: FavouriteRequestCallback =
        object : FavouriteRequestCallback() {
            override fun onFailed(errorCode: Int, msg: String?) {
                AppUtils.showSnackbar(this@MusicActivity, R.string.snackbar_remove_favourite_fail, -1)
                isFavourite = true
                if (findViewById<AppCompatTextView>(R.id.tv_favourites).visibility == View.VISIBLE) {
                    val drawable = resources.getDrawable(R.drawable.ic_action_favourite_small)
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    findViewById<AppCompatTextView>(R.id.tv_favourites).setCompoundDrawables(
                        drawable,
                        null,
                        null,
                        null
                    )
                }
            }

            override fun onSucceed(data: Any?) {
                // index and itemId were set on this callback by toggleFavourite just before the
                // request, and the analytics below read them.
                val r = data as ResultBean
                audioBean?.setFavourite(false)
                AudioFavouriteEvent(audioBean).send()
                AppUtils.showSnackbar(this@MusicActivity, R.string.snackbar_remove_favourite_sound, -1)

                // Analytics.
                val pos = index
                val id = itemId
                val pID: String? = feedItem?.publisher?.id
                val fs = fromStack
                val event = AnalyticsEvent.create("favCancelSucceed")
                EventTracker.putIndexAndType(pos ?: 0, event, "index", "itemType", "audio")
                event.put("itemID", id)
                event.put("source", "audio")
                event.put("reason", "action")
                event.put("publisherID", pID ?: "")
                event.put("fromstack", fs?.toString())
                event.send(true)
            }
        }

    /**
     * Mirror of cancelFavouriteCallback: when an add fails, it clears isFavourite and puts back
     * the outline icon.
     */
    val addFavouriteCallback: FavouriteRequestCallback =
        object : FavouriteRequestCallback() {
            override fun onFailed(errorCode: Int, msg: String?) {
                AppUtils.showSnackbar(this@MusicActivity, R.string.snackbar_add_favourite_fail, -1)
                isFavourite = false
                if (findViewById<AppCompatTextView>(R.id.tv_favourites).visibility == View.VISIBLE) {
                    val drawable = resources.getDrawable(R.drawable.ic_action_unfavourite_small)
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    findViewById<AppCompatTextView>(R.id.tv_favourites).setCompoundDrawables(
                        drawable,
                        null,
                        null,
                        null
                    )
                }
            }

            override fun onSucceed(data: Any?) {
                val r = data as ResultBean
                audioBean?.setFavourite(true)
                // Posts the updated bean so that other screens showing this audio can refresh
                // their favourite state.
                AudioFavouriteEvent(audioBean).send()
                AppUtils.showSnackbarWithAction(
                    this@MusicActivity, R.string.snackbar_add_favourite_sound, -1,
                    R.string.snackbar_action_view, ViewFavouriteAction(this)
                )

                // Analytics.
                val pos = index
                val id = itemId
                val pID: String? = feedItem?.publisher?.id
                val fs = fromStack
                val event = AnalyticsEvent.create("favSucceed")
                EventTracker.putIndexAndType(pos ?: 0, event, "index", "itemType", "audio")
                event.put("itemID", id)
                event.put("source", "audio")
                event.put("publisherID", pID ?: "")
                event.put("fromstack", fs?.toString())
                event.send(true)
            }
        }

    /**
     * There are three launch modes. A feed extra supplies both audioId and audioBean. An audioBean
     * extra is wrapped in a new FeedItem. An id alone sets off a deep-link request, and feedItem
     * stays null until data arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_music)
        feedItem = intent.getParcelableExtra("feed")
        audioId = intent.getStringExtra("id")
        type = intent.getStringExtra("type")
        audioBean = intent.getParcelableExtra("audioBean")
        // With none of the three extras there is nothing to show, so the page closes before any
        // views are wired.
        if (feedItem == null && audioId == null && audioBean == null) {
            finish()
            return
        }
        if (feedItem != null) {
            audioId = feedItem!!.audio?.id
            audioBean = feedItem!!.audio
        } else {
            if (audioBean != null) {
                feedItem = FeedItem()
                feedItem!!.audio = audioBean
                audioId = audioBean?.id
            } else {
                getDeepLink(audioId)
            }
        }

        findViewById<ImageView>(R.id.back_iv).setOnClickListener(BackClickListener(this))
        // With a feed or bean this binds the views at once; with only an id it just starts the
        // list, and the list callback binds the views later.
        loadVideoList()
        findViewById<AppCompatTextView>(R.id.tv_favourites).setOnClickListener(FavouriteClickListener(this))
    }

    /**
     * Precondition: feedItem and its audio are non-null. It is called again each time feedItem is
     * replaced, so it rebinds the views and rebuilds the player.
     */
    fun setupViews() {
        findViewById<ImageView>(R.id.share_iv).setOnClickListener {
            val dialog: ActionDialogFragment
            // chatAudioBean exists only after the video list has loaded, so a share before that
            // opens the generic action dialog and not the chat share.
            if (chatAudioBean != null) {
                dialog = ShareHelper.newChatInstance(
                    ChatShareOptions(chatAudioBean!!), ShareTarget(feedItem?.audio?.id),
                    shareSource, ShareCallback(this), fromStack)
            } else {
                dialog = ActionDialogFragment.newInstance(
                    ShareDialogOptions(), ShareTarget(feedItem?.audio?.id), fromStack)
            }
            AppUtils.showDialog(supportFragmentManager, dialog, "actionDialog")
        }

        // For example, when type is "c_sound", both the placeholder and the error image are
        // ic_music_avatar_sound_card; for any other value, including null, they are the gradient
        // avatar.
        val trending = TextUtils.equals(type, "c_sound")
        val imageRequestBuilder = Glide.with(this) as ImageRequests
        imageRequestBuilder
            .load(feedItem!!.audio!!.img)
            .placeholder(if (trending) R.drawable.ic_music_avatar_sound_card else R.drawable.gradient_music_avatar)
            .error(if (trending) R.drawable.ic_music_avatar_sound_card else R.drawable.gradient_music_avatar)
            .into(findViewById<RoundedImageView>(R.id.music_avatar_iv))
        findViewById<TextView>(R.id.music_name_tv).text = feedItem!!.audio!!.name
        findViewById<ImageView>(R.id.play_iv).setOnClickListener {
            if (! AppUtils.isNetworkAvailable( AppGlobals.context)) {
                AppUtils.showToast(
                    R.string.looks_like_not_connected)
                return@setOnClickListener
            }
            // player stays null when the audio has no url, so the button does nothing in that
            // case.
            if (player == null) {
                return@setOnClickListener
            }
            if (player!!.isPlaying()) {
                player!!.pause()
                findViewById<ImageView>(R.id.play_iv).setImageResource(R.drawable.ic_music_play)
            } else {

                val feedItem = feedItem
                val event = AnalyticsEvent.create("bgmPlayClicked")
                event.put("source", "audio")
                event.put("audioID", feedItem?.audio?.id)
                event.put("publisherID", feedItem?.publisher?.id)
                event.put("attach", feedItem?.attachContent)
                event.send(true)

                // play() is called only while buffering or when autoplay is off; in every other
                // case only the icon changes to pause.
                if (player!!.isBuffering() || !player!!.config.get().autoPlay) {
                    player!!.play()
                }
                findViewById<ImageView>(R.id.play_iv).setImageResource(R.drawable.ic_music_pause)
            }
        }

        // Logs the reuse click, then asks for storage permission; the grant result comes back
        // through onRequestPermissionsResult under PERMISSION_REQUEST_CODE.
        findViewById<RelativeLayout>(R.id.rl_shoot).setOnClickListener {
            val feedItem = feedItem
            val channel = SourceUtils.getSource(26)
            val event = AnalyticsEvent.create("bgmReusedClicked")
            event.put("audioID", feedItem?.audio?.id)
            event.put("source", channel)
            event.put("publisherID", feedItem?.publisher?.id)
            event.put("attach", feedItem?.attachContent)
            event.send(true)

            ActivityUtils.requestPermissions(
                this@MusicActivity,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), false,
                PERMISSION_REQUEST_CODE, OpenRecordCallback(this)
            )
        }
        // This releases any player from an earlier setupViews call (new intent or list load) so
        // that two players and duplicate listeners are never attached to the same view.
        if (player != null) {
            player!!.listeners.remove(playerListener)
            player!!.release()
            player = null
        }
        // prepare player
        if (feedItem!!.audio!!.url == null || feedItem!!.audio!!.url!!.isEmpty()) {
            return
        }
        val playInfo = PlayInfo(feedItem!!.audio!!.url)
        // The playlist holds the one audio url, and looping replays it over and over.
        val playInfoList = Collections.singletonList(playInfo)
        val context = App.instance
        val manager = VideoPlayerManager.getInstance()
        val controller = EventTracker.createPlayerController(manager)
        player = VideoClipPlayer(context, controller)
        // The manager is told about the new player, with this activity as the page it belongs to.
        manager.register(player!!, this)
        player!!.owner = this
        EventTracker.bindPlayer(player!!, player!!.tag)
        // The holder's listener is set only when the player already exposes a holder; otherwise
        // this step is skipped.
        if (player!!.holder != null) {
            (player!!.holder as PlayerController.PlayerHolder).listener = this
        }
        player!!.playList = playInfoList
        player!!.looping = true
        // Starts muted.
        player!!.muted = true
        player!!.setPlayerView(findViewById<PlayerView>(R.id.player_view))
        player!!.listeners.add(playerListener)
    }

    /**
     * Every event this listener receives rewinds and pauses the preview through stopPlayer and
     * resets the play icon.
     */
    val playerListener: PlayerEventListener = object : PlayerEventListener {
        override fun onPlayerEvent(player: VideoPlayer) {
            stopPlayer()
        }
    }

    /**
     * Unlike onCreate, this keeps the old type and does not call getDeepLink for an id-only
     * intent; it relies on the list callback to fill feedItem.
     */
    public override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        feedItem = intent?.getParcelableExtra("feed")
        audioId = intent?.getStringExtra("id")
        audioBean = intent?.getParcelableExtra("audioBean")
        if (feedItem == null && audioId == null && audioBean == null) {
            finish()
            return
        }
        if (feedItem != null) {
            audioId = feedItem!!.audio?.id
            audioBean = feedItem!!.audio
        }
        // This mirrors onCreate's bean-only path, so setupViews in loadVideoList has an audio to
        // bind.
        if (feedItem == null && audioBean != null) {
            feedItem = FeedItem()
            feedItem!!.audio = audioBean
            audioId = audioBean?.id
        }
        loadVideoList()
    }

    /**
     * A null or empty id sends the request with no audio parameter; DeepLinkCallback handles the
     * response.
     */
    private fun getDeepLink(fId: String?) {
        val callback = DeepLinkCallback(this)
        val parameters = HashMap<String, String>()
        if (!fId.isNullOrEmpty()) {
            parameters["audio"] = fId
        }
        HttpClient.get(ApiUrls.DEEP_LINK_MATERIAL, parameters,
            DeepLinkMaterialResponse::class.java, callback)
    }

    override fun onPause() {
        super.onPause()
        // Stops the preview whenever the page loses the foreground, so audio does not go on
        // playing behind other screens.
        stopPlayer()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for request code 4097 that carry data are used; their "chkDatas" list holds
        // the chosen publishers.
        if (requestCode == 4097 && data != null) {
            showPublisherList(data.getParcelableArrayListExtra("chkDatas"))
        }
    }

    /**
     * Does nothing for a null or empty list.
     */
    fun  showPublisherList(publisherList: ArrayList<PublisherBean>?): Unit {
        if (publisherList?.isNotEmpty() != true) {
            return
        }
        // A ViewStub can be inflated only once because it takes itself out of the layout, so the
        // inflated TextView is cached for later calls.
        if (publisherTextView == null) {
            val viewStub = findViewById<ViewStub>(R.id.send_to_publisher)
            val view: View = viewStub.inflate()
            publisherTextView = view as TextView
        }

        // Picking a publisher logs a chatEntryClicked event, with the audio id as receiver, then
        // opens a chat with that publisher.
        SendMessageRepository.showPublisherPicker(publisherList, publisherTextView) { publisher ->
            val audioId = audioId
            val stack = fromStack
            val event = EventTracker.createEvent(
                "chatEntryClicked",
                "type", "sentBar",
                "receiver", audioId
            )
            event.put("fromstack", stack?.toString())
            event.send(true)
            ChatActivity.startChatWithPublisher(this, publisher, fromStack)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        when (requestCode) {
            // On grant this saves the audio through saveAudio; on denial it shows the storage
            // explanation dialog. Other request codes are ignored.
            PERMISSION_REQUEST_CODE ->
                ActivityUtils.handlePermissionResult(permissions, grantResults,
                    object : PermissionCallback {
                        override fun onGranted() {
                            saveAudio(this@MusicActivity)
                        }

                        override fun onDenied(permissions: Array<String>) {
                            ActivityUtils.showPermissionDialog(
                                this@MusicActivity, null,
                                this@MusicActivity.getString(R.string.save_video_permission_desc),
                                this@MusicActivity.fromStack, null)
                        }
                    })

            else -> {
            }
        }
    }

    /**
     * Fetches the latest info for the audio on every start, but only for a logged-in user; a
     * non-empty audioId wins over the feed's audio id.
     */
    override fun onStart() {
        super.onStart()
        var sourceId: String? = null
        if (UserManager.isLogin()) {
            if (feedItem != null && feedItem!!.audio != null) {
                sourceId = feedItem!!.audio!!.id
            }
            // For example, with feed audio id "a1" and audioId "a2", the request is sent for "a2";
            // with audioId empty, for "a1"; with both empty, nothing is sent.
            if (!TextUtils.isEmpty(audioId)) {
                sourceId = audioId
            }
            if (!TextUtils.isEmpty(sourceId)) {
                val callback = FetchAudioCallback(this)
                if (!TextUtils.isEmpty(sourceId)) {
                    val parameters = EventTracker.paramsOf("id", sourceId)
                    // Here typ goes as the string form of 2, while the favourite requests send the
                    // Int 2.
                    parameters["typ"] = 2.toString()
                    HttpClient.get(ApiUrls.AUDIO_INFO, parameters, ResultBean::class.java, callback)
                }
            }
        }
        // Registration in onStart is paired with unregistering in onStop, so refresh events arrive
        // only while the page is visible.
        EventBus.getDefault().register(this)
    }

    /**
     * Handles MusicRefreshEvent on the main thread. It rewinds and pauses like stopPlayer, but
     * tolerates a missing play button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(refreshEvent: MusicRefreshEvent) {
        if (player != null) {
            player!!.seekTo(0)
        }
        if (player != null && player!!.isPlaying()) {
            player!!.pause()
        }
        val ivPlay = findViewById<ImageView>(R.id.play_iv)
        ivPlay?.setImageResource(R.drawable.ic_music_play)
    }

    class MusicRefreshEvent : EventMessage {
        override fun send() {
            EventPoster.post(this)
        }
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        if (player != null) {
            player!!.listeners.remove(playerListener)
        }
        if (player != null) {
            player!!.release()
        }
    }

    /**
     * The cancel listener reads feedItem.audio.url when it fires, so cancelling the dialog cancels
     * the download of the audio on screen at that moment.
     */
    fun getLoadingDialog(): LoadingDialog {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
            loadingDialog!!.setCancelable(true)
            val cancelListener =
                DialogInterface.OnCancelListener { DownloadManager.getInstance().cancel(feedItem!!.audio!!.url) }
            if (loadingDialog!!.dialog != null) {
                loadingDialog!!.dialog!!.setOnCancelListener(cancelListener)
            }
        }
        return loadingDialog!!
    }

    /**
     * Binds the views when feedItem is known, then replaces the list fragment with one that loads
     * videos for the audio id. Its callback fills in the count, chatAudioBean and, if needed,
     * feedItem.
     */
    fun loadVideoList() {
        if (feedItem != null) {
            setupViews()
        }
        // When only an id arrived, feedItem is null and the raw audioId is passed as the
        // fragment's "audio" argument.
        val id = if (feedItem==null)  audioId else feedItem!!.audio!!.id
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()

        var videoListFragment = MusicVideoListFragment()
        val callback = object: VideoListListener {
            override fun onVideoListLoaded(total: Long, items: ArrayList<FeedItem>?) {
                val defaultIndex = defaultIndex
                // A negative total means the load failed, so the count line is hidden; for
                // example, total 12 shows the plural string with the formatted count 12.
                if (total < 0) {
                    findViewById<TextView?>(R.id.music_video_count_tv)?.visibility = View.GONE
                } else {
                    findViewById<TextView?>(R.id.music_video_count_tv)?.visibility = View.VISIBLE
                    findViewById<TextView?>(R.id.music_video_count_tv)?.text =
                        resources.getQuantityString(R.plurals.video_number, total.toInt(), AppUtils.formatCount(total))
                }
                // Built only once, and only when an audioBean is known, so later pages do not
                // replace it; a failed load gives 0 for the video count.
                if (audioBean != null && chatAudioBean == null) {
                    val videos = if (total<0) 0L else total
                    chatAudioBean = ChatAudioBean(videos, audioBean, items)
                }
                // In the id-only path the first item (defaultIndex 0) becomes feedItem, and
                // setupViews runs for the first time.
                if (feedItem == null && items?.isNotEmpty() == true) {
                    feedItem = items[defaultIndex]
                    setupViews()
                }
            }
        }

        val stack = fromStack
        val args = Bundle()
        args.putString("audio", id)
        FromStack.putToBundle(args, stack)
        videoListFragment.arguments = args
        videoListFragment.listener = callback
        // replace drops any earlier list fragment, so a new intent does not stack a second list.
        transaction.replace(findViewById<FrameLayout>(R.id.fragment_layout).id, videoListFragment)
        transaction.commit()
    }

    /**
     * Rewinds to the start before pausing, so the next play starts from the beginning.
     */
    fun stopPlayer() {
        if (player != null) {
            player!!.seekTo(0)
        }
        if (player != null && player!!.isPlaying()) {
            player!!.pause()
        }
        findViewById<ImageView>(R.id.play_iv).setImageResource(R.drawable.ic_music_play)
    }

    /**
     * Called by NetworkTipCommand through the EffectPageHost interface; a missing view is ignored.
     */
    override fun setShootVisible(visible: Boolean) {
        findViewById<RelativeLayout>(R.id.rl_shoot)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun canShowPlayer(): Boolean {
        return PlayerUtils.canShow(this)
    }

    /** Shows or hides the shoot button with the feed's no-network tip. */
    class NetworkTipCommand(private val visible: Boolean) : Command<EffectPageHost> {
        /**
         * Works on any EffectPageHost and just forwards the flag to setShootVisible.
         */
        override fun execute(receiver: EffectPageHost) = receiver.setShootVisible(visible)

        /**
         * CommandDispatcher passes the command to whichever receiver it chooses; nothing here sets
         * which one.
         */
        fun dispatch() = CommandDispatcher.dispatch(this)
    }

    /** A page of a content feed has loaded: the server's [total] (-1: the load failed) and its first video. */
    class LoadCommand(val total: Long, val item: FeedItem?) {
        fun dispatch() = CommandDispatcher.dispatch(this)
    }

    companion object {
        /**
         * Used both as the list item to show in the id-only path and as the analytics index for
         * favourite events.
         */
        const val defaultIndex = 0

        /**
         * Launches the bean mode: onCreate wraps the bean in a new FeedItem.
         */
        @JvmStatic
        fun start(activity: Activity, audioBean: AudioBean?, fromStack: FromStack?) {
            val intent = Intent(activity, MusicActivity::class.java)
            intent.putExtra("audioBean", audioBean)
            FromStack.putToIntent(intent, fromStack)
            activity.startActivity(intent)
        }

        /**
         * Updates the UI first. It logs the click, posts the request if there is an id, and flips
         * isFavourite and the icon whatever the request outcome. For example, from false it logs
         * favClicked, posts ADD_FAVOURITE and shows the filled icon; if the post then fails,
         * addFavouriteCallback sets the flag back to false and restores the outline icon.
         */
        @JvmStatic
        fun toggleFavourite(activity: MusicActivity) {
            if (activity.isFavourite) {
                // change status
                val drawable = activity.resources.getDrawable(R.drawable.ic_action_unfavourite_small)

                // Analytics.
                val pos = defaultIndex
                val id = activity.audioId
                val pID: String? = activity.feedItem?.publisher?.id
                val fs = activity.fromStack
                val event = AnalyticsEvent.create("favCanceled")
                EventTracker.putIndexAndType(pos, event, "index", "itemType", "audio")
                event.put("itemID", id)
                event.put("source", "audio")
                event.put("reason", "action")
                event.put("publisherID", pID ?: "")
                event.put("fromstack", fs?.toString())
                event.send(true)

                // post network to rm favourite
                val sourceId = activity.audioId
                val callback = activity.cancelFavouriteCallback
                // With an empty audioId no request is sent, yet the state and icon below still
                // flip, and no callback undoes that.
                if (!TextUtils.isEmpty(sourceId)) {
                    val parameters = HashMap<String, Any?>()
                    parameters["id"] = sourceId
                    parameters["typ"] = 2
                    // Stored on the shared callback object so that onSucceed can report the index
                    // and item id.
                    callback.index = defaultIndex
                    callback.itemId = sourceId
                    HttpClient.post(
                        ApiUrls.REMOVE_FAVOURITE, parameters,
                        ResultBean::class.java, callback
                    )
                }
                activity.isFavourite = false
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                activity.findViewById<AppCompatTextView>(R.id.tv_favourites)
                    .setCompoundDrawables(drawable, null, null, null)
            } else {
                // change status
                val drawable = activity.resources.getDrawable(R.drawable.ic_action_favourite_small)

                // Analytics.
                val pos = defaultIndex
                val id = activity.audioId
                val pID: String? = activity.feedItem?.publisher?.id
                val fs = activity.fromStack
                val event = AnalyticsEvent.create("favClicked")
                EventTracker.putIndexAndType(pos, event, "index", "itemType", "audio")
                event.put("itemID", id)
                event.put("source", "audio")
                event.put("publisherID", pID ?: "")
                event.put("fromstack", fs?.toString())
                event.send(true)

                // post network to add favourite
                val sourceId = activity.audioId
                // Same flow as the removal branch above, but with the add callback and endpoint.
                val callback = activity.addFavouriteCallback
                if (!TextUtils.isEmpty(sourceId)) {
                    val parameters = HashMap<String, Any?>()
                    parameters["id"] = sourceId
                    parameters["typ"] = 2
                    callback.index = defaultIndex
                    callback.itemId = sourceId
                    HttpClient.post(
                        ApiUrls.ADD_FAVOURITE,
                        parameters,
                        ResultBean::class.java, callback
                    )
                }
                activity.isFavourite = true
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                activity.findViewById<AppCompatTextView>(R.id.tv_favourites)
                    .setCompoundDrawables(drawable, null, null, null)
            }
        }

        /**
         * Launches the id-only mode: onCreate then requests deep-link data, and the list callback
         * supplies feedItem; type is null, so the plain avatar images are used.
         */
        @JvmStatic
        fun startWithId(activity: Activity, id: String?, fromStack: FromStack?) {
            val intent = Intent(activity, MusicActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("type", null as String?)
            FromStack.putToIntent(intent, fromStack)
            activity.startActivity(intent)
        }

        /**
         * Stops and rewinds the preview, hands the audio's id, name and image to BgmManager as the
         * background track, then opens the recorder with fromType 26 and the current from-stack;
         * feedItem.audio must be non-null.
         */
        @JvmStatic
        fun openVideoRecord(activity: MusicActivity, audioId : String?) {
            if (activity.player != null) {
                activity.player!!.seekTo(0)
            }
            if (activity.player != null && activity.player!!.isPlaying()) {
                activity.player!!.pause()
            }
            activity.findViewById<ImageView?>(R.id.play_iv)?.setImageResource(R.drawable.ic_music_play)

            BgmManager.Holder.instance.play(
                activity.feedItem!!.audio!!.id,
                audioId,
                activity.feedItem!!.audio!!.name,
                activity.feedItem!!.audio!!.img)
            val fromStack = activity.fromStack
            val intent = Intent(activity, TCVideoRecordActivity::class.java)
            FromStack.putToIntent(intent, fromStack)
            intent.putExtra("fromType", 26)
            activity.startActivity(intent)
        }

        /**
         * Does nothing when the audio has no url, and shows a toast and stops while an upload is
         * running.
         */
        @JvmStatic
        fun saveAudio(activity: MusicActivity) {
            val audio = activity.feedItem!!.audio
            if (audio == null || TextUtils.isEmpty(audio.url)) {
                return
            }
            if (AppGlobals.uploader.isRunning) {
                AppUtils.showToast(R.string.upload_on_going)
                return
            }
            val manager = DownloadManager.getInstance()
            val cacheFile = manager.getCachedFile(activity.feedItem!!.audio!!.url, StorageConfig.INSTANCE.getDownloadDir())
            // A cached copy is saved on a background thread by SaveAudioTask. Otherwise the file
            // is downloaded to the download directory behind the loading dialog, and cancelling
            // the dialog cancels that download.
            if (cacheFile != null) {
                ThreadUtils.executor.execute(SaveAudioTask(activity, cacheFile))
            } else {
                activity.getLoadingDialog().show(activity.getString(R.string.downloading))
                DownloadManager.getInstance().download(activity.feedItem!!.audio!!.url,
                    StorageConfig.INSTANCE.getDownloadDir(),
                    DownloadCallback(activity))
            }
        }

        /**
         * Used both to ask for the storage permission and to match its result in
         * onRequestPermissionsResult.
         */
        const val PERMISSION_REQUEST_CODE = 0x1
    }
}
