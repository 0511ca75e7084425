/*
 * Hosts the four tab screens as child fragments tagged "home", "discover", "notifications" and
 * "me", and drives the bottom navigation bar that switches between them. switchTab is the single
 * path for changing tabs: it restyles the bar, hides the other visible tabs, creates or reuses the
 * target and commits synchronously. The fragment also runs the upload of a freshly shot video.
 * handleLaunchIntent stores the video fields, marks the app as uploading and calls startUpload,
 * whose callback feeds progress to HomeFragment and ends in the success or failure banner.
 * EventBus handlers are live only between onViewCreated's register and onDestroyView's unregister.
 */
package com.mx.welvilor.activity

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Lifecycle
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.mx.quavefen.shortv.videorecord.TCVideoRecordActivity
import com.mx.welvilor.App as UGCKit
import com.mx.welvilor.utils.NetworkUtils
import com.tencent.qcloud.ugckit.utils.AlbumSaver as VideoSaveTaskUtil
import com.mx.welvilor.App as AppContextHolder
import com.mx.welvilor.LoginPromptHelper
import com.next.innovation.takatak.R.id as ViewIds
import com.mx.welvilor.dialog.ContactsGuideDialog as GuideDialog
import com.mx.welvilor.dp.DpTracker
import com.mx.welvilor.dp.WebLinksRouterActivity
import com.mx.welvilor.event.MessageListener
import com.mx.welvilor.event.NewsCountEvent
import com.mx.welvilor.fragment.BaseFragment
import com.mx.welvilor.fragment.DiscoverFragment
import com.mx.welvilor.fragment.HomeFragment
import com.mx.welvilor.fragment.MeFragment
import com.mx.welvilor.fragment.NotificationsFragment
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.fromstack.FromUtil
import com.mx.welvilor.im.chat.ChatActivity
import com.mx.welvilor.listener.DebounceClickListener as LocationChangeClickListener
import com.mx.welvilor.listener.LoginCallbackAdapter
import com.mx.welvilor.module.News
import com.mx.welvilor.navigation.NavigationCallback
import com.mx.welvilor.network.ApiCallback
import com.mx.welvilor.network.ChannelRequests
import com.mx.welvilor.network.InviteApi
import com.mx.welvilor.utils.EventReporter as ReporterV1
import com.mx.welvilor.App.UploadState
import com.mx.welvilor.upload.ShootUploader
import com.mx.welvilor.utils.ActivityUtils
import com.mx.welvilor.utils.CollectionUtils
import com.mx.welvilor.utils.DialogHelper
import com.mx.welvilor.utils.EventReporter
import com.mx.welvilor.utils.ContactsPermissionHelper as PermissionResultHandler
import com.mx.welvilor.utils.PermissionsUtil
import com.mx.welvilor.utils.PreferenceUtils
import com.mx.welvilor.utils.ToastUtils
import com.mx.welvilor.utils.ViewUtils
import com.mx.welvilor.view.SwipeableViewPager
import com.mx.welvilor.view.UploadImageView
import com.torvitec.login.model.UserInfo
import com.torvitec.login.open.UserManager
import com.torvitec.monetize.v2.viewability.AdSlotListener
import com.torvitec.monetize.v2.viewability.FriendlyObstruction
import com.next.innovation.takatak.R
import com.tencent.qcloud.xiaoshipin.event.RefreshDraftBoxEvent as RefreshDraftEvent
import com.mx.welvilor.activity.MainActivity as HomeActivity
import media.editor.app.draft.report.UploadReporter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

/**
 * Main container that hosts home/discover/me/notification tabs
 * and the bottom navigation.
 */
class MainFragment : BaseFragment(), View.OnClickListener, NavigationCallback, AdSlotListener {
    /**
     * The value is recomputed by calling fromStack() on every read, so it is never cached here.
     * The JVM getter is published as fromStackValue.
     */
    @get:JvmName("fromStackValue")
    private val fromStack get() = fromStack()

    /**
     * These tags are used both to add child fragments and to recognise them later. Fragments with
     * any other tag are ignored by getActiveTabName and by the hide loop in switchTab.
     */
    private val tabNames = arrayListOf(TAB_HOME, TAB_ME, TAB_DISCOVER, TAB_NOTIFICATIONS)
    /**
     * All three permissions are requested together before the recorder opens. The result comes
     * back under REQUEST_CODE_VIDEO_RECORD.
     */
    private val requiredPermissions =
        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    /**
     * Assigned only in switchTab when the target is a HomeFragment. Until the home tab has been
     * shown once it is null, so the homeFragment?. calls in the upload flow do nothing.
     */
    private var homeFragment: HomeFragment? = null

    /**
     * Spins ivRefresh while the home feed reloads. A new instance replaces it on each successful
     * startRefreshAnimation.
     */
    private var refreshAnimator: ObjectAnimator? = null

    /**
     * Set by initTabFromBundle. onDestroyView dismisses and clears it.
     */
    private var dialog: GuideDialog? = null

    /**
     * The upload fields are filled from launch-intent extras in handleLaunchIntent. They stay set
     * after an upload ends, so the retry button re-uploads the same files.
     */
    private var videoPath: String? = null
    private var coverPath: String? = null
    private var meta: String? = null
    private var duration: Long? = null
    /**
     * The album save after a successful upload runs only when both saveVideo and isEdited are
     * true.
     */
    private var saveVideo = true
    private var isEdited = false
    private var hashtags: String? = null

    /**
     * Inflated from the send_to_main ViewStub on the first MessageListener event and then reused.
     * A ViewStub can only be inflated once.
     */
    private var sendToView: TextView? = null

    /**
     * Built on first access, so the views must already exist by then, because view?. would
     * otherwise put null views into the entries. The bottom bar is listed only when
     * ActivityUtils.hasBottomBar() is true.
     */
    private val friendlyObstructions: ArrayList<FriendlyObstruction> by lazy {
        arrayListOf<FriendlyObstruction>().apply {
            add(
                FriendlyObstruction(
                    view?.findViewById<RelativeLayout>(ViewIds.upload_success_rl),
                    "OTHER",
                    null
                )
            )
            add(
                FriendlyObstruction(
                    view?.findViewById<ConstraintLayout>(ViewIds.upload_failed_rl),
                    "OTHER",
                    null
                )
            )

            if (ActivityUtils.hasBottomBar()) {
                add(
                    FriendlyObstruction(
                        view?.findViewById<LinearLayout>(ViewIds.bottom_bar_layout),
                        "OTHER",
                        "bottombar"
                    )
                )
            }
        }
    }

    /**
     * Cancelling first lets the current listener's onAnimationEnd still post showHomeIcon.
     * Listeners are removed only after that, so this animator's callbacks cannot fire later.
     */
    private fun cancelRefreshAnimation() {
        refreshAnimator?.cancel()
        refreshAnimator?.removeAllListeners()
    }

    /**
     * On a grant it opens the recorder with the current FromStack; on a denial it shows the record
     * permission dialog. onRequestPermissionsResult repeats the same two outcomes for request code
     * 101.
     */
    private fun startVideoRecordWithPermission() {
        PermissionsUtil.requestPermissions(
            this,
            requiredPermissions,
            false,
            REQUEST_CODE_VIDEO_RECORD,
            object : PermissionsUtil.RequestCallback() {
                override fun onGranted() {
                    TCVideoRecordActivity.startWithStack(activity, fromStack)
                }

                override fun onDenied(deniedPermissions: Array<String>) {
                    PermissionsUtil.showRecordPermissionDialog(activity, fromStack, null)
                }
            })
    }

    /**
     * The preference key works as a once-flag. The first response with status > 0 reports the
     * shown event, stores 1 and updates HomeFragment's badge. Later responses skip all of this
     * while the stored value stays 1. Null data or a status of 0 or less does nothing.
     */
    private val newsListener = object : ApiCallback<News>() {
        override fun onSucceed(data: News?) {
            if (data != null && data.status > 0) {
                if (PreferenceUtils.getInt(
                        AppContextHolder.getAppContext(),
                        "last_following_ntf_state", 0
                    ) != 1
                ) {
                    EventReporter.reportFollowingNtfShown()

                    PreferenceUtils.putInt(
                        AppContextHolder.getAppContext(),
                        "last_following_ntf_state", 1
                    )
                    getHomeFragment()?.let {
                        it.updateNewBadge()
                    }
                }
            }
        }
    }

    /**
     * Returns the tag of the first visible tab fragment in manager order. Returns null when none
     * is visible, for example before the first switchTab.
     */
    private fun getActiveTabName(): String? {
        for (f in childFragmentManager.fragments) {
            val tag = f.tag
            if (f.isVisible && tag != null && tabNames.contains(tag)) {
                return tag
            }
        }
        return null
    }

    /**
     * Pads the upload-failed banner by the status bar offset so its content sits below the status
     * bar. navHome is not wired here; switchTab sets its listener each time a tab is shown.
     */
    private fun setupNavListeners() {
        if (ActivityUtils.needsStatusBarPadding()) {
            val statusBarHeight = ActivityUtils.getStatusBarOffset(
                AppContextHolder.getAppContext(),
                ActivityUtils.dp2px(24f)
            )
            requireView().findViewById<ConstraintLayout>(ViewIds.upload_failed_rl)
                .setPadding(0, statusBarHeight, 0, 0)
        }
        requireView().findViewById<LinearLayout>(ViewIds.navDiscover).setOnClickListener(LocationChangeClickListener(this))
        requireView().findViewById<LinearLayout>(ViewIds.navNotifications).setOnClickListener(LocationChangeClickListener(this))
        requireView().findViewById<LinearLayout>(ViewIds.navMe).setOnClickListener(LocationChangeClickListener(this))
        requireView().findViewById<RoundedImageView>(ViewIds.navPublish).setOnClickListener(LocationChangeClickListener(this))
    }
    /**
     * Queues the stored video on the VideoSaveTaskUtil singleton and starts its tasks. This
     * depends on duration having been set by handleLaunchIntent.
     */
    private fun uploadShootVideo() {
        val taskUtil = VideoSaveTaskUtil.getInstance(UGCKit.getAppContext())
        taskUtil.addTask(videoPath, duration!!, coverPath)
        VideoSaveTaskUtil.getInstance(UGCKit.getAppContext()).startTasks()
    }

    /**
     * The app-wide isUploading flag blocks the publish button in onClick while it is true. The
     * paths are reset to "" when uploading ends. Posting RefreshDraftEvent tells subscribers to
     * reload drafts.
     */
    private fun setUploadingState(uploading: Boolean) {
        val app = AppContextHolder.getApp()
        app.isUploading = uploading
        app.videoPath = if (uploading) videoPath else ""
        app.coverPath = if (uploading) coverPath else ""
        EventBus.getDefault().post(RefreshDraftEvent())
    }
    private fun showHomeIcon() {
        view?.findViewById<ImageView>(ViewIds.ivRefresh)?.visibility = View.GONE
        view?.findViewById<ImageView>(ViewIds.ivHome)?.visibility = View.VISIBLE
    }
    /**
     * Example: null bundle gives tab "home", so from is "trending" and switchTab(TAB_HOME) runs.
     * Discover maps to an empty from string.
     */
    private fun initTabFromBundle(bundle: Bundle?) {
        val tab: String = getTabFromBundle(bundle)
        if (TextUtils.isEmpty(tab)) {
            return
        }

        val from = when (tab) {
            TAB_HOME -> "trending"
            TAB_NOTIFICATIONS -> "notification"
            TAB_ME -> "me"
            else -> ""
        }
        dialog = DialogHelper.showGuideDialog(activity, this, childFragmentManager, from)

        // Notifications and Me go through the login check. Home and Discover switch directly.
        when (tab) {
            TAB_HOME -> switchTab(TAB_HOME, fromStack)
            TAB_DISCOVER -> switchTab(TAB_DISCOVER, fromStack)
            TAB_NOTIFICATIONS -> openNotificationsTab(fromStack)
            TAB_ME -> openMeTab(fromStack)
        }
    }


    /**
     * A missing or empty "key_tab" falls back to "home", so the result is never empty.
     */
    private fun getTabFromBundle(bundle: Bundle?): String {
        var tab = bundle?.getString("key_tab")
        if (TextUtils.isEmpty(tab)) {
            tab = TAB_HOME
        }
        return tab!!
    }

    /**
     * Returns false while an animation is already running, so a second tap on Home does not
     * trigger another refresh. Each turn lasts 500 ms and repeats until the animator is cancelled.
     */
    private fun startRefreshAnimation(): Boolean {
        if (refreshAnimator != null && refreshAnimator!!.isRunning) {
            return false
        }
        cancelRefreshAnimation()

        refreshAnimator = ObjectAnimator
            .ofFloat(
                requireView().findViewById<ImageView>(ViewIds.ivRefresh),
                View.ROTATION,
                0f,
                360f
            )
        refreshAnimator!!.interpolator = LinearInterpolator()
        refreshAnimator!!.repeatCount = ObjectAnimator.INFINITE
        refreshAnimator!!.repeatMode = ObjectAnimator.RESTART
        refreshAnimator!!.duration = 500
        refreshAnimator!!.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                // Posting defers the swap back to the home icon to the view's message queue, after
                // the animation callback returns.
                requireView().findViewById<ImageView>(ViewIds.ivRefresh).post { showHomeIcon() }
            }

            override fun onAnimationCancel(animation: Animator?) {
            }
        })
        // The refresh icon replaces the home icon while the animator spins.
        showRefreshIcon()
        refreshAnimator!!.start()
        return true
    }
    private fun showRefreshIcon() {
        view?.findViewById<ImageView>(ViewIds.ivRefresh)?.visibility = View.VISIBLE
        view?.findViewById<ImageView>(ViewIds.ivHome)?.visibility = View.GONE
    }
    /**
     * The uploading state is cleared before the early return, so it resets even when the banner
     * cannot be shown. Retry reports the stored shoot id, hides the banner, marks uploading again
     * and reruns startUpload with the same stored fields.
     */
    private fun showUploadFailed() {
        homeFragment?.hideUploadLayout()
        setUploadingState(false)
        if (!ActivityUtils.isActivityAlive(activity) || view?.findViewById<ImageView>(ViewIds.upload_close_iv) == null) {
            return
        }
        // Without a cover path the banner keeps whatever image it already had.
        if (null != coverPath)
            Glide.with(activity!!)
                .load(Uri.fromFile(File(coverPath!!)))
                .into(requireView().findViewById<UploadImageView>(ViewIds.upload_failed_iv))
        requireView().findViewById<ImageView>(ViewIds.upload_close_iv).setOnClickListener {
            slideOutView(
                view?.findViewById<ConstraintLayout>(ViewIds.upload_failed_rl)
            )
        }
        requireView().findViewById<TextView>(ViewIds.upload_retry_tv).setOnClickListener {
            EventReporter.reportRetryUpload(PreferenceUtils.getString(requireActivity(), "key_shoot_id"))
            slideOutView(
                view?.findViewById<ConstraintLayout>(ViewIds.upload_failed_rl)
            )
            setUploadingState(true)
            startUpload()
        }
        slideInView(requireView().findViewById<ConstraintLayout>(ViewIds.upload_failed_rl))
    }

    /**
     * The app state is reset before the liveness check. The success banner slides in and slides
     * out after 3 s; the CountDownTimer's interval equals its total, so only onFinish matters.
     */
    private fun showUploadSuccess() {
            homeFragment?.updateUploadProgress(coverPath, 100)
            homeFragment?.hideUploadLayout()
            setUploadingState(false)
            if (!ActivityUtils.isActivityAlive(activity) || view?.findViewById<UploadImageView>(ViewIds.upload_success_iv) == null) {
                return
            }
            if (null != coverPath) {
            Glide.with(activity!!)
                .load(Uri.fromFile(File(coverPath!!)))
                .into(requireView().findViewById<UploadImageView>(ViewIds.upload_success_iv))
            }
        requireView().findViewById<UploadImageView>(ViewIds.upload_success_iv).setProgress(100f)
            slideInView(requireView().findViewById<RelativeLayout>(ViewIds.upload_success_rl))
        object : CountDownTimer(3000, 3000) {
            override fun onTick(l: Long) {
            }

            override fun onFinish() {
                slideOutView(view?.findViewById<RelativeLayout>(ViewIds.upload_success_rl))
            }
        }.start()
        // Tracked even when the early return above was skipped, with the stored duration, which
        // may be null.
        DpTracker.trackUploadSuccess(duration)
    }
    /**
     * With no network it goes straight to the failure banner without calling the uploader.
     * Otherwise HomeFragment shows 0% and ShootUploader reports back through the callback.
     */
    private fun startUpload() {
        if (!NetworkUtils.isAvailable(AppContextHolder.getAppContext())) {
            showUploadFailed()
            return
        }
        homeFragment?.updateUploadProgress(coverPath, 0)
        ShootUploader.withCallback(object : ChannelRequests.UploadCallback() {
            // Order on success: report the upload, optionally save to the album, then show the
            // success UI.
            override fun onSucceed(result: Void?) {
                UploadReporter.report(
                    AppContextHolder.getApp().userId,
                    AppContextHolder.getApp().token,
                    saveVideo,
                    null,
                    isEdited
                )
                if (saveVideo && isEdited) {
                    uploadShootVideo()
                }
                showUploadSuccess()
            }

            override fun onFailed(code: Int, message: String?) {
                showUploadFailed()
            }

            // The callback delivers (progress, max), and updateUploadProgress takes (max,
            // progress), so the arguments line up.
            override fun onProgress(progress: Long, max: Long) {
                updateUploadProgress(max, progress)
            }
        }).upload(videoPath, coverPath, hashtags, meta)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (dialog != null) {
            dialog!!.dismiss()
            dialog = null
        }
        EventBus.getDefault().unregister(this)

        cancelRefreshAnimation()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    /**
     * The view must exist before setupNavListeners and initTabFromBundle look up their views.
     * Arguments from newInstance carry no "key_tab", so in that case the home tab opens.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        EventBus.getDefault().register(this)

        setupNavListeners()

        initTabFromBundle(arguments)

        InviteApi.register(newsListener)
    }
    /**
     * The first call builds the lazy list from the current view.
     */
    override fun getFriendlyObstructions(): List<FriendlyObstruction> {
        return friendlyObstructions
    }

    /**
     * Lets callers register newsListener again after creation.
     */
    fun registerNewsListener() {
        InviteApi.register(newsListener)
    }
    /**
     * Checks only that the activity is alive, not that the home tab is visible.
     */
    fun cancelRefreshIfVisible() {
        if (!ActivityUtils.isActivityAlive(activity)) return
        cancelRefreshAnimation()
    }
    /**
     * switchTab runs pending transactions synchronously, so a HomeFragment it has just added is
     * already in the list searched below. Only the first HomeFragment found has its scroll reset.
     */
    fun refreshHomeFeed() {
        val active = getActiveTabName()
        if (active != TAB_HOME) {
            switchTab(TAB_HOME, fromStack)
        }
        val fragments = childFragmentManager.fragments
        if (CollectionUtils.isEmpty(fragments)) return
        for (f in fragments) {
            if (f is HomeFragment) {
                f.resetFeedScroll()
                break
            }
        }
    }

    /**
     * Reached through EventBus; the event object decides what to do with this fragment.
     */
    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun homeRefreshEvent(command: HomeActivity.FeedTipHelper) {
        command.handle(this)
    }
    /**
     * An 800 ms AutoTransition on the bottom bar animates it back into view. The bar is then
     * restyled for the active tab, with home as the default.
     */
    override fun showBottomBar() {
        if (view is ViewGroup) {
            val transaction = AutoTransition()
            transaction.duration = 800
            transaction.addTarget(requireView().findViewById<LinearLayout>(ViewIds.bottom_bar_layout))
            TransitionManager.beginDelayedTransition((view as ViewGroup?)!!, transaction)
        }
        requireView().findViewById<LinearLayout>(ViewIds.bottom_bar_layout).visibility = View.VISIBLE
        val active = getActiveTabName()
        updateBottomBar(active ?: TAB_HOME)
    }


    /**
     * Moves the success banner's top, attached to the parent (id 0), below the status bar plus
     * R.dimen.dp74 when margin is true, or to 0 otherwise. Example: a status bar offset of 72 px
     * and dp74 resolving to 222 px give topMargin 294. HomeFragment gets the same flag and offset.
     */
    fun updateUploadSuccessMargin(margin: Boolean) {
        val flTopMain = view?.findViewById<ConstraintLayout>(ViewIds.root_main_cl) ?: return
        val targetViewId = ViewIds.upload_success_rl
        val statusBarHeight = ActivityUtils.getStatusBarOffset(
            AppContextHolder.getAppContext(),
            ActivityUtils.dp2px(24f)
        )
        homeFragment?.updateUploadMargin(margin, statusBarHeight)
        val flowLayout = ConstraintSet()
        flowLayout.clone(flTopMain)
        val topMargin =
            if (margin) statusBarHeight + resources.getDimensionPixelOffset(R.dimen.dp74) else 0
        val uploadSuccessLayout = requireView().findViewById<RelativeLayout>(targetViewId)
        flowLayout.connect(uploadSuccessLayout.id, ConstraintSet.TOP, 0, ConstraintSet.TOP, topMargin)
        flowLayout.applyTo(flTopMain)
    }

    /**
     * Every tab change runs through here. It sets bar styling and selected states, then in one
     * transaction hides the other visible tabs and caps them at STARTED so they pause. It shows
     * the target at RESUMED and commits synchronously. An unknown tag still gets a HomeFragment,
     * added under that unknown tag.
     */
    private fun switchTab(targetTab: String, fromStack: FromStack?) {
        updateBottomBar(targetTab)

        setTabSelected(requireView().findViewById<ImageView>(ViewIds.ivHome), requireView().findViewById<TextView>(ViewIds.tvHome), TAB_HOME == targetTab)
        setTabSelected(requireView().findViewById<ImageView>(ViewIds.ivDiscover), requireView().findViewById<TextView>(ViewIds.tvDiscover), TAB_DISCOVER == targetTab)
        setTabSelected(requireView().findViewById<ImageView>(ViewIds.ivNotifications), requireView().findViewById<TextView>(ViewIds.tvNotifications), TAB_NOTIFICATIONS == targetTab)
        setTabSelected(requireView().findViewById<ImageView>(ViewIds.ivMe), requireView().findViewById<TextView>(ViewIds.tvMe), TAB_ME == targetTab)

        val ft = childFragmentManager.beginTransaction()
        ft.disallowAddToBackStack()
        for (f in childFragmentManager.fragments) {
            val tag = f.tag
            if (f.isVisible && tag != null && tag != targetTab && tabNames.contains(tag)) {
                ft.setMaxLifecycle(f, Lifecycle.State.STARTED)
                ft.hide(f)
            }
        }
        var fragment = childFragmentManager.findFragmentByTag(targetTab)
        if (fragment == null) {
            fragment = when (targetTab) {
                TAB_HOME -> HomeFragment()
                TAB_DISCOVER -> DiscoverFragment()
                TAB_NOTIFICATIONS -> NotificationsFragment()
                TAB_ME -> MeFragment()
                else -> HomeFragment()
            }
            // Keeps the reference the upload flow and the Home-tap refresh go through.
            if (fragment is HomeFragment) homeFragment = fragment
            ft.add(R.id.fragment_container, fragment, targetTab)
        } else if (fragment is HomeFragment) {
            homeFragment = fragment
            fragment.reloadCurrentLiveRooms()
        }

        if (activity is HomeActivity) {
            (activity as HomeActivity).setHomeTabSelected(fragment is HomeFragment)
        }

        // Fragment.setArguments throws once state is saved, so the FromStack is only written while
        // that is still allowed.
        if (!fragment.isStateSaved) {
            val args = fragment.arguments ?: Bundle()
            FromStack.putToBundle(args, fromStack)
            fragment.arguments = args
        }

        ft.setMaxLifecycle(fragment, Lifecycle.State.RESUMED)
        ft.show(fragment)
        ft.commit()
        // Running the transaction now means the target is attached and visible for the calls below
        // and for callers such as refreshHomeFeed.
        childFragmentManager.executePendingTransactions()

        // navHome gets a LocationChangeClickListener while home is shown and the plain listener
        // otherwise. Either way the tap ends in onClick.
        if (fragment is HomeFragment) {
            requireView().findViewById<LinearLayout>(ViewIds.navHome).setOnClickListener(LocationChangeClickListener(this))
            fragment.loadLiveRooms(true)
        } else {
            requireView().findViewById<LinearLayout>(ViewIds.navHome).setOnClickListener(this)
        }

        // Pager swiping is enabled only when home is shown and both its tab and its feed tab are
        // selected.
        val isHomeSelected = fragment is HomeFragment
                && fragment.isTabSelected() && fragment.isFeedTabSelected
        SwipeableViewPager.setSwipeEnabled(activity, isHomeSelected)
        trackTabName(targetTab)
    }

    /**
     * The percentage is progress * 100 / max in Long, then converted to Int. Example: progress 30
     * and max 120 give 25. A max of 0 or less is skipped, which avoids dividing by zero.
     */
    private fun updateUploadProgress(max: Long, progress: Long) {
        if (!ActivityUtils.isActivityAlive(activity)) {
            return
        }

        if (max > 0) {
            homeFragment?.updateUploadProgress(coverPath, (progress * 100 / max).toInt())
        }
    }

    /**
     * The view is made visible before slide_down starts, so the animation is seen.
     */
    private fun slideInView(view: View?) {
        if (view == null) return
        view.visibility = View.VISIBLE
        val animUp =
            AnimationUtils.loadAnimation(AppContextHolder.getAppContext(), R.anim.slide_down)
        view.startAnimation(animUp)
    }

    /**
     * The view stays visible while slide_up runs and becomes GONE only when the animation ends.
     */
    private fun slideOutView(view: View?) {
        if (view == null) return
        val animUp =
            AnimationUtils.loadAnimation(AppContextHolder.getAppContext(), R.anim.slide_up)
        animUp.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                view.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        view.startAnimation(animUp)
    }

    /**
     * A logged-in user switches at once. Otherwise the switch runs after a successful login, but
     * only if the fragment is still added, resumed and has its container, since the login flow can
     * outlast this view. A new stack is then pushed onto the given FromStack.
     */
    private fun openNotificationsTab(fromStack: FromStack?) {
        if (UserManager.isLogin()) {
            switchTab(TAB_NOTIFICATIONS, fromStack)
            ReporterV1.reportNotificationShown()
        } else {
            requireLoginThen("notificationClick", Runnable {
                if (isAdded && isResumed && view?.findViewById<FrameLayout>(ViewIds.fragment_container) != null) {
                    switchTab(TAB_NOTIFICATIONS, fromStack?.newAndPush(FromUtil.createStack()))
                    ReporterV1.reportNotificationShown()
                }
            })
        }
    }

    /**
     * The click is reported before the login check, so both paths report it.
     */
    private fun openMeTab(fromStack: FromStack?) {
        EventReporter.reportMeClick()
        if (UserManager.isLogin()) {
            switchTab(TAB_ME, fromStack)
        } else {
            requireLoginThen("meClick", Runnable {
                if (isAdded && isResumed && view?.findViewById<FrameLayout>(ViewIds.fragment_container) != null) {
                    switchTab(
                        TAB_ME,
                        fromStack?.newAndPush(FromUtil.createStack())
                    )
                }
            })
        }
    }

    /**
     * A failed login only shows a toast, and the task never runs.
     */
    private fun requireLoginThen(from: String, task: Runnable) {
        LoginPromptHelper.requestLogin(
            activity, childFragmentManager, "login", 10, from,
            object : LoginCallbackAdapter() {
                override fun onSucceed(userInfo: UserInfo?) {
                    task.run()
                }

                override fun onFailed() {
                    Toast.makeText(
                        AppContextHolder.getAppContext(),
                        R.string.login_failed,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }, fromStack
        )
    }

    /**
     * Writes only when the state differs, so unchanged views are left alone.
     */
    private fun setTabSelected(icon: ImageView, label: TextView, selected: Boolean) {
        if (icon.isSelected != selected) {
            icon.isSelected = selected
        }
        if (label.isSelected != selected) {
            label.isSelected = selected
        }
    }

    /**
     * Ids are read from the inflated views on each click. Tapping Home while home is already
     * active refreshes the feed only if startRefreshAnimation started a new spin. Publish is
     * refused with a toast while an upload is running; otherwise isPublishing is set before the
     * permission request.
     */
    override fun onClick(v: View?) {
        val viewId = v?.id
        val homeId = requireView().findViewById<LinearLayout>(ViewIds.navHome).id
        val discoverId = requireView().findViewById<LinearLayout>(ViewIds.navDiscover).id
        val publishId = requireView().findViewById<RoundedImageView>(ViewIds.navPublish).id
        val notificationsId = requireView().findViewById<LinearLayout>(ViewIds.navNotifications).id
        val meId = requireView().findViewById<LinearLayout>(ViewIds.navMe).id
        when (viewId) {
            homeId -> {
                if (getActiveTabName() == TAB_HOME) {
                    if (homeFragment != null && startRefreshAnimation()) {
                        homeFragment!!.refreshCurrentFragment()
                    }
                } else {
                    switchTab(TAB_HOME, fromStack)
                }
            }
            discoverId -> switchTab(TAB_DISCOVER, fromStack)
            publishId -> {
                if (AppContextHolder.getApp().isUploading) {
                    ToastUtils.showToast(R.string.upload_on_going)
                    return
                }
                UploadState.getInstance().isPublishing = true
                startVideoRecordWithPermission()
                EventReporter.reportPublishClick()
            }
            notificationsId -> openNotificationsTab(fromStack)
            meId -> openMeTab(fromStack)
        }
    }

    /**
     * Null or empty publisher lists are ignored. The text uses the plural form for the publisher
     * count with the first publisher's name, and a tap opens the chat with that first publisher.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun sendToEvent(event: MessageListener) {
        val publishers = event.publishers
        if (publishers == null || publishers.isEmpty()) {
            return
        }


        if (sendToView == null) {
            val stubSendTo = requireView().findViewById<ViewStub>(ViewIds.send_to_main)
            sendToView = stubSendTo.inflate() as TextView
        }
        val textView = sendToView ?: return
        val publisher = event.publishers[0]
        textView.text = resources.getQuantityString(
            R.plurals.send_to_names,
            event.publishers.size,
            publisher.name ?: ""
        )
        textView.setOnClickListener(LocationChangeClickListener { ChatActivity.start(activity, publisher) })
        ViewUtils.fadeIn(textView)
    }

    /**
     * The badge is always hidden while the notifications tab is active. Otherwise a count of 5
     * shows "5", 150 shows "99+", and 0 or less hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun newsEvent(event: NewsCountEvent) {
        if (TAB_NOTIFICATIONS == getActiveTabName()) {
            requireView().findViewById<TextView>(ViewIds.red_dot_num).visibility = View.GONE
        } else {
            if (event.count > 0) {
                requireView().findViewById<TextView>(ViewIds.red_dot_num).text =
                    if (event.count < 100)
                        event.count.toString()
                    else
                        "99+"
                requireView().findViewById<TextView>(ViewIds.red_dot_num).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(ViewIds.red_dot_num).visibility = View.GONE
            }
        }

    }

    /**
     * The bottom margin drops to 0 so the container fills the space the hidden bar used.
     */
    override fun hideBottomBar() {
        requireView().findViewById<LinearLayout>(ViewIds.bottom_bar_layout).visibility = View.GONE
        val flContainer = requireView().findViewById<FrameLayout>(ViewIds.fragment_container)
        val lp = flContainer.layoutParams as ConstraintLayout.LayoutParams
        lp.bottomMargin = 0
        requireView().findViewById<FrameLayout>(ViewIds.fragment_container).layoutParams = lp
    }

    /**
     * The lazy list is already built and is not rebuilt afterwards, so it stays empty.
     */
    override fun onDestroy() {
        super.onDestroy()
        friendlyObstructions.clear()
    }

    /**
     * Home taps are not reported; only the other three tabs send a name.
     */
    private fun trackTabName(targetTab: String) {
        val name = when (targetTab) {
            TAB_HOME -> null
            TAB_DISCOVER -> "Discover"
            TAB_NOTIFICATIONS -> "Notification"
            TAB_ME -> "Me"
            else -> null
        }
        if (!name.isNullOrEmpty()) {
            EventReporter.reportTabClick(name)
        }
    }

    /**
     * On home with a bottom bar, the content runs under the bar, which gets a
     * transparent-to-black_14 gradient. Other cases set the bottom margin to dp52 and give the bar
     * a solid black_14 background.
     */
    private fun updateBottomBar(targetTab: String) {
        val flContainer = requireView().findViewById<FrameLayout>(ViewIds.fragment_container)
        val lp = flContainer.layoutParams as ConstraintLayout.LayoutParams
        if (ActivityUtils.hasBottomBar() && TAB_HOME == targetTab) {
            lp.bottomMargin = 0
            flContainer.layoutParams = lp
            val bg = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
                    resources.getColor(R.color.transparent), resources
                        .getColor(R.color.black_14)
                )
            )
            requireView().findViewById<LinearLayout>(ViewIds.bottom_bar_layout).background = bg
        } else {
            lp.bottomMargin = resources.getDimensionPixelSize(R.dimen.dp52)
            requireView().findViewById<LinearLayout>(ViewIds.bottom_bar_layout)
                .setBackgroundColor(resources.getColor(R.color.black_14))
        }
    }

    /**
     * For freshUpload == 1 it switches to home first so homeFragment exists before progress
     * updates, then stores the extras and starts the upload. The tab from the extras (home by
     * default) is then applied again. A pending web link sends HomeFragment back to its feed.
     */
    fun handleLaunchIntent(intent: Intent?) {
        if (intent != null) {
            val extras = intent.extras
            if (extras != null) {
                if (extras.getInt("freshUpload") == 1) {
                    switchTab(TAB_HOME, fromStack)
                    videoPath = extras.getString("video_path")
                    coverPath = extras.getString("cover_path")
                    duration = extras.getLong("duration")
                    meta = extras.getString("meta")
                    saveVideo = extras.getBoolean("save_video")
                    isEdited = extras.getBoolean("is_edited")
                    hashtags = extras.getString("hashtags")
                    setUploadingState(true)
                    startUpload()
                }
                if (extras.getInt("freshDraft") == 1) {
                    EventBus.getDefault().post(RefreshDraftEvent())
                }
            }
        }

        initTabFromBundle(intent?.extras)

        if (!TextUtils.isEmpty(WebLinksRouterActivity.getPendingUrl())) {
            homeFragment?.backToFeed()
        }
    }

    fun getHomeFragment(): HomeFragment? {
        return homeFragment
    }


    /**
     * Answers from the first HomeFragment among the children. Returns false when there are no
     * children or no HomeFragment.
     */
    fun isHomeFragmentReady(): Boolean {
        val fragments = childFragmentManager.fragments
        if (CollectionUtils.isEmpty(fragments)) {
            return false
        }
        for (f in fragments) {
            if (f is HomeFragment) return f.isTabSelected()
        }
        return false
    }

    /**
     * Request code 101 repeats the grant and deny outcomes of startVideoRecordWithPermission. 2321
     * lets the contacts handler decide, and on success it opens FriendConnectActivity.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {

        if (requestCode == REQUEST_CODE_VIDEO_RECORD) {
            PermissionsUtil.onRequestPermissionsResult(
                permissions,
                grantResults,
                object : PermissionsUtil.ResultCallback {
                    override fun onGranted() {
                        TCVideoRecordActivity.startWithStack(activity, fromStack)
                    }

                    override fun onDenied(deniedPermissions: Array<String>) {
                        PermissionsUtil.showRecordPermissionDialog(activity, fromStack, null)
                    }
                })
        }

        if (requestCode == REQUEST_CODE_CONNECT_FRIEND) {
            PermissionResultHandler.handleResult(
                activity, permissions, grantResults
            ) { FriendConnectActivity.start(activity, fromStack) }
        }
    }

    /**
     * The tab tags are also the child fragment tags and "key_tab" values. The request codes route
     * permission results.
     */
    companion object {
        private const val TAB_HOME = "home"
        private const val TAB_ME = "me"
        private const val TAB_DISCOVER = "discover"
        private const val TAB_NOTIFICATIONS = "notifications"

        private const val REQUEST_CODE_VIDEO_RECORD = 101
        private const val REQUEST_CODE_CONNECT_FRIEND = 2321

        /**
         * Only the FromStack is stored in the arguments, so no tab is chosen here.
         */
        fun newInstance(from: FromStack?): MainFragment {
            val args = Bundle()
            FromStack.putToBundle(args, from)
            val fragment = MainFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
