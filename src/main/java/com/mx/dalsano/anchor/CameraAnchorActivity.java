/*
 * Runs the anchor's live-broadcast screen with the local camera. Clicks on the bottom bar (beauty,
 * flip, video call, share) and options from the more dialog go to camera, torch and call actions,
 * and camera and torch changes are posted as tasks to the session cast from viewModel.liveRoom. A
 * lazily inflated beauty panel records the chosen filter and beauty items for analytics. LiveData
 * observers for video-call state and events update the badge and either the single-anchor or the
 * dual-anchor call view, which getLiveView picks and wires on each call. initObservers reads
 * videoCallLayout and flipLayout, so initViews must have run first.
 */
package com.mx.dalsano.anchor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import app.core.common.model.ValuePair;
import app.core.common.options.OptionItem;
import app.core.common.options.OptionsDialog;
import app.core.common.options.OptionsDialogListener;
import app.core.common.options.OptionsDialogListenerHelper;
import app.core.live.anchor.AnchorBeautyKit;
import app.core.live.anchor.AnchorVideoCallListener;
import app.core.live.anchor.AnchorViewActionListener;
import app.core.live.anchor.BaseAnchorActivity;
import app.core.live.anchor.listener.VideoCallCallback;
import app.core.live.anchor.videocall.VideoCallModeFragment;
import app.core.live.link.VideoCallDialogFragment;
import app.core.live.link.VideoCallSettingsFragment;
import app.core.live.link.trtc.session.MixStreamTask;
import app.core.live.link.trtc.session.SessionManager;
import app.core.live.link.trtc.session.SwitchCameraTask;
import app.core.live.link.trtc.session.TorchTask;
import app.core.live.link.view.VideoCallMode;
import app.core.live.link.view.VideoCallsListener;
import app.core.live.more.model.MoreDialogConfig;
import app.extra.support.tracking.EventTracker;
import app.module.live.room.link.ViewActionListener;
import app.modules.live.ViewUtils;

import com.mx.quavefen.beauty.model.BeautySelectBean;
import com.mx.quavefen.beauty.model.ItemInfo;
import com.mx.quavefen.beauty.model.TabInfo;
import com.mx.quavefen.beauty.view.BeautyPanel;
import com.mx.welvilor.fromstack.FromStack;
import com.mx.welvilor.n.AnalyticsEvent;
import com.mx.welvilor.utils.AppUtils;
import com.mx.dalsano.liveroom.link.VideoCallView;
import com.mx.dalsano.liveroom.trtc.TRTCLiveRoomDef;
import com.mx.dalsano.module.LiveUserInfo;
import com.torvitec.login.open.UserManager;
import com.next.innovation.takatak.R;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class CameraAnchorActivity extends BaseAnchorActivity implements OptionsDialogListener, VideoCallCallback {

    /**
     * The view now showing the local camera, so showLocalPreview can skip restarting the preview
     * when it is already on videoView.
     */
    public TXCloudVideoView localPreview;

    public TextView videoCallBadge;
    /**
     * Set after the first trackLiveStarted call, so the live-started event goes out at most once
     * per activity instance.
     */
    public boolean liveStartedTracked;

    /**
     * Flipped only after a TorchTask reports success. showMoreDialog passes it to the more dialog.
     */
    public boolean torchOn;

    public BeautyPanel beautyPanel;
    public ImageView videoCallIcon;

    public LinearLayout flipLayout, shareLayout;
    public ViewGroup videoCallLayout;

    /**
     * Replaced in initData by the stored "live_front_camera" preference and inverted by each
     * switchCamera call.
     */
    public boolean frontCamera = false;

    /**
     * anchorView is the single-anchor view taken from binding.liveView, and anchorViewInflated is
     * the dual-anchor view inflated from its stub. getLiveView gives the listener to one of them
     * and clears it on the other.
     */
    public VideoCallsListener anchorView, anchorViewInflated;

    public AnchorBeautyKit beautyKit;

    public VideoCallDialogFragment videoCallFragment;
    /**
     * Stay empty until an item on the filter tab is chosen. A later filter choice replaces both
     * values.
     */
    public String filterId = "", filterStrength = "";

    /**
     * Null until the first beauty-tab item is chosen. Items are only added, never removed, and a
     * HashSet collapses repeats. Its toString is sent to analytics, with "[]" sent while it is
     * null.
     */
    public Set<ItemInfo> selectedItems;

    public final ViewActionListener anchorViewListener = new AnchorViewActionListener(this);

    public static final int DEFAULT_INDEX = 0;

    @Override
    public void initViews() {
        super.initViews();
        videoView.setLogMargin(10, 10, 45, 55);
        videoCallLayout = findViewById(R.id.ll_video_call);
        videoCallIcon = findViewById(R.id.iv_video_call);
        videoCallBadge = findViewById(R.id.tv_video_call);
        shareLayout = findViewById(R.id.ll_share);
        flipLayout = findViewById(R.id.ll_flip);
        // Each registered view sends its clicks to onClick below.
        registerClick(findViewById(R.id.ll_beauty));
        registerClick(flipLayout);
        registerClick(videoCallLayout);
        registerClick(shareLayout);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The first tap while calls are disabled only enables them. Once enabled, a tap opens the
        // call dialog directly if calls are pending or users are linked. Otherwise the mode picker
        // opens, and its choice comes back through onVideoCallModeSelected.
        if (id == R.id.ll_video_call) {
            if (viewModel == null) {
                return;
            }
            if (viewModel.videoCallEnabled) {
                if (viewModel.getPendingCallCount() > 0 || viewModel.hasLinkedUsers()) {
                    startVideoCall();
                } else {
                    Fragment videoCallFragment = new VideoCallModeFragment();
                    Bundle bundle = new Bundle();
                    FromStack.putToBundle(bundle, getFromStack());
                    videoCallFragment.setArguments(bundle);
                    AppUtils.showFragment(getSupportFragmentManager(), videoCallFragment, VideoCallModeFragment.TAG);
                }
            } else {
                viewModel.setVideoCallEnabled(true);
                AppUtils.showToast(R.string.video_call_enabled);
            }
        } else if (id == R.id.ll_beauty) {
            if (getBeautyPanel().isShown()) {
                getBeautyPanel().setVisibility(View.GONE);
            } else {
                getBeautyPanel().setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.ll_share) {
            shareLive();
        } else if (id == R.id.ll_flip) {
            switchCamera();
        }
    }

    /**
     * switch between front and back cameras
     */
    public final void switchCamera() {
        // The flag changes only when a session exists, and it is inverted before posting, so the
        // task gets the new facing.
        if (viewModel != null) {
            frontCamera = !frontCamera;
            SessionManager session = (SessionManager) viewModel.liveRoom;
            session.post(new SwitchCameraTask(session, frontCamera));
        }
        // Switching to the front camera while the torch is on calls toggleTorch, which posts a
        // TorchTask asking for the torch off.
        if (frontCamera && torchOn) {
            toggleTorch();
        }
    }

    /**
     * get beauty panel view
     */
    public final BeautyPanel getBeautyPanel() {
        if (beautyPanel != null) {
            return beautyPanel;
        }
        // A ViewStub can be inflated only once, and the cached-field check above makes sure this
        // line runs only on the first call.
        beautyPanel = (BeautyPanel) ((ViewStub) findViewById(R.id.vs_beauty_panel)).inflate();
        // This recursive call returns the field assigned just above, through the cache branch.
        BeautyPanel panel = getBeautyPanel();
        if (beautyKit == null) {
            // Needs viewModel to be non-null on the first call. The kit wraps the live room's
            // beauty manager and is created once, then reused.
            beautyKit = new AnchorBeautyKit(viewModel.liveRoom.getBeautyManager());
        }
        panel.setBeautyKit(beautyKit);
        beautyPanel.setOnBeautyListener(new BeautyPanel.OnBeautyListener() {
            @Override
            public boolean onClose() {
                String filterIdNew = filterId;
                String filterStrengthNew = filterStrength;
                String hashTagId = selectedItems == null ? "[]" : selectedItems.toString();

                // On close, sends a beautyChanged event with the current filter id and strength
                // and the beauty set. The method returns false.
                AnalyticsEvent event = EventTracker.newEvent("beautyChanged", "filterID", filterIdNew, "FilterStrength", filterStrengthNew);
                event.put("beauty", hashTagId);
                event.send(true);
                return false;
            }

            @Override
            public void onTabChange(TabInfo tabInfo, int position) {
            }

            @Override
            public boolean onClick(TabInfo tabInfo, int tabIndex, ItemInfo itemInfo, int itemIndex) {
                // Both a tap and a level change record the item, so the level reported for a
                // filter is the latest one.
                onBeautyItemSelected(CameraAnchorActivity.this, tabInfo, itemInfo);
                return false;
            }

            @Override
            public boolean onLevelChanged(TabInfo tabInfo, int tabIndex, ItemInfo itemInfo, int itemIndex, int level) {
                onBeautyItemSelected(CameraAnchorActivity.this, tabInfo, itemInfo);
                return false;
            }
        });
        return beautyPanel;
    }

    /**
     * Tab type 10002 is the filter tab and 10001 is the beauty tab, as the comments below mark. A
     * filter item with type 3 and level 50 sets filterId to "3" and filterStrength to "50". Beauty
     * items go into selectedItems, which is created on first use.
     */
    public static void onBeautyItemSelected(CameraAnchorActivity activity, TabInfo tabInfo, ItemInfo itemInfo) {
        if (tabInfo == null) return;
        // filter tab
        if (tabInfo.getTabType() == 10002 && itemInfo != null) {
            activity.filterId = String.valueOf(itemInfo.getItemType());
            activity.filterStrength = String.valueOf(itemInfo.getItemLevel());
        }
        // beauty tab
        if (tabInfo.getTabType() == 10001 && itemInfo != null) {
            if (activity.selectedItems == null) {
                activity.selectedItems = new HashSet<>();
            }
            activity.selectedItems.add(itemInfo);
        }
    }

    /**
     * Returns the view for the current mode, after taking the listener off the other view so only
     * one of them reports actions. The dual view also gets the main anchor id on every call.
     */
    public final VideoCallsListener getLiveView() {
        if (viewModel.isMultiAnchor()) {//双主播的View
            if (anchorView != null) {
                anchorView.setViewListener(null);
            }
            // The stub loses its parent once inflated, so it is inflated only on the first
            // multi-anchor call, and later calls reuse anchorViewInflated.
            if (binding.dualAnchorStub.getParent() != null) {
                anchorViewInflated = (VideoCallsListener) binding.dualAnchorStub.inflate();
            }
            anchorViewInflated.setViewListener(anchorViewListener);
            anchorViewInflated.setMainAnchorId(ViewUtils.getMainAnchorId());
            return anchorViewInflated;
        } else {
            if (anchorViewInflated != null) {
                anchorViewInflated.setViewListener(null);
            }
            if (anchorView == null) {
                anchorView = binding.liveView;
            }

            anchorView.setViewListener(anchorViewListener);
            return anchorView;
        }
    }

    @Override
    public void onDestroy() {
        // Detaches the two observers added in initObservers and releases the beauty panel only if
        // it was ever inflated.
        super.onDestroy();
        if (viewModel != null) {
            viewModel.videoCallState.removeObserver(videoStateObserver);
            viewModel.videoCallEvent.removeObserver(videoEventObserver);
        }
        if (beautyPanel != null) {
            beautyPanel.release(); // release beauty kit
        }
        anchorView = null;
        anchorViewInflated = null;
    }

    /**
     * Acts only in multi-anchor mode when the preview is not already on videoView and the room is
     * not paused. It posts a stream-mix task, then moves the local preview back onto the main
     * videoView.
     */
    public final void showLocalPreview() {
        // 只有双主播模式才显示自己的视频
        if (viewModel.isMultiAnchor() && localPreview != videoView) {
            if (!viewModel.isPaused) {
                SessionManager session = (SessionManager) viewModel.liveRoom;
                session.post(new MixStreamTask(session));
                viewModel.startLocalPreview(frontCamera, videoView);
                localPreview = videoView;
            }
        }
    }

    /**
     * @param event 响应键值事件，以确定业务逻辑
     */
    @Override
    public void onOptionClick(OptionsDialog dialog, OptionItem event) {
        // Ids 21 to 24 come from the more dialog's options. The dialog is removed after any id,
        // including unknown ones.
        switch (event.id) {
            case 21: // switch camera
                switchCamera();
                break;
            case 22: // toggle torch
                toggleTorch();
                break;
            case 23: // share
                shareLive();
                break;
            case 24:
                // setting
                AppUtils.showFragment(getSupportFragmentManager(), new VideoCallSettingsFragment(), VideoCallSettingsFragment.class.getSimpleName());
                break;
            default:
                break;
        }

        AppUtils.remove(getSupportFragmentManager(), dialog);

    }

    @Override
    public void onVideoCallModeSelected(VideoCallMode option) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // The picker is removed with commitAllowingStateLoss, and any exception is ignored, so a
        // failed removal still goes on to start the call.
        Fragment fragment = supportFragmentManager.findFragmentByTag(VideoCallModeFragment.TAG);
        if (fragment != null) {
            try {
                FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                transaction.remove(fragment);
                transaction.commitAllowingStateLoss();
            } catch (Exception ignored) {
            }
        }
        // The mode is stored on both the view model and the session before the call dialog opens.
        viewModel.videoCallMode = option.value;

        ((SessionManager) this.viewModel.liveRoom).callMode = option.value;
        startVideoCall();
    }

    /**
     * 双主播请求界面
     */
    public final void startVideoCall() {
        // A new dialog is made on each call, and the field keeps the latest one so event code 4
        // can dismiss it.
        videoCallFragment = new VideoCallDialogFragment();
        videoCallFragment.listener = new AnchorVideoCallListener(this);
        AppUtils.showFragment(getSupportFragmentManager(), videoCallFragment, "videoCall");
    }

    @Override
    public void initObservers() {
        super.initObservers();
        // With video-call support, the call button takes the flip button's place and the call
        // observers are registered. Without it, the observers are never added, so the badge and
        // call view are not updated.
        if (AppUtils.isVideoCallSupported()) {
            videoCallLayout.setVisibility(View.VISIBLE);
            flipLayout.setVisibility(View.GONE);
            viewModel.videoCallState.observe(this, videoStateObserver);
            viewModel.videoCallEvent.observe(this, videoEventObserver);
        } else {
            videoCallLayout.setVisibility(View.GONE);
            flipLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDialogActivityResult(OptionsDialog dialog, int which, int position, Intent resultData) {
        OptionsDialogListenerHelper.handleActivityResult(this, dialog, which, position, resultData);
    }

    @Override
    public void onDialogPermissionsResult(OptionsDialog dialog, int i, String[] strings, int[] ints) {
        OptionsDialogListenerHelper.handlePermissionsResult(this, dialog, i, strings, ints);
    }

    /**
     * first tells whether calls are enabled and second is the call count. (true, 3) selects the
     * icon and shows a badge reading "3". (true, 0) or any (false, n) hides the badge.
     */
    public final Observer<ValuePair<Boolean, Integer>> videoStateObserver = new Observer<ValuePair<Boolean, Integer>>() {
        @Override
        public void onChanged(ValuePair<Boolean, Integer> booleanIntegerPair) {
            videoCallIcon.setSelected(booleanIntegerPair.first);
            if (booleanIntegerPair.first) {
                int videoCallCount = booleanIntegerPair.second;
                if (videoCallCount > 0) {
                    videoCallBadge.setVisibility(View.VISIBLE);
                    videoCallBadge.setText(String.valueOf(booleanIntegerPair.second));
                } else {
                    videoCallBadge.setVisibility(View.GONE);
                }
            } else {
                videoCallBadge.setVisibility(View.GONE);
            }
        }
    };

    /**
     * pair.first is an event code and pair.second is the user's imid. The switch maps each code to
     * a change in the call view.
     */
    public final Observer<ValuePair<Integer, String>> videoEventObserver = new Observer<ValuePair<Integer, String>>() {
        @Override
        public void onChanged(ValuePair<Integer, String> pair) {
            if (getLiveView() == null) {
                return;
            }
            int code = pair.first;
            String imid = pair.second;
            switch (code) {
                // Code -1, a failed call: removes the user's tile and shows a failure toast.
                case -1: {
                    disconnectUser(CameraAnchorActivity.this, imid);
                    AppUtils.showToast(R.string.video_call_failed);
                    break;
                }
                case 1: {
                    // Code 1, a user joined. If no tile exists for them, all state for that imid
                    // is rolled back and the failure is tracked and logged.
                    VideoCallView view = getLiveView().getVideoCallView(imid, ViewUtils.isSelf(imid));
                    if (view == null) {
                        viewModel.getPendingCalls().remove(imid);
                        viewModel.setUserStatus(-1, imid);
                        viewModel.removeUser(viewModel.linkedUsers, imid);
                        viewModel.clearUser(imid);
                        viewModel.trackCallFailed(imid, "video view is null");
                        viewModel.logCallFailed(imid, "video view is null");
                        AppUtils.showToast(getString(R.string.video_call_failed));
                        return;
                    }
                    // In multi-anchor mode the local preview moves into the anchor's own tile, and
                    // localPreview is updated so a later showLocalPreview moves it back.
                    view.hideVideoViews();
                    viewModel.playRemoteView(imid, view, true);
                    if (viewModel.isMultiAnchor()) {
                        SessionManager session = (SessionManager) viewModel.liveRoom;
                        session.post(new MixStreamTask(session));
                        VideoCallView view2 = getLiveView().getVideoCallView(UserManager.getUserInfo().getImid(), true);
                        TXCloudVideoView cloudVideoView = view2.getPlayerVideo();
                        viewModel.startLocalPreview(frontCamera, cloudVideoView);
                        localPreview = cloudVideoView;
                    }
                    break;
                }
                case 2: {
                    // Code 2, a user left. The toast shows only if a tile was actually removed,
                    // calls are enabled, and the user is not the local one.
                    if (disconnectUser(CameraAnchorActivity.this, imid)) {
                        if (viewModel.videoCallEnabled && !TextUtils.equals(imid, LiveUserInfo.getImid())) {
                            AppUtils.showToast(R.string.video_call_caller_disconnected);
                        }
                    }
                    break;
                }
                case 3: {
                    VideoCallsListener liveView = getLiveView();
                    // The list is a shallow copy, so each status, defaulting to 0 when the map has
                    // no entry, is also written onto the shared user objects in linkedUsers.
                    ArrayList<TRTCLiveRoomDef.TRTCLiveUserInfo> users = new ArrayList<>(viewModel.linkedUsers);
                    for (TRTCLiveRoomDef.TRTCLiveUserInfo info : users) {
                        Integer status = viewModel.userStatus.get(info.userId);
                        info.status = status == null ? 0 : status;
                    }
                    liveView.updateUsers(users);
                    break;
                }
                // connect video call
                case 4: {
                    // Code 4, connected: clears the connecting state and dismisses the call dialog
                    // if one was opened.
                    getLiveView().setConnecting(imid, false);
                    if (videoCallFragment != null) {
                        AppUtils.remove(getSupportFragmentManager(), videoCallFragment);
                    }
                    AppUtils.showToast(R.string.video_call_connected);
                    break;
                }
                case 5: {
                    // Code 5 has the same effect as a removal, with a host-disconnect toast.
                    disconnectUser(CameraAnchorActivity.this, imid);
                    AppUtils.showToast(getString(R.string.video_call_disconnect_by_host));
                    break;
                }
                case 6: {
                    // Code 6 behaves like the default branch: it restores the local preview and
                    // refreshes the layout.
                    showLocalPreview();
                    getLiveView().refreshLayout();
                    break;
                }
                case 7: {
                    // Code 7 shows status icon 108 and plays the remote view with false unless the
                    // tile's break label is already visible.
                    getLiveView().clearStatus(imid);
                    getLiveView().showStatusIcon(108, imid, true);//暂停的Icon
                    VideoCallView view = getLiveView().getVideoCallView(imid, ViewUtils.isSelf(imid));
                    if (view != null) {
                        if (view.binding.tvBreak.getVisibility() != View.VISIBLE) {//检视状态不是暂停的
                            viewModel.playRemoteView(imid, view, false);
                        }
                    }
                    break;
                }
                case 8: {
                    // Code 8 puts the user's tile into the connecting state.
                    getLiveView().setConnecting(imid, true);
                    break;
                }
                case 108:
                // Codes 108 and 109 are passed straight through as the status icon to show.
                case 109: {
                    getLiveView().showStatusIcon(code, imid, true);
                    break;
                }
                default: {
                    showLocalPreview();
                    getLiveView().refreshLayout();
                    break;
                }
            }
        }
    };

    /**
     * Restores the local preview before removing the tile and returns removeUser's result, which
     * the code-2 branch uses to decide on its toast.
     */
    public static boolean disconnectUser(CameraAnchorActivity activity, String imid) {
        activity.showLocalPreview();
        return activity.getLiveView().removeUser(imid);
    }


    @Override
    public void initData() {
        super.initData();
        if (viewModel != null) {
            // The starting camera comes from the stored preference, and the preview starts on the
            // main videoView.
            frontCamera = ViewUtils.getBoolean("live_front_camera");
            viewModel.startLocalPreview(frontCamera, videoView);
        }
        BeautySelectBean beauty = getIntent().getParcelableExtra("live_beauty");
        if (beauty != null) {
            // Restoring a selection from the "live_beauty" extra inflates the beauty panel and
            // fills filterId, filterStrength and selectedItems by the same tab-type rules as
            // onBeautyItemSelected.
            if (!AppUtils.isEmpty(beauty.infoList)) {
                getBeautyPanel().setBeautySelectedInfo(beauty);
                for (int i = 0; i < beauty.infoList.size(); i++) {
                    BeautySelectBean.BeautySelectInfo item = beauty.infoList.get(i);
                    int tabType = item.tabType;
                    if (tabType == 10002 && item.itemInfo != null) {
                        filterId = String.valueOf(item.itemInfo.getItemType());
                        filterStrength = String.valueOf(item.itemInfo.getItemLevel());
                    }
                    if (tabType == 10001 && item.itemInfo != null) {
                        if (selectedItems == null) {
                            selectedItems = new HashSet<>();
                        }
                        selectedItems.add(item.itemInfo);
                    }
                }
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the intent so later getIntent calls, such as the one in trackLiveStarted, read
        // the newest extras.
        setIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open beauty panel, and only leaves the screen when the panel is
        // absent or hidden.
        if (beautyPanel != null && beautyPanel.isShown()) {
            beautyPanel.setVisibility(View.GONE);
        } else
            super.onBackPressed();
    }

    @Override
    public void trackLiveStarted() {
        if (liveStartedTracked) return;
        Intent intent = getIntent();
        int coverSelected = intent.getBooleanExtra("live_cover", false) ? 1 : 0;
        // The event is sent only for a session that is not restored and whose launch tracker has
        // recorded steps. The flag below is set either way, so this check is made only once.
        if (!viewModel.isRestored() && !viewModel.launchTracker.steps.isEmpty()) {
            String groupID = viewModel.roomInfo.groupID;
            String publisherId = viewModel.anchor.getId();
            String beauty = selectedItems == null ? "[]" : selectedItems.toString();
            int recordAllowed = ViewUtils.getBoolean("enableRecord") ? 1 : 0;
            // Reads the stored preference, not the current frontCamera field, so flips made since
            // launch are not reflected.
            String camera = ViewUtils.getBoolean("live_front_camera") ? "front" : "back";
            // 1 only when the preference, defaulting to true, is on and the device supports video
            // calls.
            int videoCallAllowed = ViewUtils.getBooleanOrDefault("live_video_call", Boolean.TRUE) && AppUtils.isVideoCallSupported() ? 1 : 0;
            int commentAllowed = ViewUtils.getBooleanOrDefault("live_enable_comment", Boolean.TRUE) ? 1 : 0;
            String costTime = viewModel.launchTracker.getCostTime();
            AnalyticsEvent event = EventTracker.newEvent("liveStarted", "itemID", groupID, "publisherID", publisherId);
            EventTracker.putParams(event, "itemType", "live", coverSelected, "coverSelected");
            EventTracker.putParams(event, "filterID", filterId, recordAllowed, "recordAllowed");
            EventTracker.putParams(event, "camera", camera, videoCallAllowed, "videoCallAllowed");
            EventTracker.putParams(event, "costTime", costTime, commentAllowed, "commentAllowed");
            event.put("beauty", beauty);
            event.send(true);
        }
        liveStartedTracked = true;
    }

    @Override
    public void onUserError(final String id, final int i, final String errorMsg) {
        // Only errors for the local user reach the live view.
        if (TextUtils.equals(id, UserManager.getUserInfo().getImid())) {
            getLiveView().onUserError(id);
        }
    }

    /**
     * toggle torch switch
     * devices may not support
     */
    public final void toggleTorch() {
        if (viewModel != null) {
            // TorchTask writes its result into this one-element array. The array is read right
            // after post returns, so torchOn flips only if the task has set it by then.
            boolean[] success = new boolean[1];
            SessionManager session = (SessionManager) viewModel.liveRoom;
            session.post(new TorchTask(success, !torchOn));//相反状态
            if (success[0]) {
                torchOn = !torchOn;
                return;
            }
        }
        // Reached when there is no view model or the task did not report success.
        AppUtils.showToast(R.string.open_torch_failed);
    }

    @Override
    public void showMoreDialog() {
        // Built with the current torch state, and this activity is passed in as the listener, so
        // onOptionClick gets the chosen option.
        OptionsDialog.newInstance(new MoreDialogConfig(torchOn), this, getFromStack()).show(getSupportFragmentManager(), "liveMore");
    }

}
