/*
 * Lays out up to three linked-caller cards over the anchor's stream. It keeps two pools, mask
 * cards and video cards, each filled on demand from three ViewStubs. obtainView reuses the card
 * bound to a user, else a free card, else inflates the next stub. layoutUsers sizes and places
 * mask cards from the stream view's size and shifts the anchor's own video to make room. bindUser,
 * onFirstFrame, setLoadingVisible and the release methods drive a VideoCallView, and clicks from
 * any card are forwarded to viewListener. setStreamView must be called before layoutUsers, which
 * reads the stream view's size.
 */
package com.mx.dalsano.liveroom.link;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewStub;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mx.welvilor.utils.AppUtils;
import app.module.live.ViewUtils;
import app.module.live.room.link.RoomVideoItem;
import app.module.live.room.link.ViewAction;
import app.module.live.room.link.ViewActionListener;
import app.module.live.room.link.VideoCallsListener;

import com.mx.dalsano.liveroom.trtc.TRTCLiveRoomDef;
import com.next.innovation.takatak.R;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class VideoCallViews extends ConstraintLayout implements ViewActionListener, VideoCallsListener {

    /**
     * Copy of the last list passed to layoutUsers.
     */
    public final List<TRTCLiveRoomDef.TRTCLiveUserInfo> userInfos = new ArrayList<>();

    /**
     * Video cards inflated from videoStubs. The list never shrinks; cards are reused through their
     * used flag.
     */
    public final List<RoomVideoItem> videoViews = new LinkedList<>();

    /**
     * Mask cards inflated from maskStubs, reused the same way.
     */
    public final List<RoomVideoItem> maskViews = new LinkedList<>();

    public TXCloudVideoView streamView;

    public ViewActionListener viewListener;

    /**
     * Stubs not yet inflated. obtainView removes each one as it inflates it, so at most three
     * cards of each kind ever exist.
     */
    public final LinkedList<ViewStub> maskStubs = new LinkedList<>();

    public final LinkedList<ViewStub> videoStubs = new LinkedList<>();

    public VideoCallViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.views_video_call, this);
        int missingId = R.id.view;
        if (findViewById(R.id.view) != null) {
            missingId = R.id.vs_first;
            final ViewStub vsFirst = (ViewStub) findViewById(R.id.vs_first);
            if (vsFirst != null) {
                missingId = R.id.vs_second;
                final ViewStub vsSecond = (ViewStub) findViewById(R.id.vs_second);
                if (vsSecond != null) {
                    missingId = R.id.vs_third;
                    final ViewStub vsThird = (ViewStub) findViewById(R.id.vs_third);
                    if (vsThird != null) {
                        missingId = R.id.vs_video_first;
                        final ViewStub vsVideoFirst = (ViewStub) findViewById(R.id.vs_video_first);
                        if (vsVideoFirst != null) {
                            missingId = R.id.vs_video_second;
                            final ViewStub vsVideoSecond = (ViewStub) findViewById(R.id.vs_video_second);
                            if (vsVideoSecond != null) {
                                missingId = R.id.vs_video_third;
                                final ViewStub vsVideoThird = (ViewStub) findViewById(R.id.vs_video_third);
                                if (vsVideoThird != null) {
                                    // Stub order sets inflation order, so the first card obtained
                                    // comes from vs_first or vs_video_first.
                                    this.maskStubs.add(vsFirst);
                                    this.maskStubs.add(vsSecond);
                                    this.maskStubs.add(vsThird);
                                    this.videoStubs.add(vsVideoFirst);
                                    this.videoStubs.add(vsVideoSecond);
                                    this.videoStubs.add(vsVideoThird);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        final String resourceName = getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Linear scan that returns the first card whose user id equals userId, or null if none does.
     * TextUtils.equals matches null with null.
     */
    public final RoomVideoItem findViewByUserId(final List<RoomVideoItem> callViews, final String userId) {
        for (final RoomVideoItem videoItem : callViews) {
            if (!TextUtils.equals(videoItem.getUserId(), userId)) {
                continue;
            }
            return videoItem;
        }
        return null;
    }

    // Reuses the view bound to the user, else a free one, else inflates the next stub.
    public final RoomVideoItem obtainView(final List<RoomVideoItem> callViews, final LinkedList<ViewStub> viewStubs, final String userId) {
        RoomVideoItem view = null;
        // An empty or null id skips this lookup, as in layoutUsers, so only free cards or new
        // stubs are used.
        if (!TextUtils.isEmpty(userId)) {
            for (RoomVideoItem callView : callViews) {
                if (TextUtils.equals(callView.getUserId(), userId)) {
                    view = callView;
                    break;
                }
            }
        }
        if (view == null) {
            for (RoomVideoItem callView : callViews) {
                if (!callView.isUsed()) {
                    view = callView;
                    break;
                }
            }
        }
        // Inflating uses up the stub. Once all three are gone and every card is in use, this
        // returns null, and callers check for that.
        if (view == null) {
            final ViewStub viewStub = viewStubs.pollFirst();
            if (viewStub != null) {
                view = (RoomVideoItem) viewStub.inflate();
                callViews.add(view);
            }
        }
        return view;
    }

    /**
     * Frees every mask card and detaches its listener. With update true it also clears the call
     * state and fades the card out. layoutUsers passes false so the cards it is about to reuse
     * stay on screen.
     */
    public final void resetViews(final boolean update) {
        for (RoomVideoItem callView : maskViews) {
            callView.setUsed(false);
            callView.setUserId("");
            callView.setViewActionListener(null);
            if (update) {
                callView.setCallState(0);
                ViewUtils.hide((View) callView, 250);
            }
        }
    }

    @Override
    public synchronized boolean releaseUser(String userId) {
        for (RoomVideoItem callView : videoViews) {
            if (TextUtils.equals(callView.getUserId(), userId)) {
                callView.setUserId(null);
                callView.setUsed(false);
                callView.setCallState(0);
                callView.setViewActionListener(null);
                return true;
            }
        }
        return false;
    }

    @Override
    public void showIfRendered(String userId) {
        final RoomVideoItem videoView = findViewByUserId(videoViews, userId);
        if (videoView instanceof VideoCallView) {
            VideoCallView callView = (VideoCallView) videoView;
            // A card still waiting for its first frame keeps its loading cover.
            if (callView.firstFrameRendered) {
                callView.showControls();
            }
        }
    }

    @Override
    public void updateUserStates(final List<TRTCLiveRoomDef.TRTCLiveUserInfo> callUsers) {
        // Every card is checked against every user, so the cost is cards times users. Unused cards
        // are skipped even if an old id matches.
        for (RoomVideoItem callView : videoViews) {
            for (TRTCLiveRoomDef.TRTCLiveUserInfo userInfo : callUsers) {
                if (callView.isUsed() && TextUtils.equals(callView.getUserId(), userInfo.userId)) {
                    callView.setName(userInfo);
                    callView.setCallState(userInfo.status);
                }
            }
        }
    }

    @Override
    public void setLoadingVisible(String userId, boolean visible) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        final RoomVideoItem videoView = findViewByUserId(videoViews, userId);
        if (videoView instanceof VideoCallView) {
            // true shows the loading cover through hideVideoViews, and false removes it through
            // showControls; both leave the break overlay alone.
            if (visible) {
                ((VideoCallView) videoView).hideVideoViews();
            } else {
                ((VideoCallView) videoView).showControls();
            }
        }
    }

    @Override
    public void setUserState(final int userCallState, final String userId, final boolean update) {
        // update picks the video pool, otherwise the mask pool. A user with no card is ignored.
        final List<RoomVideoItem> callViews = update ? videoViews : maskViews;
        final RoomVideoItem callView = findViewByUserId(callViews, userId);
        if (callView == null) {
            return;
        }
        callView.setCallState(userCallState);
    }

    @Override
    public synchronized VideoCallView bindUser(final String userId, final boolean isOwner) {
        // Binding a video user first clears and hides all mask cards.
        resetViews(true);
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        // Returns null for an empty id or when no card can be obtained. Otherwise the card is
        // marked used, reset to state 0 and given this as its listener, so its clicks reach
        // viewListener.
        final RoomVideoItem view = obtainView(videoViews, videoStubs, userId);
        if (!(view instanceof VideoCallView)) {
            return null;
        }
        final VideoCallView videoView = (VideoCallView) view;
        videoView.setUserId(userId);
        videoView.setUsed(true);
        videoView.setCallState(0);
        // The card starts unrendered, so showIfRendered waits until onFirstFrame
        // arrives.
        videoView.setFirstFrameRendered(false);
        videoView.setVisibility(VISIBLE);
        videoView.setViewActionListener(this);
        return videoView;
    }

    @Override
    public void onViewAction(ViewAction viewAction, String modelId) {
        if (viewListener != null) {
            viewListener.onViewAction(viewAction, modelId);
        }
    }

    @Override
    public void onFirstFrame(final String userId) {
        // Marks the card as rendered and removes its loading cover. A user with no card is
        // ignored.
        final RoomVideoItem view = findViewByUserId(videoViews, userId);
        if (view instanceof VideoCallView) {
            final VideoCallView videoCallView = (VideoCallView) view;
            videoCallView.setFirstFrameRendered(true);
            videoCallView.showControls();
        }
    }

    @Override
    public void clearAll() {
        // Mask cards are hidden first, then the video cards are released.
        resetViews(true);
        releaseAll();
    }

    @Override
    public void layoutUsers(final List<TRTCLiveRoomDef.TRTCLiveUserInfo> users) {
        // All video cards are released first, and an empty list only hides the mask cards.
        userInfos.clear();
        userInfos.addAll(users);
        releaseAll();
        if (AppUtils.isEmpty(userInfos)) {
            resetViews(true);
            return;
        }
        // anchorAspect is height over width, compared with 960/544 ≈ 1.7647, the aspect of the
        // 544x960 reference frame.
        final int width = streamView.getWidth();
        final float height = streamView.getHeight();
        final float anchorAspect = height * 1.0F / width;
        resetViews(false);
        int firstCardHeight = 0;
        // At most three users are shown, matching the three mask stubs; later users are ignored.
        for (int i = 0; i < userInfos.size() && i < 3; i++) {
            final TRTCLiveRoomDef.TRTCLiveUserInfo userInfo = userInfos.get(i);
            final RoomVideoItem baseView = obtainView(maskViews, maskStubs, null);
            if (!(baseView instanceof VideoCallMaskView)) {
                // If no mask card can be obtained, the whole layout stops here.
                return;
            }
            final VideoCallMaskView mView = (VideoCallMaskView) baseView;
            final LayoutParams maskParams = (LayoutParams) mView.getLayoutParams();
            // Bottom margin in reference units: 74 of 960 for the card whose id is R.id.vs_first,
            // 10 of 960 for the others.
            final float marginPercent = (mView.getId() == R.id.vs_first ? 74 : 10) * 1.0F / 960.0F;
            // Card sizes and margins are scaled from a 544x960 reference frame.
            float translationX;
            float translationY;
            // Taller than the reference: scale by height, so the scaled 544 frame is wider than
            // the view, and videoOverlapWidth is the width cut off on each side. For 1080x2400,
            // pxScale is 2.5, the card is 280x370 with endMargin 80 and a first-card bottom margin
            // of 185, and visibleEndMargin is 20. The overlap is (1360-1080)/2 = 140, and since 80
            // is not above 140, rightMargin becomes 20 and translationX is -(140-80+20) = -80.
            if (anchorAspect > 1.7647059F) {
                final float pxScale = height / 960.0F;
                maskParams.width = (int) (pxScale * 112.0F + 0.5);
                maskParams.height = (int) (pxScale * 148.0F + 0.5);
                final int endMargin = maskParams.rightMargin = (int) (pxScale * 32.0F + 0.5);
                maskParams.bottomMargin = (int) (marginPercent * 960.0F * pxScale + 0.5);
                final int visibleEndMargin = (int) (8.0F * pxScale);
                final float videoOverlapWidth = (pxScale * 544.0F - width) / 2.0F;
                // When the margin is wider than the cut-off strip, the margin keeps only the
                // overflow, at least visibleEndMargin. The anchor shift is the leftover amount,
                // capped at videoOverlapWidth.
                if (endMargin > videoOverlapWidth) {
                    final float overflow = endMargin - videoOverlapWidth;
                    final float newEndMargin = maskParams.rightMargin = Math.max((int) (overflow + 0.5), visibleEndMargin);
                    final float diff = endMargin - newEndMargin;
                    translationX = -(diff > videoOverlapWidth
                            ? Math.min(diff - videoOverlapWidth, videoOverlapWidth)
                            : Math.min(videoOverlapWidth, newEndMargin - overflow));
                } else {
                    maskParams.rightMargin = visibleEndMargin;
                    translationX = -(videoOverlapWidth - endMargin + visibleEndMargin);
                }
                translationY = 0.0F;
            } else if (anchorAspect < 1.7647059F) {
                final float pxScale = width * 1.0F / 544.0F;
                maskParams.width = (int) (pxScale * 112.0F + 0.5);
                maskParams.height = (int) (pxScale * 148.0F + 0.5);
                maskParams.rightMargin = (int) (pxScale * 32.0F);
                maskParams.bottomMargin = (int) (marginPercent * 960.0F * pxScale + 0.5);
                translationY = -(pxScale * 960.0F - height) / 2.0F;
                translationX = 0.0F;
            } else {
                final float pxScale = width * 1.0F / 544.0F;
                maskParams.width = (int) (pxScale * 112.0F + 0.5);
                maskParams.height = (int) (pxScale * 148.0F + 0.5);
                maskParams.rightMargin = (int) (pxScale * 32.0F);
                maskParams.bottomMargin = (int) (marginPercent * 960.0F * pxScale + 0.5);
                translationX = 0.0F;
                translationY = 0.0F;
            }
            if (firstCardHeight == 0) {
                firstCardHeight = maskParams.height;
            }
            mView.setLayoutParams(maskParams);
            mView.setUsed(true);
            mView.setName(userInfo);
            mView.setCallState(userInfo == null ? 0 : userInfo.status);
            mView.setUserId(userInfo == null ? null : userInfo.userId);
            mView.setViewActionListener(this);
            // Only the first card moves the anchor. The anchor's TextureView comes from
            // getVideoView, with getHWVideoView as the fallback. The card starts offset by the
            // opposite amount and both slide over 300 ms, so with translationX -80 the card goes
            // from +80 to 0 while the anchor goes from its current offset to -80.
            if (i == 0) {
                TextureView anchorView = streamView.getVideoView();
                if (anchorView == null) {
                    anchorView = streamView.getHWVideoView();
                }
                if (anchorView != null) {
                    boolean animated = false;
                    if (translationX != anchorView.getTranslationX()) {
                        mView.setTranslationX(-translationX);
                        mView.setVisibility(VISIBLE);
                        mView.setAlpha(1);
                        mView.animate().translationX(0f).setDuration(300).start();
                        anchorView.animate().translationX(translationX).setDuration(300).start();
                        animated = true;
                    }
                    if (translationY != anchorView.getTranslationY()) {
                        mView.setTranslationY(-translationY);
                        mView.setVisibility(VISIBLE);
                        mView.setAlpha(1);
                        mView.animate().translationY(0f).setDuration(300).start();
                        anchorView.animate().translationY(translationY).setDuration(300).start();
                        animated = true;
                    }
                    // When the anchor is already in place, the card is simply shown.
                    if (!animated) {
                        ViewUtils.show(mView);
                    }
                }
            } else {
                ViewUtils.show(mView);
            }
        }
        // Cards left unused from an earlier, longer list fade out; an early return from the loop
        // skips this step.
        for (RoomVideoItem callView : maskViews) {
            if (!callView.isUsed()) {
                ViewUtils.hide((View) callView, 250);
            }
        }
    }

    @Override
    public synchronized void releaseAll() {
        // Resets every video card, bound or not, to no user, unused, state 0 and no listener.
        for (RoomVideoItem callView : videoViews) {
            callView.setUserId(null);
            callView.setUsed(false);
            callView.setCallState(0);
            callView.setViewActionListener(null);
        }
    }

    @Override
    public void setMainAnchorId(final String userId) {
    }

    @Override
    public void setStreamView(TXCloudVideoView streamView) {
        this.streamView = streamView;
    }

    @Override
    public void setViewListener(ViewActionListener listener) {
        this.viewListener = listener;
    }
}
