/*
 * Loads, caches and renders one placement's native, custom-format and banner-style ads, and
 * reports impressions, clicks and failures to a wrapped AdEventListener. load() first tries an
 * item from the pool, then checks a no-fill back-off shared by every instance with the same cache
 * key, and only then starts a NativeAdLoader, whose failure, K0 and g callbacks come back to this
 * class. createAdView takes the current or pooled item out of the pool, reuses its cached view or
 * inflates and binds a new one, and hooks attach, lifecycle and install-state events to it.
 * clearAds, destroyAd and releaseCurrentAd tear items down, and applyRequest resets the pool when
 * the request changes.
 */
package com.torvitec.monetize.v2.nativead.internal;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.config.AdSettings;
import app.sdk.ads.AdRequest;
import app.sdk.ads.RequestAware;
import app.sdk.ads.core.Ad;
import app.sdk.ads.core.AdEventListener;
import app.sdk.ads.core.AdUnit;
import app.sdk.ads.core.AdViewListener;
import app.sdk.ads.core.PoolPolicy;
import app.sdk.ads.core.banner.BannerViews;
import app.sdk.ads.core.event.AdEvent;
import app.sdk.ads.core.install.InstallStateListener;
import app.sdk.ads.core.install.InstallTracker;
import app.sdk.ads.core.nativead.CtaDimmer;
import app.sdk.ads.core.nativead.NativeAdConfig;
import app.sdk.ads.core.nativead.NativeAdRenderer;
import app.sdk.ads.core.nativead.NativeAdViewState;
import app.sdk.ads.core.nativead.admob.AdNetwork;
import app.sdk.ads.core.nativead.admob.AdvertiserClickListener;
import app.sdk.ads.core.nativead.admob.BodyClickListener;
import app.sdk.ads.core.nativead.admob.CallToActionClickListener;
import app.sdk.ads.core.nativead.admob.CoverImageClickListener;
import app.sdk.ads.core.nativead.admob.CustomFormatAdLoadedListener;
import app.sdk.ads.core.nativead.admob.ForceImpressionTask;
import app.sdk.ads.core.nativead.admob.HeadlineClickListener;
import app.sdk.ads.core.nativead.admob.IconClickListener;
import app.sdk.ads.core.nativead.admob.LoadRetryTask;
import app.sdk.ads.core.nativead.admob.LoaderHandle;
import app.sdk.ads.core.nativead.admob.MediaClickListener;
import app.sdk.ads.core.nativead.admob.NativeAdItem;
import app.sdk.ads.core.nativead.admob.NativeAdLoadedListener;
import app.sdk.ads.core.nativead.admob.ResetAllAdsAction;
import app.sdk.ads.core.nativead.admob.ResetCachedAdsAction;
import app.sdk.ads.core.nativead.admob.RestoreClicksTask;
import app.sdk.ads.core.nativead.admob.StoreClickListener;
import app.sdk.ads.core.pool.AdPool;
import app.sdk.ads.core.pool.MainHandler;
import app.sdk.ads.core.pool.NoFillBackoff;
import app.sdk.ads.core.pool.SimpleAdPool;
import app.sdk.ads.core.type.AdType;
import app.sdk.ads.util.AdUtils;
import app.sdk.common.wrap.ListenerWrapper;
import app.sdk.device.display.ScreenInfo;

import b.i.b.e.a.b0.b_2;
import b.i.b.e.a.b0.e;
import b.i.b.e.a.c;
import b.i.b.e.a.r_2;
import b.i.b.e.g.a.bp;
import b.i.b.e.g.a.cm;
import b.i.b.e.g.a.cp;
import b.i.b.e.g.a.dm;
import b.i.b.e.g.a.em;
import b.i.b.e.g.a.fl;
import b.i.b.e.g.a.gl;
import b.i.b.e.g.a.ms;
import b.i.b.e.g.a.p00;
import b.i.b.e.g.a.qp;
import b.i.b.e.g.a.ro;
import b.i.b.e.g.a.uu;
import b.i.b.e.g.a.v30;
import b.i.b.e.g.a.vm;
import b.i.b.e.g.a.w30;
import b.i.b.e.g.a.x30;
import b.i.b.e.g.a.yk;
import b.i.b.e.g.a.yl;
import b.i.b.e.g.a.z30;
import b.i.b.e.g.a.zm;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.torvitec.monetize.v2.Reason;
import com.next.innovation.takatak.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import l.q.j;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdmobNativeAd extends c implements NativeAdRenderer, AdUnit, RequestAware, InstallStateListener, j {

    /**
     * Static and shared by every instance: loadAd stores each size it parses here and
     * createAdaptiveBannerSize overwrites the "ADAPTIVE_BANNER" entry, so later lookups by those
     * keys reuse the stored values.
     */
    public static final Map<String, b.i.b.e.a.g> adSizeMap = new HashMap<>();

    static {
        adSizeMap.put("44x44", new b.i.b.e.a.g(44, 44));
        adSizeMap.put("360x180", new b.i.b.e.a.g(360, 180));
        adSizeMap.put("320x150", new b.i.b.e.a.g(320, 150));
        adSizeMap.put("328x230", new b.i.b.e.a.g(328, 230));
        adSizeMap.put("328x200", new b.i.b.e.a.g(328, 200));
        adSizeMap.put("320x50", b.i.b.e.a.g.i);
        adSizeMap.put("468x60", b.i.b.e.a.g.j);
        adSizeMap.put("320x100", b.i.b.e.a.g.k);
        adSizeMap.put("728x90", b.i.b.e.a.g.l);
        adSizeMap.put("300x250", b.i.b.e.a.g.m);
        adSizeMap.put("300x200", new b.i.b.e.a.g(300, 200));
        adSizeMap.put("160x600", b.i.b.e.a.g.n);
        adSizeMap.put("SMART_BANNER", b.i.b.e.a.g.o);
        adSizeMap.put("FLUID", b.i.b.e.a.g.p);
        adSizeMap.put("SEARCH", b.i.b.e.a.g.r);
    }

    public final Context context;
    public final AdNetwork.Admob adRequestHost;
    public final String placementId;
    public final int layoutId;
    public final NativeAdConfig config;
    public final JSONObject json;
    /**
     * Created in the constructor from buildCacheKey(); every pool access in this class casts it to
     * SimpleAdPool, so another AdPool implementation would throw ClassCastException.
     */
    public AdPool<NativeAdItem> adPool;
    /**
     * Set by load() and cleared by onLoadFailed, tryUseCachedAd and onAdInvalidated; while it is
     * non-null, isLoading returns true and load() returns at once.
     */
    public NativeAdLoader loader;
    /**
     * The item being rendered; createAdView fills it from the pool when empty, clearAds and
     * releaseCurrentAd destroy and null it, and click, impression and install-state handling all
     * act on it.
     */
    public NativeAdItem currentAd;
    public AdEventListener listener;
    public final ImageView.ScaleType scaleType;
    /**
     * Never zero: a missing or 0 config value becomes 3, while a negative value is kept and stops
     * the attach handler from posting timeoutRunnable.
     */
    public final int forceImpressCount;
    public AdRequest request;
    /**
     * Starts at -1 and is passed unchanged to each new NativeAdLoader.
     */
    public int statusCode = -1;
    public final boolean offlineAd;
    /**
     * Taken from NoFillBackoff.instances, so all instances with the same cache key read and extend
     * the same fail time and count.
     */
    public NoFillBackoff rateLimit;
    public double ctaDimTimeInSec;
    /**
     * Replaced whenever a call-to-action button is bound, prepared in createAdView, started on
     * attach and dropped on detach.
     */
    public CtaDimmer ctaDimmer;
    /**
     * At most one lifecycle is held; createAdView releases the old one before looking up the new
     * host's, and clearAds and releaseCurrentAd release and null it.
     */
    public l.q.f lifecycle;

    public final MainHandler handler;
    /**
     * A single instance, so calling removeCallbacks before each postDelayed keeps at most one copy
     * pending on the handler.
     */
    public final Runnable timeoutRunnable = new ForceImpressionTask(this);

    /**
     * Reads the per-placement JSON once; the pool and the shared back-off are both keyed by
     * buildCacheKey(), which needs placementId and json to be assigned first.
     */
    public AdmobNativeAd(Context context,
                         AdNetwork requestHost,
                         String placementId, int layoutId, NativeAdConfig config, JSONObject json) {
        this.context = context;
        this.adRequestHost = (AdNetwork.Admob) requestHost;
        this.placementId = placementId;
        this.layoutId = layoutId;
        this.config = config;
        this.json = json;
        this.handler = MainHandler.get();
        ImageView.ScaleType scaleType = null;
        String imgFit = json.optString("imageFit", "default");
        if (imgFit != null) {
            // Matching ignores case; "default" and any unknown value leave scaleType null, which
            // falls through to CENTER_CROP. Example: "FitXY" becomes FIT_XY.
            switch (imgFit.toLowerCase()) {
                case "center":
                    scaleType = ImageView.ScaleType.CENTER;
                    break;
                case "fitend":
                    scaleType = ImageView.ScaleType.FIT_END;
                    break;
                case "fitstart":
                    scaleType = ImageView.ScaleType.FIT_START;
                    break;
                case "fitxy":
                    scaleType = ImageView.ScaleType.FIT_XY;
                    break;
                case "centerinside":
                    scaleType = ImageView.ScaleType.CENTER_INSIDE;
                    break;
                case "fitcenter":
                    scaleType = ImageView.ScaleType.FIT_CENTER;
                    break;
            }
        }
        this.scaleType = scaleType == null ? ImageView.ScaleType.CENTER_CROP : scaleType;
        int forceImpressCount = json.optInt("forceImpressCount", 0);
        this.forceImpressCount = forceImpressCount != 0 ? forceImpressCount : 3;
        this.offlineAd = json.optBoolean("offlineAd", false);
        // The key includes the sorted banner sizes, so the same placement id with different size
        // lists gets a different pool key.
        this.adPool = SimpleAdPool.create(buildCacheKey(), 5, 0.75f, new PoolPolicy());

        // Timeout in seconds, defaulting to the global no-fill value; it only matters when no
        // back-off exists yet for this key.
        int timeoutSec = json.optInt("noFillTimeoutInSec", AdSettings.get().getNoFillTimeoutSec());
        String cacheKey = buildCacheKey();
        HashMap<String, NoFillBackoff> backoffs = NoFillBackoff.instances;
        NoFillBackoff backoff = backoffs.get(cacheKey);
        // The first instance for a key creates the back-off with timeoutSec * 1000 (30 gives
        // 30000); later instances reuse it, and their own timeout value is ignored.
        if (backoff == null) {
            backoff = new NoFillBackoff(timeoutSec * 1000);
            backoffs.put(cacheKey, backoff);
        }
        this.rateLimit = backoff;
        // Defaults to 0.0 when the config has no CTA dim time; createCtaDimmer passes it on.
        this.ctaDimTimeInSec = json.optDouble("ctaButtonDimTimeInSec", 0.0);
    }

    /**
     * Accepts only "WxH" with plain digits, 0 < W <= 1000 and 0 < H <= 500, returning null
     * otherwise. Examples: "300x250" gives (300, 250); "1200x50" fails the width bound; "300x"
     * splits into one part; "-5x10" fails isDigitsOnly. An overlong digit string makes parseInt
     * throw, which loadAd's per-size catch absorbs.
     */
    public static b.i.b.e.a.g parseAdSize(String size) {
        b.i.b.e.a.g result = null;
        if (!TextUtils.isEmpty(size)) {
            String[] vals = size.split("x");
            if (vals.length == 2 && !TextUtils.isEmpty(vals[0])
                    && TextUtils.isDigitsOnly(vals[0])
                    && !TextUtils.isEmpty(vals[1])
                    && TextUtils.isDigitsOnly(vals[1])) {
                int w = Integer.parseInt(vals[0]);
                int h = Integer.parseInt(vals[1]);
                if (h > 0 && h <= 500 && w > 0 && w <= 1000) {
                    result = new b.i.b.e.a.g(w, h);
                }
            }
        }
        return result;
    }

    /**
     * Null when there is no request or no params; otherwise the "cache_id" param, which picks the
     * pool bucket in getCachedAd and becomes the loader's cacheId. A non-String value makes the
     * cast throw.
     */
    public static String getCacheId(AdRequest request) {
        return request == null || request.getParams() == null ? null : (String) request.getParams().get("cache_id");
    }

    @Override
    public boolean isOffline() {
        return offlineAd;
    }

    @Override
    public void applyRequest(AdRequest request) {
        // Identical or equal requests change nothing, so repeating the same request keeps the pool
        // intact.
        if (this.request == request) {
            return;
        }
        if (this.request != null && this.request.equals(request)) {
            return;
        }
        // A null request is stored but triggers no reset.
        this.request = request;

        if (request != null) {
            // Modes 0, 1 and 3 each clear the current ad first and then reset pool contents; any
            // other mode only records the request.
            switch (request.getResetMode()) {
                case 0:
                    clearAds(Reason.RESET_ADS);
                    ((SimpleAdPool) adPool).update(new ResetAllAdsAction(this));
                    break;
                case 1:
                    clearAds(Reason.RESET_ADS);
                    ((SimpleAdPool) adPool).update(new ResetCachedAdsAction(this));
                    break;
                case 3:
                    clearAds(Reason.RESET_ADS);
                    SimpleAdPool pool = (SimpleAdPool) adPool;
                    // Mode 3 edits the list stored under the null key directly instead of going
                    // through update.
                    if (pool.entries.get(null) != null) {
                        List list = pool.entries.get(null);
                        // Matches are collected and removed after the loop, because removing from
                        // the list while the for-each walks it could throw
                        // ConcurrentModificationException.
                        LinkedList removed = new LinkedList<>();
                        // only house and internal ads are dropped from the default cache
                        for (NativeAdItem ad : (List<NativeAdItem>) list) {
                            if (AdUtils.getAdType(ad == null ? null : ad.ad) != AdType.HOUSE_AD
                                    && AdUtils.getAdType(ad == null ? null : ad.ad) != AdType.MX_INTERNAL_AD) {
                                continue;
                            }
                            removed.add(ad);
                            // fromCache is true because removeAll below takes the item out of this
                            // list, so destroyAd skips its own pool removal.
                            destroyAd(ad, Reason.RESET_ADS, true);
                        }
                        list.removeAll(removed);
                    }
                    break;
            }
        }
    }

    @Override
    public void K0() {
        // Without a current ad there is nothing to mark, so the call does nothing.
        if (currentAd == null) {
            return;
        }

        // The shown flag makes this run once per item: only the first call tracks SHOWN and
        // reports onAdImpression. The loader's K0 reaches here when this instance is its
        // adListener or, lacking one, its owner.
        if (!currentAd.shown) {
            currentAd.shown = true;
            AdUtils.trackEvent(AdEvent.SHOWN, AdUtils.buildEventParams(currentAd));
            if (listener instanceof AdViewListener) {
                ((AdViewListener) listener).onAdImpression(this, this);
            }
        }
    }

    /**
     * Fills the layout from nativeAd and registers each filled view on the NativeAdView; each
     * asset is set in its own try block, so one failure leaves the others bound. A null ad returns
     * before anything is touched, and adView must be a NativeAdView or asNativeAdView throws.
     */
    public void bindNativeAd(b.i.b.e.a.b0.c nativeAd, View adView) {
        if (nativeAd == null) {
            return;
        }

        NativeAdView nativeAdView = asNativeAdView(adView);

        ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSubTitle = (TextView) adView.findViewById(R.id.native_ad_sub_title);
        TextView nativeAdCtaButton = (TextView) adView.findViewById(R.id.native_ad_action_button);
        TextView nativeAdStore = (TextView) adView.findViewById(R.id.native_ad_store);
        TextView nativeAdTitleTag = (TextView) adView.findViewById(R.id.native_ad_title_tag);
        TextView nativeAdAdvertiserStore = (TextView) adView.findViewById(R.id.native_ad_advertiser_store);
        // Layouts with one combined advertiser/store view use it for both; when both fall back to
        // it, the advertiser text is written later and replaces the store text.
        if (nativeAdStore == null) {
            nativeAdStore = nativeAdAdvertiserStore;
        }
        TextView nativeAdAdvertiser = (TextView) adView.findViewById(R.id.native_ad_advertiser);
        if (nativeAdAdvertiser == null) {
            nativeAdAdvertiser = nativeAdAdvertiserStore;
        }

        ImageView nativeAdImage = (ImageView) adView.findViewById(R.id.native_ad_image);
        ImageView nativeAdCoverImage = (ImageView) adView.findViewById(R.id.native_ad_cover_image);
        View localADTag = adView.findViewById(R.id.ad_tag_view);

        if (nativeAdTitle != null) {
            try {
                nativeAdTitle.setText(nativeAd.e());
                nativeAdView.setHeadlineView(nativeAdTitle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (nativeAdSubTitle != null) {
            try {
                String body = nativeAd.c();
                if (!TextUtils.isEmpty(body)) {
                    nativeAdSubTitle.setText(body);
                    l.b.a.c(nativeAdSubTitle, body);
                } else {
                    nativeAdSubTitle.setVisibility(View.GONE);
                }
                nativeAdView.setBodyView(nativeAdSubTitle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            String cta = nativeAd.d();
            // The button is registered and a dimmer created only when the CTA text is non-empty;
            // otherwise the button keeps its inflated text.
            if (nativeAdCtaButton != null && !TextUtils.isEmpty(cta)) {
                nativeAdCtaButton.setText(cta);
                nativeAdView.setCallToActionView(nativeAdCtaButton);
                ctaDimmer = createCtaDimmer(nativeAd, adView, nativeAdCtaButton);
            }
            Map<String, String> extras = AdUtils.getExtras(nativeAd);
            // An extras value of "1" under "ca" registers the whole ad view as the call-to-action
            // view, replacing the button registered just above.
            if (String.valueOf(1).equals(extras.get("ca"))) {
                nativeAdView.setCallToActionView(adView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (nativeAdIcon != null && nativeAd.f() != null) {
                nativeAdIcon.setImageDrawable(nativeAd.f().a());
                nativeAdView.setIconView(nativeAdIcon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (nativeAdStore != null) {
            try {
                String store = nativeAd.j();
                if (!TextUtils.isEmpty(store)) {
                    nativeAdStore.setText(store);
                    nativeAdView.setStoreView(nativeAdStore);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Map<String, String> extras = AdUtils.getExtras(nativeAd);
        boolean isInternalAd = AdUtils.getAdType(nativeAd) == AdType.MX_INTERNAL_AD;

        // MX_INTERNAL_AD items hide the ad tag view; every other type leaves it as inflated.
        if (localADTag != null && isInternalAd) {
            localADTag.setVisibility(View.GONE);
        }

        if (nativeAdAdvertiser != null) {
            try {
                // The "tadv" extra wins; nativeAd.b() is used only when it is empty, and with both
                // empty the view is hidden.
                String advertiser = (String) AdUtils.getExtras(nativeAd).get("tadv");
                if (TextUtils.isEmpty(advertiser)) advertiser = nativeAd.b();
                if (!TextUtils.isEmpty(advertiser)) {
                    nativeAdAdvertiser.setText(advertiser);
                    nativeAdView.setAdvertiserView(nativeAdAdvertiser);
                } else {
                    nativeAdAdvertiser.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (nativeAdImage != null) {
            try {
                // The image view is replaced by a b_2 view that takes its layout params and id, so
                // the layout keeps its shape and id lookups still find it; both views get the
                // configured scaleType.
                b_2 mediaView = new b_2(nativeAdImage.getContext());
                mediaView.setLayoutParams(nativeAdImage.getLayoutParams());
                ViewGroup parent = (ViewGroup) nativeAdImage.getParent();
                // Adding at the image's index pushes the image one slot later, so removing it next
                // leaves the new view exactly where the image was.
                parent.addView(mediaView, parent.indexOfChild(nativeAdImage));
                mediaView.setId(nativeAdImage.getId());
                nativeAdImage.setScaleType(scaleType);
                mediaView.setImageScaleType(scaleType);
                parent.removeView(nativeAdImage);
                nativeAdView.setMediaView(mediaView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (nativeAdTitleTag != null) {
            // Visibility is set in both branches: shown with the "tag" extra's text, hidden when
            // it is empty.
            String tag = extras.get("tag");
            if (!TextUtils.isEmpty(tag)) {
                nativeAdTitleTag.setText(tag);
                nativeAdTitleTag.setVisibility(View.VISIBLE);
            } else {
                nativeAdTitleTag.setVisibility(View.GONE);
            }
        }

        if (nativeAdCoverImage != null) {
            // Only the first cover image is used; a null or empty list, or a null drawable, leaves
            // the view's inflated image.
            List<b.i.b.e.a.b0.c.b_2> coverImages = nativeAd.g();
            Drawable drawable = null;

            if (coverImages != null && !coverImages.isEmpty()) {
                b.i.b.e.a.b0.c.b_2 coverImage = coverImages.get(0);
                if (coverImage != null) {
                    drawable = coverImage.a();
                }
            }

            if (drawable != null) {
                nativeAdCoverImage.setImageDrawable(drawable);
            }
        }

        try {
            // If the advertised app is already installed, the CTA text switches to the open-state
            // string; any exception from this lookup is swallowed and the text stays.
            String appInstallId = AdUtils.getAppInstallId(nativeAd);
            if (!TextUtils.isEmpty(appInstallId)) {
                if (AdUtils.isAppInstalled(appInstallId, context.getPackageManager())) {
                    if (nativeAdCtaButton != null) {
                        nativeAdCtaButton.setText(R.string.ad_app_install_state_open);
                    }
                }
            }
        } catch (Exception e) {
            //just ignore it
        }
        // Registers for install-state updates so onInstallStateChanged can later relabel the
        // button.
        trackAppInstall(nativeAd);

        // Called only after every asset view above has been registered, so the ad is attached to a
        // fully configured view.
        nativeAdView.setNativeAd(nativeAd);
    }

    @Override
    public boolean isClicked() {
        return currentAd != null && currentAd.clicked;
    }

    /**
     * Registers this instance with the shared InstallTracker only for ads that carry an install
     * id, ignoring errors; createAdView and clearAds remove it from the tracker's listeners again.
     */
    public void trackAppInstall(Object nativeAd) {
        try {
            String appInstallId = AdUtils.getAppInstallId(nativeAd);
            if (!TextUtils.isEmpty(appInstallId)) {
                InstallTracker.instance.register(this);
            }
        } catch (Exception e) {
            //just ignore it
        }
    }

    /**
     * Box and text colours come from the "ctaBoxColor" and "ctaTextColor" extras, and the dim time
     * from the ctaButtonDimTimeInSec config.
     */
    public final CtaDimmer createCtaDimmer(Object nativeAd, View nativeAdView, TextView nativeAdCtaButton) {
        String ctaBoxColor = (String) AdUtils.getExtras(nativeAd).get("ctaBoxColor");
        String ctaTextColor = (String) AdUtils.getExtras(nativeAd).get("ctaTextColor");
        return new CtaDimmer(nativeAdView, nativeAdCtaButton, ctaBoxColor, ctaTextColor, 0, ctaDimTimeInSec);
    }

    /**
     * position is a layout resource: it is inflated for new views and compared with the cached
     * view's layoutId; getAdView passes layoutId.
     */
    public View createAdView(ViewGroup parent, boolean reset, int position) {
        if (currentAd == null) {
            currentAd = getCachedAd();
        }
        // The item leaves the pool so it cannot be handed out again while rendered; install
        // tracking is dropped here and re-registered when the view is bound or reused.
        removeFromCache(currentAd);
        InstallTracker.instance.listeners.remove(this);
        Object nativeAd = currentAd == null ? null : currentAd.ad;
        if (currentAd != null) {
            // Points K0 and g from the item's loader at this instance, which is now rendering it,
            // instead of at the loader's owner.
            LoaderHandle handle = currentAd.loader;
            if (handle != null) {
                ((NativeAdLoader) handle).adListener = this;
            }
        }
        b.i.b.e.a.t.b_2 bannerView = null;
        b.i.b.e.a.b0.c unifiedAd = null;
        e customAd = null;
        View adView = null;
        // At most one typed local is set; with no ad all stay null and the unified branch below
        // inflates the layout without binding anything.
        if (nativeAd instanceof b.i.b.e.a.t.b_2) {
            bannerView = (b.i.b.e.a.t.b_2) nativeAd;
            adView = bannerView;
        } else if (nativeAd instanceof b.i.b.e.a.b0.c) {
            unifiedAd = (b.i.b.e.a.b0.c) nativeAd;
        } else if (nativeAd instanceof e) {
            customAd = (e) nativeAd;
        }

        // A b_2 ad is itself the view, so it is only detached from any previous parent before
        // being returned again.
        if (adView != null) {
            ViewParent vrp = bannerView.getParent();
            if (vrp instanceof ViewGroup) {
                ((ViewGroup) vrp).removeView(adView);
            }
        } else if (currentAd != null && currentAd.viewCache != null && currentAd.viewCache.layoutId == position) {
            // A cached view is reused only when it was built for the same layout; a different
            // layout inflates a new view and replaces the cache.
            adView = currentAd.viewCache.view;
            trackAppInstall(currentAd.ad);
            ViewParent vrp = adView.getParent();
            // removingView is true only while this detach runs and is reset right after.
            NativeAdViewState.removingView = true;
            if (vrp instanceof ViewGroup) {
                ((ViewGroup) vrp).removeView(adView);
            }
            NativeAdViewState.removingView = false;
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent != null ? parent.getContext() : context);
            if (customAd != null) {
                // Custom-format ads inflate the layout directly and copy its width and height onto
                // the parent's layout params, so the container takes the template's size.
                adView = inflater.inflate(position, parent, false);
                if (parent != null && parent.getLayoutParams() != null && adView.getLayoutParams() != null) {
                    ViewGroup.LayoutParams parentLP = parent.getLayoutParams();
                    ViewGroup.LayoutParams adViewLP = adView.getLayoutParams();
                    parentLP.width = adViewLP.width;
                    parentLP.height = adViewLP.height;
                }

                ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                TextView nativeAdSubTitle = (TextView) adView.findViewById(R.id.native_ad_sub_title);
                TextView nativeAdCtaButton = (TextView) adView.findViewById(R.id.native_ad_action_button);
                TextView nativeAdStore = (TextView) adView.findViewById(R.id.native_ad_store);
                TextView nativeAdTitleTag = (TextView) adView.findViewById(R.id.native_ad_title_tag);
                TextView nativeAdAdvertiserStore = (TextView) adView.findViewById(R.id.native_ad_advertiser_store);
                if (nativeAdStore == null) {
                    nativeAdStore = nativeAdAdvertiserStore;
                }
                TextView nativeAdAdvertiser = (TextView) adView.findViewById(R.id.native_ad_advertiser);
                if (nativeAdAdvertiser == null) {
                    nativeAdAdvertiser = nativeAdAdvertiserStore;
                }

                ImageView nativeAdImage = (ImageView) adView.findViewById(R.id.native_ad_image);
                ImageView nativeAdCoverImage = (ImageView) adView.findViewById(R.id.native_ad_cover_image);
                adView.findViewById(R.id.ad_tag_view);

                // Each asset takes text from customAd.d or an image from customAd.a under a fixed
                // key and gets its own click listener; an exception in one block leaves that view
                // as inflated.
                if (nativeAdTitle != null) {
                    try {
                        nativeAdTitle.setText(customAd.d("Headline"));
                        nativeAdTitle.setOnClickListener(new HeadlineClickListener(this, customAd));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (nativeAdSubTitle != null) {
                    try {
                        CharSequence body = customAd.d("Body");
                        if (!TextUtils.isEmpty(body)) {
                            nativeAdSubTitle.setText(body);
                            nativeAdSubTitle.setOnClickListener(new BodyClickListener(this, customAd));
                        } else {
                            nativeAdSubTitle.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try {
                    CharSequence cta = customAd.d("Calltoaction");
                    if (nativeAdCtaButton != null && !TextUtils.isEmpty(cta)) {
                        nativeAdCtaButton.setText(cta);
                        nativeAdCtaButton.setOnClickListener(new CallToActionClickListener(this, customAd));
                        ctaDimmer = createCtaDimmer(customAd, adView, nativeAdCtaButton);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (nativeAdIcon != null && customAd.a("Secondaryimage") != null) {
                        nativeAdIcon.setImageDrawable(customAd.a("Secondaryimage").a());
                        nativeAdIcon.setOnClickListener(new IconClickListener(this, customAd));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (nativeAdStore != null) {
                    try {
                        String store = customAd.d("Store").toString();
                        if (!TextUtils.isEmpty(store)) {
                            nativeAdStore.setText(store);
                            nativeAdStore.setOnClickListener(new StoreClickListener(this, customAd));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (nativeAdAdvertiser != null) {
                    try {
                        String advertiser = customAd.d("Advertiser").toString();
                        if (!TextUtils.isEmpty(advertiser)) {
                            nativeAdAdvertiser.setText(advertiser);
                            nativeAdAdvertiser.setOnClickListener(new AdvertiserClickListener(this, customAd));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (nativeAdImage != null) {
                    try {
                        // When the controller check passes, the view from customAd.e() is inserted
                        // at the image's index; otherwise the image shows "MainImage". Either way
                        // the image gets the media click listener.
                        r_2 vc = customAd.getVideoController();
                        ViewGroup parent1 = (ViewGroup) nativeAdImage.getParent();
                        boolean playVideoAds = false;
                        synchronized (vc.a) {
                            if (vc.b_4 != null) {
                                playVideoAds = true;
                            }
                        }
                        if (playVideoAds) {
                            parent1.addView(customAd.e(), parent1.indexOfChild(nativeAdImage));
                        } else {
                            nativeAdImage.setImageDrawable(customAd.a("MainImage").a());
                        }
                        nativeAdImage.setOnClickListener(new MediaClickListener(this, customAd));

                        // An "impTrackJs" value adds a tracking view built by AdUtils to the
                        // image's parent.
                        String impTrackJs = String.valueOf(customAd.d("impTrackJs"));
                        if (!TextUtils.isEmpty(impTrackJs)) {
                            parent1.addView(AdUtils.createTrackingView(context,
                                    impTrackJs));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (nativeAdCoverImage != null) {
                    b.i.b.e.a.b0.c.b_2 coverImage = customAd.a("Image");
                    Drawable drawable = coverImage == null ? null : coverImage.a();
                    if (drawable != null) {
                        nativeAdCoverImage.setImageDrawable(drawable);
                        nativeAdCoverImage.setOnClickListener(new CoverImageClickListener(this, customAd));
                    }
                }
                // Cached with the layout id, so a later call with the same layout reuses this view
                // instead of rebuilding it.
                if (currentAd != null) {
                    currentAd.viewCache = new NativeAdItem.ViewCache(position, adView);
                }
            } else {
                // Unified ads are wrapped: clipping is turned off so children may draw outside the
                // wrapper's bounds, the requested layout is inflated inside it, and its size is
                // copied onto the wrapper.
                adView = inflater.inflate(R.layout.native_ad_admob_native, parent, false);
                ViewGroup adViewParent = (ViewGroup) adView;
                adViewParent.setClipChildren(false);
                adViewParent.setClipToPadding(false);
                View adLayout = inflater.inflate(position, adViewParent, false);
                adViewParent.addView(adLayout);

                if (parent != null && adView.getLayoutParams() != null && adLayout.getLayoutParams() != null) {
                    ViewGroup.LayoutParams parentLP = adView.getLayoutParams();
                    ViewGroup.LayoutParams adViewLP = adLayout.getLayoutParams();
                    parentLP.width = adViewLP.width;
                    parentLP.height = adViewLP.height;
                }

                // bindNativeAd casts this wrapper to NativeAdView, so the wrapper layout needs one
                // at its root whenever an ad is present.
                bindNativeAd(unifiedAd, adView);
                if (currentAd != null) {
                    currentAd.viewCache = new NativeAdItem.ViewCache(position, adView);
                }
            }
        }
        // Releases the lifecycle held from an earlier call before looking up the new host's, so
        // only one is held at a time.
        if (lifecycle != null) {
            ((l.q.l_2) lifecycle).b.f(this);
            lifecycle = null;
        }
        // The host is the parent's context, or the base of a ContextThemeWrapper around it, when
        // that object is an l.q.k_2; only one wrapper level is unwrapped, and otherwise no
        // lifecycle is kept.
        if (parent != null && parent.getContext() instanceof l.q.k_2) {
            lifecycle = ((l.q.k_2) parent.getContext()).getLifecycle();
        } else if (parent != null && parent.getContext() instanceof ContextThemeWrapper
                && ((ContextThemeWrapper) parent.getContext()).getBaseContext() instanceof l.q.k_2) {
            lifecycle = ((l.q.k_2) ((ContextThemeWrapper) parent.getContext()).getBaseContext()).getLifecycle();
        }

        if (lifecycle != null) {
            lifecycle.a(this);
        }

        if (ctaDimmer != null) {
            // The dimmer is prepared now but started only once the view is attached.
            ctaDimmer.prepare();
        }

        if (listener instanceof AdViewListener) {
            ((AdViewListener) listener).onAdViewCreated(this, this);
        }

        // Added to every returned view, cached ones included; the listener removes itself on its
        // first detach, so it fires for only one attach/detach cycle.
        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Any pending force-impression task is cancelled before a new one is posted 500 ms
                // out, so repeated attaches leave one pending; a negative forceImpressCount skips
                // the post.
                handler.removeCallbacks(timeoutRunnable);

                if (forceImpressCount > 0) {
                    handler.postDelayed(timeoutRunnable, 500);
                }

                if (listener instanceof AdViewListener) {
                    ((AdViewListener) listener).onAdViewAttached(AdmobNativeAd.this, AdmobNativeAd.this);
                }

                if (currentAd != null && currentAd.ad instanceof b.i.b.e.a.b0.e) {
                    ((e) currentAd.ad).b();
                }

                if (ctaDimmer != null) ctaDimmer.start();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Nulling the dimmer means a re-attach without a new createAdView starts no
                // dimmer.
                ctaDimmer = null;
                handler.removeCallbacks(timeoutRunnable);
                v.removeOnAttachStateChangeListener(this);
                if (listener instanceof AdViewListener) {
                    ((AdViewListener) listener).onAdViewDetached(AdmobNativeAd.this, AdmobNativeAd.this);
                }
            }
        });
        return adView;
    }


    /**
     * ****************** app install state handling *********************
     */

    public void disableClicks(ViewGroup viewGroup) {
        // Saves each view's enabled and clickable flags in tags before clearing them, recursing
        // into child groups, so restoreClicks can put them back. A second call before
        // restoreClicks saves the already cleared flags, and restoring then leaves everything
        // disabled.
        viewGroup.setTag(R.id.ad_app_install_enable_tag, viewGroup.isEnabled());
        viewGroup.setTag(R.id.ad_app_clickable_enable_tag, viewGroup.isClickable());
        viewGroup.setEnabled(false);
        viewGroup.setClickable(false);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup) {
                disableClicks((ViewGroup) view);
            } else {
                view.setTag(R.id.ad_app_install_enable_tag, view.isEnabled());
                view.setTag(R.id.ad_app_clickable_enable_tag, view.isClickable());
                view.setEnabled(false);
                view.setClickable(false);
            }
        }
    }

    public final void destroyAd(NativeAdItem ad, Reason reason, boolean fromCache) {
        // Null is ignored; fromCache true means the caller already took the item out of the pool
        // list, so no pool update runs.
        if (ad == null) {
            return;
        }

        if (!fromCache) {
            ((SimpleAdPool) adPool).update(new AdmobNativeAd$AdRemover(this, ad));
        }

        Object adObject = ad.ad;
        // COMPONENT_DESTROY tears down even when isDestroyAllowed returns false; otherwise the
        // item stays alive but is still reported below.
        if (isDestroyAllowed() || reason == Reason.COMPONENT_DESTROY) {
            // Each ad type is marked destroyed, torn down through its own call and stripped of its
            // cached view, so createAdView cannot reuse it.
            if (adObject instanceof b.i.b.e.a.b0.c) {
                ad.setDestroyed(true);
                ((b.i.b.e.a.b0.c) adObject).a();
                ad.viewCache = null;
            } else if (adObject instanceof b.i.b.e.a.t.b_2) {
                try {
                    ad.setDestroyed(true);
                    ro bannerDelegate = ((b.i.b.e.a.t.b_2) adObject).a;
                    try {
                        zm bannerManager = bannerDelegate.i;
                        if (bannerManager != null) {
                            bannerManager.zzc();
                        }
                    } catch (RemoteException e) {
                        b.i.b.e.d.j.Q2("#007 Could not call remote method.", e);
                    }
                    ((b.i.b.e.a.t.b_2) adObject).setAdListener(null);
                    ad.viewCache = null;
                } catch (Exception e) {
                    //ignore;
                }
            } else if (adObject instanceof e) {
                ad.setDestroyed(true);
                ((e) adObject).destroy();
                ad.viewCache = null;
            }
        }
        // Shown items produce no NOT_SHOWN event; unshown ones are reported with the reason's enum
        // name, such as "EXPIRED".
        if (ad.shown) {
            return;
        }
        AdUtils.trackNotShown(AdEvent.NOT_SHOWN, ad, reason.name());
    }

    public final String buildCacheKey() {
        // Joins the placement id with the bannerSize entries sorted ignoring case, so list order
        // does not matter. Example: "p1" with ["320x50", "300x250"] gives "p1_300x250_320x50"; no
        // sizes gives "p1". A JSON error drops all sizes instead of failing.
        StringBuilder ck = new StringBuilder();
        ck.append(placementId);
        String bannerSizeStr = "";
        if (json != null) {
            JSONArray sizeArray = json.optJSONArray("bannerSize");
            if (sizeArray != null && sizeArray.length() > 0) {
                try {
                    List<String> sizes = new ArrayList<>();
                    for (int i = 0; i < sizeArray.length(); i++) {
                        String size = sizeArray.getString(i);
                        if (size != null) {
                            sizes.add(size);
                        }
                    }

                    if (sizes.size() > 0) {
                        Collections.sort(sizes, String.CASE_INSENSITIVE_ORDER);
                        bannerSizeStr = "_" + TextUtils.join("_", sizes);
                    }
                } catch (Exception e) {
                    //ignore
                }
            }
        }
        ck.append(bannerSizeStr);
        return ck.toString();
    }

    @Override
    public JSONObject getJson() {
        return json;
    }

    public NativeAdItem getCachedAd() {
        // The pool bucket is chosen by the current request's cache_id, which is null without a
        // request.
        return NativeAdItem.from(((SimpleAdPool) adPool).take(getCacheId(request), true));
    }

    public NativeAdView asNativeAdView(View adView) {
        // A plain cast with no check: a non-NativeAdView throws ClassCastException.
        return (NativeAdView) adView;
    }

    public boolean isRemoteFlagEnabled() {
        return AdSettings.get().isRemoteFlagEnabled();
    }

    public final void onLoadFailed(int reason) {
        // Clearing loader first makes isLoading false, so the listener may call load() again from
        // its failure callback.
        loader = null;

        // these error codes extend the no-fill back-off
        if (reason == 3 || reason == 9) {
            NoFillBackoff backoff = this.rateLimit;
            backoff.lastFailTime = System.currentTimeMillis();
            long failCount = backoff.failCount;
            // The count goes 0, 1, 2 and then doubles to 4, 8 and so on, doubling only while
            // getBackoffMillis() is under 900000; each such failure also restarts the window from
            // now.
            if (failCount < 2L) {
                backoff.failCount = failCount + 1L;
            } else if (backoff.getBackoffMillis() < 900000) {
                backoff.failCount *= 2L;
            }
        }

        if (listener != null) {
            listener.onAdFailedToLoad(AdmobNativeAd.this, AdmobNativeAd.this, reason);
        }
    }

    @Override
    public void load() {
        // Only one load runs at a time; while a loader is set the call is ignored.
        if (loader != null) {
            return;
        }

        // A usable pooled item satisfies the call without a network load; passing true leaves the
        // back-off counters as they are.
        NativeAdItem cachedAd = getCachedAd();
        if (cachedAd != null && tryUseCachedAd(cachedAd, true)) {
            return;
        }

        // Inside the back-off window the call fails at once with 400404 and no loader is made.
        // Example: a failure 10 s ago with getBackoffMillis() at 30000 keeps failing for 20 more
        // seconds.
        if (System.currentTimeMillis() - rateLimit.lastFailTime < rateLimit.getBackoffMillis()) {
            if (AdSettings.get().isLogEnabled()) {
                TimeUnit.MILLISECONDS.toSeconds(rateLimit.getBackoffMillis()
                        - (System.currentTimeMillis() - rateLimit.lastFailTime));
            }
            onLoadFailed(400404);
            return;
        }

        onBeforeLoad();

        NativeAdLoader newLoader = new NativeAdLoader(this, context, placementId,
                getType(), statusCode, config, json, request);
        // Stored before loadAd runs, so a load() re-entered from the loader's callbacks returns
        // early.
        loader = newLoader;

        try {
            newLoader.startTime = System.currentTimeMillis();
            newLoader.loadAd(null);
        } catch (Throwable t) {
            // On a throw, loader stays set so isLoading stays true, and a LoadRetryTask is posted
            // 100 ms later on the owner's handler.
            t.printStackTrace();
            newLoader.adLoader = null;
            LoadRetryTask retryTask = new LoadRetryTask(newLoader);
            newLoader.retryTask = retryTask;
            newLoader.owner.handler.postDelayed(retryTask, 100L);
        }
    }

    public final boolean tryUseCachedAd(NativeAdItem cachedAd, boolean resetRateLierModefer) {
        // With the flag false the shared back-off is zeroed before use; load() passes true and
        // keeps it.
        if (!resetRateLierModefer) {
            rateLimit.lastFailTime = 0L;
            rateLimit.failCount = 0L;
        }
        // Returns true for the three recognised types and false for anything else, which lets
        // load() go on to a network request.
        boolean isAdmobNativeAd = cachedAd.ad instanceof b.i.b.e.a.t.b_2;
        boolean isAdmobHouseOrCustomNativeAd = false;
        boolean isAdmobNativeAppInstall = false;

        if (cachedAd.ad instanceof b.i.b.e.a.b0.c) {
            isAdmobHouseOrCustomNativeAd = true;
        } else if (cachedAd.ad instanceof e) {
            isAdmobNativeAppInstall = true;
        }

        // This item is itself a view: it is prepared by BannerViews and given this instance as
        // listener before onAdLoaded fires.
        if (isAdmobNativeAd) {
            b.i.b.e.a.t.b_2 bannerAd = (b.i.b.e.a.t.b_2) cachedAd.ad;
            loader = null;
            BannerViews.prepare(bannerAd);
            bannerAd.setAdListener(this);
            if (listener != null) {
                listener.onAdLoaded(AdmobNativeAd.this, AdmobNativeAd.this);
            }
            return true;
        } else if (isAdmobHouseOrCustomNativeAd) {
            b.i.b.e.a.b0.c nativeAd = (b.i.b.e.a.b0.c) cachedAd.ad;

            String headline = nativeAd.e();
            String detail = nativeAd.i();

            // internal placeholder ads are reported as a failed load
            boolean failToLoad = !TextUtils.isEmpty(headline) && !TextUtils.isEmpty(detail) && headline.contains("MXInternal:") && detail.contains("999");
            // Both strings must be non-empty and contain their markers; the method still returns
            // true, so load() stops without a network request after onLoadFailed clears loader.
            if (failToLoad) {
                onLoadFailed(-900000);
            } else {
                loader = null;
                if (listener != null) {
                    listener.onAdLoaded(AdmobNativeAd.this, AdmobNativeAd.this);
                }
            }

            return true;
        } else if (isAdmobNativeAppInstall) {
            loader = null;
            if (listener != null) {
                listener.onAdLoaded(AdmobNativeAd.this, AdmobNativeAd.this);
            }
            return true;
        }
        return false;
    }

    /**
     * Runs just before each network load; does nothing here.
     */
    public void onBeforeLoad() {
        //implement for custom behaviour
    }

    /**
     * Returning false keeps items alive in destroyAd except for COMPONENT_DESTROY, though unshown
     * ones are still reported.
     */
    public boolean isDestroyAllowed() {
        return true;
    }

    /**
     * loadAd copies this value into the video options builder.
     */
    public boolean isCustomControlsRequested() {
        return false;
    }

    @Override
    public boolean isLoading() {
        return loader != null;
    }

    @Override
    public void setStatusCode(int id) {
        this.statusCode = id;
    }

    @Override
    public <T extends Ad> void setListener(AdEventListener<T> listener) {
        // Every callback in this class goes to the wrapper, never to the raw listener.
        this.listener = ListenerWrapper.wrap(listener);
    }

    @Override
    public boolean shouldRefresh() {
        return false;
    }

    /**
     * Drops expired pool items as EXPIRED, releases the lifecycle, destroys currentAd with the
     * given reason and stops install tracking; a null currentAd makes destroyAd return at once.
     */
    public final void clearAds(Reason reason) {
        ((SimpleAdPool) adPool).update(new AdPool.Action<NativeAdItem>() {
            @Override
            public void apply(List<NativeAdItem> list) {
                // Each expired item is removed from the list here, so destroyAd gets fromCache
                // true and skips its own pool update.
                for (NativeAdItem ad : (ArrayList<NativeAdItem>) (ArrayList) NativeAdItem.collectExpired(list)) {
                    list.remove(ad);
                    destroyAd(ad, Reason.EXPIRED, true);
                }
            }
        });

        if (lifecycle != null) {
            ((l.q.l_2) lifecycle).b.f(this);
        }
        lifecycle = null;

        // fromCache false also removes the current ad from the pool.
        destroyAd(currentAd, reason, false);
        currentAd = null;
        InstallTracker.instance.listeners.remove(this);
    }

    @Override
    public void onAdInvalidated(Reason reason) {
        clearAds(reason);
        // For NO_SUCH_ID the in-flight loader is cancelled too: its flag makes the failure
        // callback skip onLoadFailed, and clearing the field lets load() start afresh.
        if (loader != null && reason == Reason.NO_SUCH_ID) {
            loader.cancelled = true;
            loader = null;
        }
    }

    /**
     * Removes the first pool entry equal to ad through an AdRemover.
     */
    public void removeFromCache(NativeAdItem ad) {
        ((SimpleAdPool) adPool).update(new AdmobNativeAd$AdRemover(this, ad));
    }

    @Override
    public String getId() {
        return placementId;
    }

    @Override
    public String getType() {
        return adRequestHost.getType();
    }

    @Override
    public View getAdView(ViewGroup parent, boolean reset) {
        return createAdView(parent, reset, layoutId);
    }

    @Override
    public boolean isLoaded() {
        // True when currentAd holds an ad or the pool can supply one for the current cache id.
        return !NativeAdItem.isEmpty(currentAd) || getCachedAd() != null;
    }

    /**
     * Marked for ON_DESTROY; COMPONENT_DESTROY overrides isDestroyAllowed, and any pending
     * force-impression task is cancelled.
     */
    @l.q.s_2(l.q.f.a.ON_DESTROY)
    public void releaseCurrentAd() {
        if (lifecycle != null) {
            ((l.q.l_2) lifecycle).b.f(this);
        }
        lifecycle = null;
        if (currentAd != null) {
            destroyAd(currentAd, Reason.COMPONENT_DESTROY, false);
            currentAd = null;
        }
        Handler adHandler = handler;
        if (adHandler != null) {
            adHandler.removeCallbacks(timeoutRunnable);
        }
    }

    @Override
    public boolean isImpressed() {
        return currentAd != null && currentAd.shown;
    }

    @Override
    public void g() {
        // A non-empty "mxct" extra is merged into the stored house targeting before install,
        // watch-list and click handling.
        String mxct = (String) AdUtils.getExtras(currentAd == null ? null :
                currentAd.ad).get("mxct");
        Context context = this.context;
        if (!TextUtils.isEmpty(mxct)) {

            StringBuilder builder = new StringBuilder();
            String targeting = AdUtils.getHouseTargeting(context);
            long savedTime = AdUtils.getHouseTargetingTime(context);
            // Stored targeting counts only if saved today. Example: "a,b" saved today with mxct
            // "c" saves "a,b,c"; mxct "b" saves nothing; "a,b" from yesterday is replaced by "c".
            // contains is a substring test on the joined text.
            boolean timeOutOfDate = !DateUtils.isToday(savedTime);
            if (!TextUtils.isEmpty(targeting) && !timeOutOfDate) {
                if (targeting.contains(mxct)) {
                    mxct = null;
                } else {
                    builder.append(targeting).append(",").append(mxct);
                }
            } else {
                builder.append(mxct);
            }

            // mxct is null only when already present, which skips both writes; otherwise the text
            // and the current time go to "content_house_targeting" and "content_save_time".
            if (!TextUtils.isEmpty(mxct)) {
                targeting = builder.toString();
                context.getSharedPreferences("mx_ads_shared_pref", 0)
                        .edit().putString("content_house_targeting", targeting).apply();
                savedTime = System.currentTimeMillis();
                context.getSharedPreferences("mx_ads_shared_pref", 0)
                        .edit().putLong("content_save_time", savedTime).apply();
            }
        }

        // Click params for an installable app are stored in the tracker's pendingInstalls under
        // its install id.
        String appInstallId = AdUtils.getAppInstallId(currentAd == null ? null : currentAd.ad);
        if (!TextUtils.isEmpty(appInstallId)) {
            HashMap installParams = new HashMap();
            installParams.put("appInstallId", appInstallId);
            InstallTracker.instance.pendingInstalls.put(appInstallId, AdUtils.buildClickParams(this,
                    currentAd.requestParams, installParams));
        }

        trackAppInstall(currentAd == null ? null : currentAd.ad);

        String watchlistId = (String) AdUtils.getExtras(currentAd == null ? null :
                currentAd.ad).get("watchlistId");

        // With a "watchlistId" extra, the cached ad view is disabled and a RestoreClicksTask is
        // posted 1000 ms later.
        if (!TextUtils.isEmpty(watchlistId)) {
            NativeAdItem.ViewCache cache = this.currentAd == null ? null : this.currentAd.viewCache;
            if (cache != null && cache.view != null && cache.view instanceof ViewGroup) {
                disableClicks((ViewGroup) (cache.view));
                handler.postDelayed(new RestoreClicksTask(this, cache), 1000);
            }
        }

        // The click is recorded on the item before the listener hears of it, so isClicked is
        // already true inside onAdClicked.
        if (currentAd != null) {
            currentAd.clicked = true;
            AdUtils.trackEvent(AdEvent.CLICKED, AdUtils.buildEventParams(currentAd));
        }

        if (listener != null) {
            listener.onAdClicked(AdmobNativeAd.this, AdmobNativeAd.this);
        }
    }

    public void restoreClicks(ViewGroup viewGroup) {
        // Reapplies the flags saved by disableClicks and clears the tags; a view without a Boolean
        // tag keeps its current flags.
        Object restoreEnabled = viewGroup.getTag(R.id.ad_app_install_enable_tag);
        Object restoreClickable = viewGroup.getTag(R.id.ad_app_clickable_enable_tag);
        viewGroup.setTag(R.id.ad_app_install_enable_tag, null);
        viewGroup.setTag(R.id.ad_app_clickable_enable_tag, null);
        if (restoreEnabled instanceof Boolean) {
            viewGroup.setEnabled((Boolean) restoreEnabled);
        }
        if (restoreClickable instanceof Boolean) {
            viewGroup.setClickable((Boolean) restoreClickable);
        }
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup) {
                restoreClicks((ViewGroup) view);
            } else {
                restoreEnabled = view.getTag(R.id.ad_app_install_enable_tag);
                restoreClickable = view.getTag(R.id.ad_app_clickable_enable_tag);
                if (restoreEnabled instanceof Boolean) {
                    view.setEnabled((Boolean) restoreEnabled);
                }
                if (restoreClickable instanceof Boolean) {
                    view.setClickable((Boolean) restoreClickable);
                }
                view.setTag(R.id.ad_app_install_enable_tag, null);
                view.setTag(R.id.ad_app_clickable_enable_tag, null);
            }
        }
    }

    @Override
    public void onInstallStateChanged(String installId, int state) {
        NativeAdItem cAd = this.currentAd;
        if (cAd != null) {
            String ctaId = AdUtils.getAppInstallId(cAd.ad);
            // Only events whose id matches the current ad's install id, ignoring case, reach the
            // view, and the cached view must have a native_ad_action_button.
            if (!TextUtils.isEmpty(ctaId) && ctaId.equalsIgnoreCase(installId)) {
                NativeAdItem.ViewCache pi = this.currentAd.viewCache;
                if (pi != null && pi.view != null) {
                    TextView button = (TextView) pi.view.findViewById(R.id.native_ad_action_button);
                    if (button != null) {
                        // States 0, 1 and 3 re-enable clicks, with 1 and 3 also relabelling the
                        // button; 2 relabels and disables clicks only after a click; other values
                        // are ignored.
                        switch (state) {
                            case 0:
                                if (pi.view instanceof ViewGroup) {
                                    restoreClicks((ViewGroup) (pi.view));
                                }
                                break;

                            case 1:
                                button.setText(R.string.ad_app_install_state_open);
                                if (pi.view instanceof ViewGroup) {
                                    restoreClicks((ViewGroup) (pi.view));
                                }
                                break;

                            case 2:
                                button.setText(R.string.ad_app_install_state_downloading);
                                if (pi.view instanceof ViewGroup && this.currentAd.clicked) {
                                    disableClicks((ViewGroup) (pi.view));
                                }
                                break;

                            case 3:
                                button.setText(R.string.ad_app_install_state_downloading_finish);
                                if (pi.view instanceof ViewGroup) {
                                    restoreClicks((ViewGroup) (pi.view));
                                }
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * One load attempt: builds the request from the owner's JSON config, keeps the result in
     * adLoader, reports failures to the owner unless cancelled, and forwards K0 and g to
     * adListener when set, else to the owner.
     */
    public static class NativeAdLoader implements LoaderHandle {

        public final AdmobNativeAd owner;
        /**
         * Set by onAdInvalidated; a cancelled loader still tracks LOAD_FAIL but no longer calls
         * onLoadFailed.
         */
        public boolean cancelled;
        public final Context context;
        public final String adUnitId;
        public final JSONObject json;
        public b.i.b.e.a.e adLoader;
        /**
         * Set by createAdView to the instance rendering this loader's item; when non-null it takes
         * K0 and g instead of owner.
         */
        public c adListener;
        public Runnable retryTask;
        public AdRequest request;
        public int statusCode;
        public NativeAdConfig adConfig;
        public String adType;
        public long startTime;
        /**
         * Read from the request once, so later request changes on the owner do not affect it.
         */
        public final String cacheId;

        public NativeAdLoader(AdmobNativeAd owner, Context context,
                              String adUnitId, String adType, int statusCode,
                              NativeAdConfig adConfig, JSONObject json,
                              AdRequest request) {
            this.owner = owner;
            this.context = context;
            this.adUnitId = adUnitId;
            this.json = json;
            this.adConfig = adConfig;
            this.adType = adType;
            this.statusCode = statusCode;
            this.request = request;
            this.cacheId = AdmobNativeAd.getCacheId(request);
        }

        /**
         * Width is the screen width in dp from ScreenInfo; height is scaled by a width band,
         * capped at min(90, 15% of the screen height in dp) and raised to at least 50. Example:
         * 1080 px at density 2.75 gives 392 dp, so 392/320*50 = 61.25 rounds to 61; a 2340 px
         * height gives 851 dp and a cap of 90, leaving 392x61.
         */
        public static b.i.b.e.a.g createAdaptiveBannerSize(Context context) {
            // A null context returns null, and loadAd then skips this size.
            if (context == null) {
                return null;
            }
            ScreenInfo screen = ScreenInfo.of(context);
            int adWidth = (int) (screen.widthPx / screen.density);
            Resources resources = (context.getApplicationContext() != null ? context.getApplicationContext() : context)
                    .getResources();
            int screenHeight = -1;
            if (resources != null) {
                DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                if (displayMetrics != null) {
                    Configuration configuration = resources.getConfiguration();
                    if (configuration != null) {
                        int orientation = configuration.orientation;
                        if (orientation == orientation) {
                            screenHeight = Math.round(displayMetrics.heightPixels / displayMetrics.density);
                        } else {
                            screenHeight = Math.round(displayMetrics.widthPixels / displayMetrics.density);
                        }
                    }
                }
            }
            b.i.b.e.a.g adSize;
            // Without resources, metrics or configuration, the height is unknown and the g.q
            // constant is used instead.
            if (screenHeight == -1) {
                adSize = b.i.b.e.a.g.q;
            } else {
                int maxPortraitHeight = Math.min(90, Math.round(screenHeight * 0.15f));
                int height;
                // Width bands: above 655 scale 728x90, 633 to 655 fixed 81, 527 to 632 scale
                // 468x60, 433 to 526 fixed 68, else scale 320x50. Example: 700 dp gives
                // round(700/728*90) = 87.
                if (adWidth > 655) {
                    height = Math.round(adWidth / 728f * 90);
                } else if (adWidth > 632) {
                    height = 81;
                } else if (adWidth > 526) {
                    height = Math.round(adWidth / 468f * 60);
                } else if (adWidth > 432) {
                    height = 68;
                } else {
                    height = Math.round(adWidth / 320f * 50);
                }
                if (maxPortraitHeight < height) {
                    height = maxPortraitHeight;
                }
                if (height < 50) {
                    height = 50;
                }
                adSize = new b.i.b.e.a.g(adWidth, height);
            }
            adSize.d = true;
            // Stored so later loads find "ADAPTIVE_BANNER" by the map lookup and reuse this size
            // instead of recomputing.
            adSizeMap.put("ADAPTIVE_BANNER", adSize);
            return adSize;
        }

        public void loadAd(b.i.b.e.a.t.a adRequest) {
            Context context = this.context;
            String adUnitId = this.adUnitId;
            b.i.b.e.d.j.j(context, "context cannot be null");
            cm clientApi = em.f.b;
            p00 adapterCreator = new p00();
            dm<vm> builderTask = new yl(clientApi, context, adUnitId, adapterCreator);
            vm builder = builderTask.d(context, false);
            boolean banner = json.optBoolean("banner");
            boolean bannerOnly = owner.adRequestHost.isBannerOnly();
            boolean wideScreen = true;
            // The native listener is left out only when the host is banner-only and this config
            // also asks for banners.
            if (!(bannerOnly && banner)) {
                NativeAdLoadedListener nativeAdListener = new NativeAdLoadedListener(this);
                try {
                    builder.O1(new z30(nativeAdListener));
                } catch (RemoteException e) {
                    b.i.b.e.d.j.O2("Failed to add google native ad listener", e);
                }
            }
            if (banner) {
                ArrayList<b.i.b.e.a.g> sizes = new ArrayList<>(10);
                JSONArray sizeArray = json.optJSONArray("bannerSize");
                int minScreenWidth = json.optInt("minScreenWidth");
                int maxBannerHeight = json.optInt("maxBannerHeightForSW", 100);
                Context ctx = this.context;
                ScreenInfo screen;
                // wideScreen turns false when the context is null or the dp width is below
                // minScreenWidth; with the default 0, any screen with a context counts as wide.
                if (ctx == null || (int) ((screen = ScreenInfo.of(ctx)).widthPx / screen.density) < minScreenWidth) {
                    wideScreen = false;
                }
                if (sizeArray != null && sizeArray.length() > 0) {
                    for (int i = 0; i < sizeArray.length(); i++) {
                        try {
                            String sizeKey = sizeArray.getString(i);
                            // Lookup order: the shared map, then the adaptive computation, then
                            // parseAdSize, whose result is cached in the map; null results are
                            // skipped, and an exception only skips that entry.
                            b.i.b.e.a.g size = adSizeMap.get(sizeKey);
                            if (size == null) {
                                if ("ADAPTIVE_BANNER".equalsIgnoreCase(sizeKey)) {
                                    size = createAdaptiveBannerSize(this.context);
                                } else {
                                    size = parseAdSize(sizeKey);
                                    if (size != null) {
                                        adSizeMap.put(sizeKey, size);
                                    }
                                }
                            }
                            // narrow screens only take sizes up to the configured height
                            if (size != null && (wideScreen || size.b_4 <= maxBannerHeight)) {
                                sizes.add(size);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // With nothing accepted, the list falls back to the constant mapped under
                // "320x50".
                if (sizes.size() == 0) {
                    sizes.add(b.i.b.e.a.g.i);
                }

                b.i.b.e.a.g[] adSizes = sizes.toArray(new b.i.b.e.a.g[sizes.size()]);

                b.i.b.e.a.u.f appEventListener = new b.i.b.e.a.u.f() {};
                if (adSizes == null || adSizes.length <= 0) {
                    throw new IllegalArgumentException("The supported ad sizes must contain at least one valid ad size.");
                }
                try {
                    gl adSizeParcel = new gl(context, adSizes);
                    builder.r4(new uu(appEventListener), adSizeParcel);
                } catch (RemoteException e) {
                    b.i.b.e.d.j.O2("Failed to add Google Ad Manager banner ad listener", e);
                }
            }
            JSONArray templateIds = json.optJSONArray("customTemplateIds");
            // Each non-empty template id is registered on the builder with one shared
            // CustomFormatAdLoadedListener; empty or missing entries are skipped.
            if (templateIds != null && templateIds.length() > 0) {
                CustomFormatAdLoadedListener callback = new CustomFormatAdLoadedListener(this);
                for (int i = 0; i < templateIds.length(); i++) {
                    v30 clickListener = null;
                    String id = templateIds.optString(i, null);
                    if (!TextUtils.isEmpty(id)) {
                        x30 formatListeners = new x30(callback, null);
                        try {
                            w30 loadedListener = new w30(formatListeners);
                            if (formatListeners.b != null) {
                                clickListener = new v30(formatListeners);
                            }
                            builder.Z3(id, loadedListener, clickListener);
                        } catch (RemoteException e) {
                            b.i.b.e.d.j.O2("Failed to add custom format ad listener", e);
                        }
                    }
                }
            }
            // Both video option fields come from owner hooks, so subclasses can change them.
            b.i.b.e.a.s_2.a videoOptionsBuilder = new b.i.b.e.a.s_2.a();
            videoOptionsBuilder.b = this.owner.isCustomControlsRequested();
            videoOptionsBuilder.a = this.owner.isRemoteFlagEnabled();
            b.i.b.e.a.s_2 videoOptions = new b.i.b.e.a.s_2(videoOptionsBuilder);
            c loadListener = new c() {
                @Override
                public void J0(b.i.b.e.a.m_2 error) {
                    // Clears adLoader and tracks LOAD_FAIL with the error's a code and startTime
                    // before deciding whether the owner hears of it.
                    NativeAdLoader adLoaderTask = NativeAdLoader.this;
                    adLoaderTask.adLoader = null;
                    AdUtils.trackEvent(AdEvent.LOAD_FAIL,
                            AdUtils.buildLoadFailParams(adLoaderTask.owner, error.a, adLoaderTask.startTime));
                    // A cancelled loader leaves owner.loader alone, since onAdInvalidated already
                    // cleared it.
                    if (!NativeAdLoader.this.cancelled) {
                        NativeAdLoader.this.owner.onLoadFailed(error.a);
                    }
                }

                @Override
                public void K0() {
                    // Routing through adListener sends the callback to the instance that built the
                    // view for this item, which need not be owner.
                    c viewListener = NativeAdLoader.this.adListener;
                    if (viewListener != null) {
                        viewListener.K0();
                    } else {
                        NativeAdLoader.this.owner.K0();
                    }
                }

                @Override
                public void g() {
                    c viewListener = NativeAdLoader.this.adListener;
                    if (viewListener != null) {
                        viewListener.g();
                    } else {
                        NativeAdLoader.this.owner.g();
                    }
                }
            };
            try {
                builder.W2(new yk(loadListener));
            } catch (RemoteException e) {
                b.i.b.e.d.j.O2("Failed to set AdListener.", e);
            }
            try {
                builder.X1(new ms(4, false, -1, false, 0, new qp(videoOptions), false, 0));
            } catch (RemoteException e) {
                b.i.b.e.d.j.O2("Failed to specify native ad options", e);
            }
            b.i.b.e.a.u.a.a_2 viewOptionsBuilder = new b.i.b.e.a.u.a.a_2();
            b.i.b.e.a.u.a viewOptions = new b.i.b.e.a.u.a(viewOptionsBuilder);
            try {
                builder.H1(viewOptions);
            } catch (RemoteException e) {
                b.i.b.e.d.j.O2("Failed to specify Ad Manager banner ad options", e);
            }
            b.i.b.e.a.e builtLoader;
            try {
                // If builder.a() throws RemoteException, a loader built around a bp from a fresh
                // cp is used instead, so adLoader is still set and handed on.
                builtLoader = new b.i.b.e.a.e(context, builder.a(), fl.a);
            } catch (RemoteException e) {
                b.i.b.e.d.j.K2("Failed to build AdLoader.", e);
                cp fallbackBuilder = new cp();
                builtLoader = new b.i.b.e.a.e(context, new bp(fallbackBuilder), fl.a);
            }
            adLoader = builtLoader;
            // The host performs the request, carrying the owner's offlineAd flag with it.
            this.owner.adRequestHost.loadAd(builtLoader, request, this.owner.offlineAd);
        }
    }
}
