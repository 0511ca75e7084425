/*
 * Manages two VideoCallView slots (first, second) and two VideoCallMaskView slots (firstMask,
 * secondMask), assigning user IDs to them and showing or hiding them as call events arrive through
 * the VideoCallsListener methods. openOneVOneView fills one of the first and second slots, while
 * showLinkUsers fills the mask slots, sized from streamView, so setStreamView must come before
 * showLinkUsers receives two or more users. findViewByUserId searches only first and second; the
 * masks are matched separately in updateCallState. resetViews recycles all four slots and hides
 * the container, and removeUser, hideViews and short or empty user lists all go through it.
 * Actions from the slots come back through onViewAction and are passed on to viewListener.
 */
package com.mx.dalsano.liveroom.link

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.modules.live.databinding.VideoCallScreensBinding
import app.module.live.room.link.RoomVideoItem
import app.modules.live.room.link.VideoCallsListener
import app.module.live.room.link.ViewAction
import app.module.live.room.link.ViewActionListener
import com.mx.dalsano.liveroom.trtc.TRTCLiveRoomDef.TRTCLiveUserInfo
import com.mx.welvilor.utils.ActivityUtils
import com.mx.welvilor.utils.AppUtils
import com.next.innovation.takatak.R
import com.tencent.rtmp.ui.TXCloudVideoView

class VideoCallScreens(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0), VideoCallsListener, ViewActionListener {
    lateinit var binding: VideoCallScreensBinding
    /**
     * Reading this before setStreamView throws UninitializedPropertyAccessException, which
     * showLinkUsers would do with two or more users.
     */
    private lateinit var streamView: TXCloudVideoView
    private var viewListener: ViewActionListener? = null
    /**
     * A user whose ID equals this one gets setName(null) instead of its user info.
     */
    private var mainAnchorId: String? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.video_call_screens, this)
        val first = findViewById<VideoCallView>(R.id.first)
        val firstMask = findViewById<VideoCallMaskView>(R.id.first_mask)
        val second = findViewById<VideoCallView>(R.id.second)
        val secondMask = findViewById<VideoCallMaskView>(R.id.second_mask)
        val topView = findViewById<View>(R.id.v_top)

        // The views are checked in the order first, firstMask, second, secondMask, v_top, and the
        // exception names the first missing one.
        if (first == null || firstMask == null || second == null || secondMask == null || topView == null) {
            val missingId: Int = when {
                first == null -> R.id.first
                firstMask == null -> R.id.first_mask
                second == null -> R.id.second
                secondMask == null -> R.id.second_mask
                else -> R.id.v_top
            }
            throw NullPointerException("Missing required view with ID: " + resources.getResourceName(missingId))
        }

        binding = VideoCallScreensBinding(this, first, firstMask, second, secondMask, topView)
        // Only the first slot is marked one-v-one; all four get the same name text size.
        binding.first.setOneVOne(true)
        binding.first.setNameTextSize(14f)
        binding.second.setNameTextSize(14f)
        binding.firstMask.setNameTextSize(14f)
        binding.secondMask.setNameTextSize(14f)
    }

    override fun setStreamView(view: TXCloudVideoView) {
        streamView = view
    }

    override fun setViewListener(listener: ViewActionListener?) {
        viewListener = listener
    }

    override fun setMainAnchorId(anchorId: String?) {
        mainAnchorId = anchorId
    }

    /**
     * first is checked before second, so if both hold the same ID, first is returned;
     * TextUtils.equals counts two nulls as equal, so a null ID matches a slot whose ID has been
     * cleared.
     */
    fun findViewByUserId(userId: String?): VideoCallView? {
        return when {
            TextUtils.equals(userId, binding.first.getUserId()) -> binding.first
            TextUtils.equals(userId, binding.second.getUserId()) -> binding.second
            else -> null
        }
    }

    /**
     * Clears the slot's user, used flag, call state and listener, then hides it when it is a View;
     * returns false only for a null item.
     */
    fun recycleView(item: RoomVideoItem?): Boolean {
        item?.setUserId(null)
        item?.setUsed(false)
        item?.setCallState(0)
        item?.setViewActionListener(null)
        (item as? View)?.visibility = View.GONE
        return item != null
    }

    /**
     * Controls appear only after the slot's first frame has been rendered; an unknown user does
     * nothing.
     */
    override fun refreshControls(userId: String?) {
        findViewByUserId(userId)?.let {
            if (it.firstFrameRendered) {
                it.showControls()
            }
        }
    }

    /**
     * near selects first, otherwise second; the masks are hidden, and the first frame is marked
     * rendered at once, so refreshControls can show controls right away.
     */
    override fun openOneVOneView(userId: String?, near: Boolean): VideoCallView {
        binding.firstMask.visibility = View.GONE
        binding.secondMask.visibility = View.GONE
        AppUtils.showView(this)
        setBackgroundResource(R.drawable.live_background_one_v_one)
        val view = if (near) binding.first else binding.second
        view.getPlayerVideo().visibility = View.VISIBLE
        view.setUserId(userId)
        view.setUsed(true)
        view.setCallState(0)
        view.setFirstFrameRendered(true)
        view.setViewActionListener(this)
        view.visibility = View.VISIBLE
        AppUtils.showView(view)
        return view
    }

    /**
     * All four slots are reset, not only the matching one; the result only reports whether the
     * user was found before the reset.
     */
    override fun removeUser(userId: String?): Boolean {
        val view = findViewByUserId(userId)
        val result = view != null
        resetViews()
        return result
    }

    override fun resetViews() {
        recycleView(binding.first)
        recycleView(binding.second)
        recycleView(binding.firstMask)
        recycleView(binding.secondMask)
        AppUtils.hideView(this)
    }

    /**
     * mirror true hides the slot's video views and false shows its controls.
     */
    override fun updateVideoState(userId: String?, mirror: Boolean) {
        val view = findViewByUserId(userId)
        if (mirror) {
            view?.hideVideoViews()
        } else {
            view?.showControls()
        }
    }

    override fun showLinkUsers(connectedUsers: MutableList<TRTCLiveUserInfo>?) {

        if (AppUtils.isEmpty(connectedUsers)) {
            resetViews()
            return
        }
        // A single user falls to the else branch and resets everything. Index 0 uses firstMask and
        // every later index uses secondMask, so the last user after the first ends up there.
        if (connectedUsers!!.size >= 2) {
            val sVideoViewWidth = streamView.width
            val sVideoViewHeight = streamView.height
            val sTopHeightRatio = 0.161
            // Example: a 1080x2340 stream gives a ratio near 2.17, so the first branch runs: width
            // 540, height 544 × (2340/960) / 2 × 1.7647059 + 0.5, which truncates to 1170, and
            // topMargin 2340 × 0.161 − 0.5, which truncates to 376.
            val aspectRatio = sVideoViewHeight * 1.0f / sVideoViewWidth
            for (i in 0 until connectedUsers.size) {
                val callUserInfo = connectedUsers[i]
                val userView = if (i == 0) binding.firstMask else binding.secondMask
                val userViewParams =
                    userView.layoutParams as LayoutParams
                // 1.7647059f is the 960 / 544 frame ratio
                if (aspectRatio > 1.7647059f) {
                    userViewParams.width = (sVideoViewWidth / 2f + 0.5).toInt()
                    userViewParams.height =
                        (544 * (sVideoViewHeight * 1f / 960) / 2f * 1.7647059f + 0.5).toInt()
                    userViewParams.topMargin = (sVideoViewHeight * sTopHeightRatio - 0.5).toInt()
                } else if (aspectRatio < 1.7647059f) {
                    userViewParams.width = (sVideoViewWidth / 2f + 0.5).toInt()
                    userViewParams.height = (userViewParams.width * 1.7647059f + ActivityUtils.dpToPx(3F)).toInt()
                    val tempHeight = 960 * (sVideoViewWidth * 1f / 544)
                    userViewParams.topMargin = (tempHeight * sTopHeightRatio - (tempHeight - sVideoViewHeight) / 2 - ActivityUtils.dpToPx(
                        1F).toDouble()).toInt()
                } else {
                    userViewParams.width = (sVideoViewWidth / 2f + 0.5).toInt()
                    userViewParams.height =
                        (userViewParams.width * (sVideoViewWidth * 1f / 544) / 2f * 1.7647059f + 0.5).toInt()
                    userViewParams.topMargin = (sVideoViewHeight * sTopHeightRatio - 0.5).toInt()
                }
                userView.setUsed(true)
                userView.setUserId(callUserInfo.userId)
                userView.setCallState(callUserInfo.status)
                userView.setViewActionListener(this)
                userView.setName(if (TextUtils.equals(
                        callUserInfo.userId,
                        mainAnchorId
                    )
                ) null else callUserInfo
                )
                userView.visibility = View.VISIBLE
            }
            // Clears the one-v-one background set by openOneVOneView before the container is
            // shown.
            setBackgroundResource(0)
            AppUtils.showView(this)
        } else {
            resetViews()
        }
    }

    override fun hideViews() {
        resetViews()
        visibility = View.GONE
    }

    /**
     * Only the first and second slots are updated, and only when marked used; mask slots keep
     * their names and states.
     */
    override fun updateUsers(list: MutableList<TRTCLiveUserInfo>?) {
        if (AppUtils.isEmpty(list)) return

        list?.forEach {
            findViewByUserId(it.userId)?.let { findView ->
                if (findView.used && TextUtils.equals(findView.getUserId(), it.userId)) {
                    findView.setName(if (TextUtils.equals(it.userId, mainAnchorId)) null else it)
                    findView.setCallState(it.status)
                }
            }
        }
    }

    override fun updateCallState(callState: Int, userId: String?, near: Boolean) {
        if (near) {
            findViewByUserId(userId)?.setCallState(callState)
        } else {
            // Far users are matched against the masks, with firstMask checked first; an unmatched
            // ID changes nothing.
            val farView = if (TextUtils.equals(userId, binding.firstMask.getUserId())) {
                binding.firstMask
            } else if (TextUtils.equals(userId, binding.secondMask.getUserId())) {
                binding.secondMask
            } else {
                null
            }
            farView?.setCallState(callState)
        }
    }

    override fun onFirstFrameRendered(userId: String?) {
        // Sets the flag that refreshControls checks, then shows controls at once.
        findViewByUserId(userId)?.setFirstFrameRendered(true)
        findViewByUserId(userId)?.showControls()
    }

    override fun onViewAction(view_clicked: ViewAction, extra: String?) {
        viewListener?.onViewAction(view_clicked, extra)
    }
}
