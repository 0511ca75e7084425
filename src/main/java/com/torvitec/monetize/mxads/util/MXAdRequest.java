/*
 * Loads one ad of a given type, first from the per-type AdResponseCache and otherwise from the
 * server, then reports the result to an MXAdListener and launches MXAdActivity to display it.
 * tryLoadCache either restores a cached response and fires onCachedAdLoaded, or calls fetchAd,
 * whose ApiRequest result comes back through onSucceed or onFailed. onSucceed parses on the
 * manager's executor and hands the response to the main thread, where handleResponse preloads
 * media and fires onAdLoaded; the same response is saved to the cache from the executor. Each load
 * rewrites adResponse and trackingParams, and showAd consumes the ad and empties the cache.
 */
package com.torvitec.monetize.mxads.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torvitec.monetize.mxads.interstitial.MXAdActivity;
import com.torvitec.monetize.mxads.response.ad.AdDetail;
import com.torvitec.monetize.mxads.response.ad.AdPayload;
import com.torvitec.monetize.mxads.response.ad.AdResponse;
import com.torvitec.monetize.network.api.ApiRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The helper class, do it in following:
 * <ol>
 * <li>Call the method {@link MXAdRequest#tryLoadCache()} to load the cached ad, or request a new one
 *     from the server when the cache is empty.</li>
 * <li>Call the method {@link #hasAdResponse} to check if an ad is available,
 *     then call the method {@link #showAd} to display the ad.</li>
 * </ol>
 */

public class MXAdRequest implements ApiRequest.Callback<String> {
    private final String adType;
    private final Context context;

    private AdResponse adResponse;
    private MXAdListener callback;

    /**
     * Identifiers of the current ad: saveTrackingParams rebuilds them and tryLoadCache clears them
     * at its start, and callers only ever receive copies.
     */
    private HashMap<String, Object> trackingParams = new HashMap<>();
    private final boolean preloadMedia;

    /**
     * The ad type travels in its own map, separate from the per-request params built by
     * createFetchParams.
     */
    private Map<String, String> adTypeParams(String adType) {
        Map<String, String> params = new HashMap<>();
        params.put("adType", adType);
        return params;
    }

    /**
     * Brings listener callbacks back to the main thread from the executor used in onSucceed.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Only reached for a freshly fetched response; a cached response skips media preloading and
     * fires onCachedAdLoaded instead.
     */
    private void handleResponse(AdResponse response) {
        adResponse = response;
        preloadMedia(response);
        setResponse(response, false);
    }

    @NonNull
    private Map<String, String> createFetchParams() {
        // The map must stay mutable because fetchAd may add the sgToken entry; requestTime is the
        // current epoch time in milliseconds.
        return new HashMap<String, String>() {{
            put("requestTime", String.valueOf(System.currentTimeMillis()));
        }};
    }

    private void fetchAd() {
        // Dropping the old response first makes hasAdResponse report false until the new fetch
        // succeeds.
        adResponse = null;
        Map<String, String> params = createFetchParams();

        // A stored token switches the request to the ad/sgfetch endpoint and is sent as sgToken;
        // without one, the ad/fetch endpoint is used.
        if (SgTokenStore.getInstance().hasToken()) {
            params.put("sgToken", SgTokenStore.getInstance().getToken());
            ApiRequest.request(
                    MXAdsManager.getInstance().buildUrl("ad/sgfetch"),
                    adTypeParams(adType), params,
                    String.class, this);
        } else {
            ApiRequest.request(MXAdsManager.getInstance().buildUrl("ad/fetch"),
                    adTypeParams(adType), params,
                    String.class, this);
        }
    }

    @Override
    public void onSucceed(String result) {
        // Parse the response off the main thread
        MXAdsManager.getInstance().getExecutor().execute(() -> {
            AdResponse response = AdResponse.parse(result);
            // The token is saved for any parsed response, even one that is empty and is then
            // reported as a failure below.
            if (response != null) {
                SgTokenStore.getInstance().saveToken(response.getSgToken(),
                        response.getSgTokenExpiryTime());
            }

            // A missing or empty response is reported as code 400 on the main thread, and nothing
            // is cached.
            if (response == null || response.isEmpty()) {
                mainHandler.post(() -> onFailed(400, "Not Valid Response"));
                return;
            }
            mainHandler.post(() -> handleResponse(response));
            // This runs on the executor thread, so it may finish before or after handleResponse
            // runs on the main thread.
            cacheResponse(response);
        });
    }

    /**
     * 当前是否已经有一个华丽丽的广告，该方法不会检查其过期信息
     *
     * @return true:华丽丽的
     */
    public boolean hasAdResponse() {
        return this.adResponse != null;
    }

    /**
     * 加载缓存中的广告内容，缓存中不存在广告内容时从服务器请求
     *
     * @return true 从服务器请求广告，false 已从缓存加载广告
     */
    public boolean tryLoadCache() {
        // Clearing first means that during a server fetch no stale identifiers remain until the
        // response arrives.
        trackingParams.clear();
        // A cached response is used here without media preloading and without an expiry check.
        AdResponse response = AdResponseCache.load(context, adType);
        if (response != null) {
            setResponse(response, true);
            return false;
        }
        fetchAd();
        return true;
    }

    public void clearAd() {
        cacheResponse(null);
    }

    public final void showAd() {
        MXAdListenerHolder.setListener(callback);
        MXAdActivity.start(context, adResponse);
        // The ad is handed to the activity and then forgotten, so hasAdResponse returns false and
        // this type's cache is emptied; another tryLoadCache is needed before the next showAd.
        adResponse = null;
        clearAd();
    }

    public long getCachedTime() {
        return AdResponseCache.getCachedTime(context, adType);
    }


    private MXAdRequest(Builder builder) {
        context = builder.context;
        adType = builder.adType;
        callback = builder.callback;
        preloadMedia = builder.preloadMedia;
    }


    /**
     * Does nothing unless the builder enabled preloading. Types are compared case-insensitively: a
     * banner preloads its cover image, a video preloads its video URL, and any other type preloads
     * nothing.
     */
    private void preloadMedia(AdResponse response) {
        if (null == response || response.isEmpty() || !preloadMedia) {
            return;
        }

        AdDetail adDetail = response.getPayload().getAdDetail();
        if ("banner".equalsIgnoreCase(adDetail.getType())) {
            MXAdsManager.getInstance().getImageLoader().preload(context, response.getCoverImageUrl());
        } else if ("video".equalsIgnoreCase(adDetail.getType())) {
            MXAdsManager.getInstance().getVideoPreloader().preload(context, response.getVideoUrl());
        }
    }

    private void cacheResponse(AdResponse response) {
        AdResponseCache.save(context, adType, response);
    }

    private void saveTrackingParams(AdResponse response) {
        trackingParams.clear();

        AdPayload payload = response.getPayload();
        String adId = payload.getAdId();
        String campaignId = payload.getCampaignId();
        String creativeId = payload.getCreativeId();

        AdDetail adDetail = payload.getAdDetail();
        String cmsVideoId = adDetail.getCmsVideoId();

        // Only non-empty identifiers are stored, so an ad with an empty campaignId yields a map
        // without that key.
        if (!TextUtils.isEmpty(adId)) {
            trackingParams.put("adId", adId);
        }
        if (!TextUtils.isEmpty(campaignId)) {
            trackingParams.put("campaignId", campaignId);
        }
        if (!TextUtils.isEmpty(creativeId)) {
            trackingParams.put("creativeId", creativeId);
        }
        if (!TextUtils.isEmpty(cmsVideoId)) {
            trackingParams.put("cmsVideoId", cmsVideoId);
        }

    }


    /**
     * Shared by the cache path and the network path; fromCache picks which listener method fires.
     */
    private void setResponse(AdResponse response, boolean fromCache) {
        this.adResponse = response;
        saveTrackingParams(response);

        if (fromCache) {
            callback.onCachedAdLoaded();
        } else {
            callback.onAdLoaded();
        }
    }

    @Override
    public void onFailed(int code, String msg) {
        // Only the code reaches the listener; the message is dropped.
        callback.onAdFailed(code);
    }


    public AdResponse getAdResponse() {
        return adResponse;
    }

    public HashMap<String, Object> getTrackingParams() {
        // Returns a shallow copy, so callers can change the returned map without touching this
        // request's state.
        return new HashMap<String, Object>(trackingParams);
    }

    public int getExpiredTime() {
        // Reads the field once into a local, and returns 0 when no ad is held.
        AdResponse response = this.adResponse;
        if (response != null) {
            return response.getExpiredTime();
        }
        return 0;
    }

    /**
     * setListener and setPreloadMedia can be chained; preloadMedia stays false unless set.
     */
    public static final class Builder {
        private final Context context;
        private final String adType;
        private MXAdListener callback;
        private boolean preloadMedia;

        public Builder(Context context, String adType) {
            this.context = context;
            this.adType = adType;
        }

        public Builder setListener(MXAdListener listener) {
            this.callback = listener;
            return this;
        }

        public Builder setPreloadMedia(boolean preloadMedia) {
            this.preloadMedia = preloadMedia;
            return this;
        }

        public MXAdRequest build() {
            return new MXAdRequest(this);
        }
    }

}
