/*
 * Wraps a native ad as a full-screen in-app video ad whose playback is driven through the ad's own
 * video controller rather than a player of its own. The outer class loads and binds the native ad,
 * records whether the ad uses custom player controls, and lazily builds one InAppVideoHolder per
 * load. show() passes that holder to MXDFPInterstitialAdActivity through a static field. The
 * holder attaches the ad view into the host layout, starts, pauses and loops playback, polls
 * progress on the main thread, and follows app install state to update the call-to-action button.
 * When the ad is closed, the holder reports a single closed or not-shown event.
 */
package com.torvitec.monetize.mxads.inappvideo;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import b.i.b.e.a.b0.c;
import b.i.b.e.a.n_2;
import b.i.b.e.a.r_2;
import b.i.b.e.d.j;
import b.i.b.e.g.a.io_2;
import b.i.b.e.g.a.yo;
import base.lib.ads.AdItem;
import base.lib.ads.module.ListenerOwner;
import base.lib.ads.module.event.AdEvent;
import base.lib.ads.module.install.InstallStateListener;
import base.lib.ads.module.install.InstallStateTracker;
import base.lib.ads.module.player.InAppVideoAd;
import base.lib.ads.module.player.InAppVideoPlayer;
import base.lib.ads.module.player.PlayerCallback;
import base.lib.ads.module.player.VideoParams;
import base.lib.ads.module.pool.AdPoolImpl;
import base.lib.ads.module.unit.AdUnitConfig;
import base.lib.ads.module.unit.natives.NativeAdTypes;
import base.lib.ads.module.unit.natives.NativeAdWrapper;
import base.lib.ads.util.AdUtils;
import base.lib.ads.util.ui.HideOnClickListener;
import base.lib.ads.util.ui.OverlayClickListener;
import base.lib.ads.util.ui.PlaybackStartRunnable;
import base.lib.ads.util.ui.VideoAdControls;
import base.lib.ads.util.video.ErrorMessages;
import base.lib.ads.util.video.VideoAdPlayer;
import base.lib.ads.util.video.VideoCallbackDefaults;
import base.lib.ads.util.video.selectedItems;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.torvitec.monetize.mxads.interstitial.MXDFPInterstitialAdActivity;
import com.torvitec.monetize.v2.nativead.internal.AdmobNativeAd;
import com.torvitec.monetize.v2.nativead.internal.AdmobNativeAd.AdRemover;
import com.next.innovation.takatak.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class DFPNativeInAppVideo extends AdmobNativeAd implements InAppVideoAd, AdItem, ListenerOwner {

    public static final int DEFAULT_ZERO = 0;
    public String adType;
    /**
     * Holders registered with the global InstallStateTracker are added here, so
     * clearTrackedListeners can later remove each of them from the tracker.
     */
    public Set<InstallStateListener> trackedListeners = new HashSet<>();

    /**
     * Read from the unit config under "fullVideoModeTimeInSec" in the constructor, with 5 as the
     * default. createVideoParams passes it on as the visible time.
     */
    public long fullVideoModeTimeSec = 5;
    /**
     * Set by bindNativeAd only when the bound ad reports custom player controls. attachToView
     * reads it right after createAdView returns, so it reflects the most recent bind on this
     * owner.
     */
    public n_2 customControlsAd;

    public DFPNativeInAppVideo(Context context, String adType, String id, int priority, AdUnitConfig unitConfig, JSONObject json) {
        super(context, NativeAdTypes.of("DFPAppInstallContent"), id, priority, unitConfig, json);
        this.adType = adType;
        // The full-video time comes from this.config, but the CTA dim time comes from the json
        // argument (default 2 seconds), so the two settings can come from different sources.
        fullVideoModeTimeSec = this.config.optLong("fullVideoModeTimeInSec", 5);
        ctaDimTimeInSec = json.optDouble("ctaButtonDimTimeInSec", 2);
    }

    @Override
    public void reportAdOpportunity() {
        // The request parameters are copied into a new map, or null is sent when there is no
        // request or it has no parameters. The current wall-clock time marks the opportunity.
        AdUtils.trackEvent(AdEvent.AD_OPPORTUNITY, AdUtils.buildOpportunityParams(this, System.currentTimeMillis(), request == null || request.getParams() == null ? null : new HashMap<String, Object>(request.getParams())));
    }

    @Override
    public void bindNativeAd(c nativeAd, View adView) {
        ImageView adIcon = adView.findViewById(R.id.native_ad_icon);
        if (adIcon != null)
            adIcon.setVisibility(nativeAd.f() != null ? View.VISIBLE : View.GONE);

        // Reset on every bind, so that controls found on an earlier ad are not reused for an ad
        // that does not report them.
        customControlsAd = null;
        if (nativeAd.h() != null && ((yo) nativeAd.h()).a() != null) {
            r_2 controller = ((yo) nativeAd.h()).a();
            boolean usesCustomControls = false;
            // The delegate is read and queried while holding controller.a as a lock. A
            // RemoteException is only logged, which leaves usesCustomControls false and
            // customControlsAd null.
            synchronized (controller.a) {
                io_2 delegate = controller.b_4;
                if (delegate != null) {
                    try {
                        usesCustomControls = delegate.g();
                    } catch (RemoteException e) {
                        j.K2("Unable to call isUsingCustomPlayerControls.", e);
                    }
                }
            }
            if (usesCustomControls) {
                customControlsAd = nativeAd.h();
            }
        }
        super.bindNativeAd(nativeAd, adView);

        // The image CTA is used only when the extra "isImageCta" is exactly the string "1". In
        // that case, and only if nativeAd.f() is non-null, the normal action button and icon are
        // hidden and the image is registered as the NativeAdView's icon view.
        if ("1".equals(AdUtils.getExtras(nativeAd).get("isImageCta"))) {
            ImageView imageView = adView.findViewById(R.id.mxad_image_cta);
            if (imageView != null) {
                try {
                    if (nativeAd.f() != null) {
                        View cta = adView.findViewById(R.id.mxad_image_cta_container);
                        View close = adView.findViewById(R.id.mxad_image_cta_close);
                        adView.findViewById(R.id.native_ad_action_button).setVisibility(View.GONE);
                        adView.findViewById(R.id.native_ad_icon).setVisibility(View.GONE);
                        cta.setVisibility(View.VISIBLE);
                        // The close button hides the whole CTA container through
                        // HideOnClickListener, not just the image.
                        close.setOnClickListener(new HideOnClickListener(cta));
                        imageView.setImageDrawable(nativeAd.f().a());
                        NativeAdView v = adView.findViewById(R.id.gview);
                        v.setIconView(imageView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            adView.findViewById(R.id.mxad_image_cta_container).setVisibility(View.GONE);
        }
    }

    @Override
    public void clearTrackedListeners() {
        // Each listener is removed from the tracker's listener collection before the local set is
        // cleared, so no holder is left registered after this call.
        for (InstallStateListener i : trackedListeners) {
            InstallStateTracker.INSTANCE.listeners.remove(i);
        }
        trackedListeners.clear();
    }

    @Override
    public NativeAdView asNativeAdView(View adView) {
        return adView.findViewById(R.id.gview);
    }

    @Override
    public void onBeforeLoad() {
        // Dropping the holder before each load makes getInterstitialAd build a new holder around
        // the next cached ad.
        holder = null;
    }

    /**
     * Created lazily by getInterstitialAd and cleared by onBeforeLoad, so there is at most one
     * holder per load.
     */
    public InAppVideoHolder holder;

    @Override
    public InAppVideoPlayer getInterstitialAd() {
        // Returns null while nothing is loaded. Once a holder exists it is returned again without
        // checking getCachedAd.
        if (isLoaded()) {
            if (holder == null) {
                NativeAdWrapper ad = getCachedAd();
                if (ad != null) {
                    ((AdPoolImpl) adPool).add(new AdRemover(this, ad));
                    holder = new InAppVideoHolder(this, ad);
                }
            }
            return holder;
        }
        return null;
    }

    @Override
    public String getType() {
        return adType;
    }

    @Override
    public void show() {
        try {
            // The holder is handed over through a static field before the activity starts. It can
            // be null if no ad is loaded.
            MXDFPInterstitialAdActivity.pendingAd = getInterstitialAd();
            Intent intent = new Intent(context, MXDFPInterstitialAdActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because context need not be an Activity. Any
            // failure to start the activity is silently ignored.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean allowsRefresh() {
        return true;
    }

    @Override
    public boolean isRemoteFlagEnabled() {
        return false;
    }

    @Override
    public boolean isDestroyAllowed() {
        return false;
    }


    /**
     * Holder
     */

    public static class InAppVideoHolder extends r_2.a implements InAppVideoPlayer, VideoAdControls, VideoAdPlayer.Callback, InstallStateListener {
        /**
         * Set by setAutoPlayEnabled. onVideoEnded restarts playback only while this is true.
         */
        public boolean visible = true;
        /**
         * Gates both reportProgress and the playback-ended callback to videoListener.
         */
        public boolean allowProgress = false;
        public DFPNativeInAppVideo owner;
        public NativeAdWrapper adData;
        public View mediaView;
        public r_2 videoController;
        public n_2 videoControllerAd;
        public selectedItems videoListener;
        public View rootView;
        public ViewGroup videoContainer;
        public boolean paused;
        /**
         * Ensures reportClosed sends at most one event per holder.
         */
        public boolean hasReported = false;
        /**
         * Accumulated watched milliseconds built up by onVideoProgress, not the length of the
         * video.
         */
        public long videoDuration = 0;
        public long lastPosition = 0;
        public Throwable error;
        /**
         * Set to 1 by startPlayback and to 2 by pausePlayback, starting at 0. It is compared with
         * videoController.a() to detect when the controller's value differs from what the holder
         * last requested.
         */
        public int playState = 0;
        /**
         * Bound to the main looper, so updateRunnable and playbackTicker always run on the UI
         * thread.
         */
        public final Handler mainHandler;
        public final Runnable updateRunnable = new PlaybackStartRunnable(this);

        public InAppVideoHolder(DFPNativeInAppVideo ad, NativeAdWrapper ad_) {
            owner = ad;
            adData = ad_;
            mainHandler = new android.os.Handler(Looper.getMainLooper());
        }

        @Override
        public void pausePlayback() {
            if (videoController == null) return;
            videoController.b();
            // updateRunnable is removed as well, so a pending post from startPlayback does not
            // fire after a pause.
            playState = 2;
            mainHandler.removeCallbacks(updateRunnable);
        }

        @Override
        public void resumePlayback() {
            if (videoController == null) return;
            // When the controller returns 1 but the holder did not itself set playState to 1,
            // videoController.b() is called before polling restarts.
            if (videoController.a() == 1 && playState != videoController.a()) {
                videoController.b();
            }
            // Polling restarts with a 50 ms first delay. The ticker's counters are not reset here,
            // so a restart in the middle of a cycle continues from its current step.
            schedulePoll(0);
        }

        @Override
        public void onSkipped() {
            setPaused(false);
        }

        @Override
        public boolean isReadyToShow() {
            // A holder can be shown only once per ad. An impressed or expired ad makes it not
            // ready.
            return adData != null && !adData.impressed && !NativeAdWrapper.isExpired(adData);
        }

        public void hideOverlays(View containerView) {
            if (containerView == null) return;
            View detailContainer = containerView.findViewById(R.id.detail_player);
            if (detailContainer != null) {
                // The detail player is made INVISIBLE so it keeps its layout space, while the
                // other overlays below are set to GONE.
                detailContainer.setVisibility(View.INVISIBLE);
            }
            hideView(containerView, R.id.creator_tags_layout);
            hideView(containerView, R.id.tv_publisher_name);
            hideView(containerView, R.id.music_ll);
            hideView(containerView, R.id.bg_detail_view);
            View video = containerView.findViewById(R.id.mx_ad_ad_video_container);
            if (video != null) video.setVisibility(View.VISIBLE);
        }

        @Override
        public void refreshLayout() {
            hideOverlays(rootView);
        }

        @Override
        public void onVideoProgress(long totalInMillis, long currentInMilis, float percentVisible) {
            if (totalInMillis == 0) {
                return;
            }
            // Detects a loop back to the start. For example, with total 10000, lastPosition 9500
            // and current 200, 9500 + 1000 >= 10000 and 200 < 1000, so lastPosition resets to 0
            // and only 200 ms is added instead of a negative amount.
            if (lastPosition + 1000 >= totalInMillis && currentInMilis < 1000) {
                lastPosition = 0;
            }

            // In normal progress, with lastPosition 3000 and current 3500, 500 ms is added to
            // videoDuration.
            videoDuration += (currentInMilis - lastPosition);
            lastPosition = currentInMilis;
        }

        @Override
        public void setVideoListener(selectedItems videoListener) {
            this.videoListener = videoListener;
        }

        @Override
        public void setAutoPlayEnabled(boolean isOnScreen) {
            visible = isOnScreen;
        }

        @Override
        public void setError(Throwable throwable) {
            error = throwable;
        }

        @Override
        public void updateInstallState(String pkgName, int installState) {
            if (adData == null) return;
            String pName = AdUtils.getPackageName(adData.ad);
            // Install updates for other packages are ignored. The package names are compared
            // without regard to case, and an ad without a package name never matches.
            if (TextUtils.isEmpty(pName) || !pName.equalsIgnoreCase(pkgName)) return;

            NativeAdWrapper.ViewHolder ctaData = adData.viewHolder;
            if (ctaData == null) return;
            View view = ctaData.view;
            if (view == null) return;

            TextView cta = view.findViewById(R.id.mxad_btn_cta);
            if (cta != null) {
                // State 0 only restores clicks. States 1 and 3 change the text and restore clicks.
                // State 2 changes the text and disables clicks only when the ad asks for that. Any
                // other value changes nothing.
                switch (installState) {

                    case 0:
                        if (ctaData.view instanceof ViewGroup) {
                            owner.restoreClicks((ViewGroup) ctaData.view);
                        }
                        break;

                    case 1:
                        cta.setText(R.string.ad_app_install_state_open);
                        if (ctaData.view instanceof ViewGroup) {
                            owner.restoreClicks((ViewGroup) ctaData.view);
                        }
                        break;

                    case 2:
                        cta.setText(R.string.ad_app_install_state_downloading);
                        if (ctaData.view instanceof ViewGroup) {
                            if (adData.disableClicksWhileDownloading) {
                                owner.disableClicks((ViewGroup) ctaData.view);
                            }
                        }
                        break;

                    case 3:
                        cta.setText(R.string.ad_app_install_state_downloading_finish);
                        if (ctaData.view instanceof ViewGroup) {
                            owner.restoreClicks((ViewGroup) ctaData.view);
                        }
                        break;
                }
            }
        }

        @Override
        public void reportClosed() {
            pausePlayback();
            // Playback is paused even when nothing is reported. An event is sent only once, and
            // only if the ad was impressed or an error was recorded.
            if (hasReported || !((adData != null && adData.impressed) || error != null)) return;
            hasReported = true;
            // Counted as a user skip when a controller exists and videoController.a() is not 3.
            // Without a controller, the close is reported as an automatic close.
            boolean skipped = videoController != null;
            if (skipped) {
                skipped = (videoController.a() != 3);
            }
            HashMap<String, Object> reportMap = new HashMap<>();

            if (videoDuration != -1) {
                reportMap.put("videoDuration", videoDuration);
            }
            // A recorded error takes precedence and produces a NOT_SHOWN event with the formatted
            // reason instead of a CLOSED event.
            if (error != null) {
                reportMap.put("errorReason", ErrorMessages.format(error.toString()));
                AdUtils.trackEvent(AdEvent.NOT_SHOWN, AdUtils.buildEventParams(adData, null, reportMap));
            } else {
                reportMap.put("userSkipped", skipped);
                reportMap.put("autoClose", !skipped);
                AdUtils.trackEvent(AdEvent.CLOSED, AdUtils.buildEventParams(adData, null, reportMap));
            }
        }

        @Override
        public boolean hasCustomControls() {
            return true;
        }

        @Override
        public void setVolumeMuted(boolean isMuted) {
            if (videoListener != null) videoListener.setMuted(isMuted);
        }

        public final void schedulePoll(long previousTiming) {
            // The delay grows with the step count: step 0 gives 50 ms, step 1 gives 50, step 2
            // gives 100, step 3 gives 150 and step 4 gives 200. Removing the callback first keeps
            // only one pending tick.
            long millis = previousTiming > 0 ? (previousTiming * 50) : 50;
            mainHandler.removeCallbacks(playbackTicker);
            mainHandler.postDelayed(playbackTicker, millis);
        }

        public final Runnable playbackTicker = new Runnable() {
            long totalTime = 0;
            long time = 0;

            @Override
            public void run() {
                // timing matches the delay that schedulePoll used for this step, so totalTime
                // tracks elapsed delay. Runs occur after 50, 100, 200 and 350 ms in total, and at
                // 550 ms the 500 ms limit stops polling after four progress reports.
                long timing = time > 0 ? (time * 50) : 50;
                totalTime += timing;
                if (isPlaybackFinished() || totalTime >= 500) {
                    // Both counters reset only when polling stops, so the next resumePlayback
                    // starts a fresh cycle.
                    totalTime = time = 0;
                    return;
                }
                schedulePoll(++time);
                reportProgress();
            }
        };

        public final boolean isPlaybackFinished() {
            // Has side effects: a value of 3 triggers onVideoEnded, and a mismatch in the 1 state
            // triggers pausePlayback. Either way, polling stops.
            if (videoController != null && videoController.a() == 3) {
                onVideoEnded();
                return true;
            } else if (videoController != null && videoController.a() == 1 && playState != videoController.a()) {
                pausePlayback();
                return true;
            }
            return false;
        }

        @Override
        public void onVideoSizeChanged(int mediaWidth, int mediaHeight) {
            //no op
        }

        @Override
        public void setAllowProgress(boolean allowProgress) {
            this.allowProgress = allowProgress;
        }

        public final void reportProgress() {
            if (allowProgress && videoListener != null && videoController != null) {
                if (videoControllerAd != null) {
                    float duration;
                    try {
                        duration = ((yo) videoControllerAd).a.zzh();
                    } catch (RemoteException e) {
                        j.K2("", e);
                        duration = 0.0F;
                    }
                    // Seconds are cut down to whole seconds before conversion, so 12.7 s becomes
                    // 12000 ms. A failed remote call leaves the duration or current time at 0.
                    long totalTime = TimeUnit.SECONDS.toMillis((long) duration);
                    float currentTime = 0.0F;
                    try {
                        currentTime = ((yo) videoControllerAd).a.zzi();
                    } catch (RemoteException e) {
                        j.K2("", e);
                    }
                    long currTime = TimeUnit.SECONDS.toMillis((long) currentTime);
                    videoListener.onProgress(totalTime, currTime);
                }
            }
        }

        @Override
        public void startPlayback() {
            if (videoController == null) return;
            // Uses the same lock on videoController.a as bindNativeAd. A RemoteException only
            // logs, but playState is still set to 1.
            synchronized (videoController.a) {
                io_2 delegate = videoController.b_4;
                if (delegate != null) {
                    try {
                        delegate.a();
                    } catch (RemoteException e) {
                        j.K2("Unable to call play on video controller.", e);
                    }
                }
            }
            playState = 1;
            // Removing the callback before posting keeps at most one pending updateRunnable, which
            // fires 250 ms after each start.
            mainHandler.removeCallbacks(updateRunnable);
            mainHandler.postDelayed(updateRunnable, 250);
        }


        @Override
        public void onPauseRequested() {
            setPaused(true);
        }

        public final void setPaused(boolean pause) {
            // Acts only on a change and only when a listener is set. Without a listener, the
            // paused flag is left as it was.
            if (videoListener != null && paused != pause) {
                paused = pause;
                videoListener.hideRecordControls(pause);
            }
        }

        @Override
        public void onVideoEnded() {
            // Restarting when visible makes playback loop on screen, and the ended callback still
            // goes to the listener afterwards.
            if (visible) {
                startPlayback();
            }
            if (allowProgress && videoListener != null) {
                videoListener.onPlaybackEnded();
            }
        }

        @Override
        public boolean hasVideoController() {
            return videoController != null;
        }

        @Override
        public void onVideoMuteChanged(boolean mute) {
            VideoCallbackDefaults.onVideoMuteChanged(this, mute);
        }

        @Override
        public VideoAdPlayer.Callback asVideoCallback() {
            return this;
        }

        @Override
        public void bindAdView(View adView, PlayerCallback callback) {
            // Playback starts before the overlays are hidden and before install tracking begins.
            startPlayback();
            hideOverlays(adView);

            Object nativeAd = adData.ad;
            try {
                String pkg = AdUtils.getPackageName(nativeAd);
                // The holder is registered for install updates only when the ad names a package.
                // Any failure while doing so is swallowed.
                if (!TextUtils.isEmpty(pkg)) {
                    owner.trackedListeners.add(this);
                    InstallStateTracker.INSTANCE.register(this);
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void attachToView(View adView) {
            // The media view is created only once per holder. Later calls reuse it and only
            // re-parent it into the new container.
            if (mediaView == null && adView instanceof ViewGroup) {
                // owner.currentAd is set before createAdView is called, and createVideoParams also
                // falls back to this value.
                owner.currentAd = adData;
                mediaView = owner.createAdView((ViewGroup) adView, true, R.layout.dfb_native_in_app_ad);
                videoControllerAd = owner.customControlsAd;
                // A controller exists only when the owner's last bind found custom controls.
                // Without one, the play and pause methods return early and hasVideoController is
                // false.
                videoController = videoControllerAd != null ? ((yo) videoControllerAd).a() : null;
                if (videoController != null) {
                    videoController.c(this);
                    View overlay = mediaView.findViewById(R.id.overlay);
                    if (overlay != null) {
                        overlay.setOnClickListener(new OverlayClickListener(this));
                    }
                }
            }

            try {
                String pkg = AdUtils.getPackageName(owner);
                // If the advertised app is already installed, the CTA text is switched to the open
                // state at once, without waiting for an install update.
                if (!TextUtils.isEmpty(pkg) && AdUtils.isAppInstalled(pkg, owner.context.getPackageManager())) {
                    TextView ctaBtn = mediaView.findViewById(R.id.mxad_btn_cta);
                    if (ctaBtn != null) {
                        ctaBtn.setText(R.string.ad_app_install_state_open);
                    }
                }
            } catch (Exception ignored) {

            }
            rootView = adView;
            FrameLayout layout = adView.findViewById(R.id.id_mxad_native_btn_container);
            if (layout != null) {
                // The button container keeps its minimum height but is made INVISIBLE, so its
                // space stays reserved in the layout.
                layout.setMinimumHeight((int) adView.getResources().getDimension(R.dimen.cta_btn_height_margin));
                layout.setVisibility(View.INVISIBLE);
            }

            videoContainer = adView.findViewById(R.id.mx_ad_ad_video_container);
            hideOverlays(adView);

            View view = mediaView;
            if (view == null || videoContainer == null) {
                return;
            }
            // The media view must be detached from any previous parent first, because Android
            // rejects adding a view that already has a parent.
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // Views of type b.i.b.e.a.t.b_2 are added wrapped and centered. Any other view is
            // added with the container's default layout parameters.
            if (view instanceof b.i.b.e.a.t.b_2) {
                FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                videoContainer.addView(view, param);
            } else {
                videoContainer.addView(view);
            }
        }

        @Override
        public VideoParams createVideoParams() {
            // The ad is taken from adData first, then from owner.currentAd, then from the owner's
            // cached ad. If none exists, the extras are read from null.
            NativeAdWrapper ad = adData != null ? adData : (owner.currentAd != null ? owner.currentAd : owner.getCachedAd());
            Object o = ad == null ? null : ad.ad;
            String videoId = (String) AdUtils.getExtras(o).get("cmsVideoId");
            long start = AdUtils.getLongExtra(o, "skt");
            // A result of -404 from getLongExtra is replaced with 0 for the start value.
            if (start == -404) {
                start = 0;
            }
            long visibleTime = owner.fullVideoModeTimeSec;

            long act = AdUtils.getLongExtra(o, "act");
            // Likewise, a result of -404 for "act" is replaced with 4.
            if (act == -404) {
                act = 4;
            }
            return new VideoParams(videoId, start, visibleTime, true, act);
        }


        public final void hideView(View parent, int viewId) {
            View view = parent.findViewById(viewId);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }
}
