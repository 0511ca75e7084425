/*
 * Loads rewarded ads for one ad unit and keeps loaded ones in small per-key caches, so later loads
 * can reuse them instead of requesting again. load first looks for a valid cached ad under the
 * cache_id of the current AdConfig, falling back to the default bucket. Otherwise it starts a
 * request, and its AdLoadCallback either stores the result through cacheLoadedAd or reports a
 * failure. The loading flag blocks overlapping requests, cancelled suppresses a result that
 * arrives after release, and currentAd holds the ad last reported to the listener.
 */
package com.torvitec.monetize.v2.rewarded;

import android.content.Context;
import android.text.TextUtils;

import com.torvitec.logging.Logger;
import com.torvitec.monetize.AdConfig;
import com.torvitec.monetize.AdJsonProvider;
import com.torvitec.monetize.v2.AdListener;
import com.torvitec.monetize.v2.MonetizeAd;
import com.torvitec.monetize.v2.Reason;
import com.torvitec.monetize.v2.ads.cache.CachedAd;
import com.torvitec.revamp.AdRequestFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DFPRewardedAd  implements RewardedAd, AdJsonProvider {

	private static final String TAG = DFPRewardedAd.class.getSimpleName();
	private String type;
	private Context context;
	private AdListener listener;

	private CachedAd currentAd;

	private AdConfig adConfig;

	private boolean loading = false;
	private String adUnitId;
	private String defaultCacheId = "default_id";
	private JSONObject adJson;
	private long priority;
	private boolean cancelled;

	/**
	 * Access-ordered map from cache key to ads, capped at five keys. Adding ads under a sixth key
	 * evicts the key touched least recently by get or put, together with all of its ads.
	 */
	private LinkedHashMap<String, List<CachedAd>> cachedAds = new LinkedHashMap
			<String, List<CachedAd>>(5, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry eldest) {
			return size() > 5;
		}
	};

	private com.google.android.gms.ads.v.c_2 rewardedVideoAdCallback = new com.google.android.gms
			.ads.v.c_2() {
	};

	private DFPRewardedAd(Context context, RewardedAdConfig config, String unitId, JSONObject adJson) {
		this.adUnitId = unitId;
		type = config.getType();
		this.context = context;
		this.adJson = adJson;
	}

	public static RewardedAd create(Context context, RewardedAdConfig config, String unitId, JSONObject adJson) {
		return new DFPRewardedAd(context, config, unitId, adJson);
	}

	/**
	 * currentAd is set before the listener runs, so isAdAvailable and isAdShown already see the
	 * new ad inside onAdLoaded.
	 */
	private void notifyAdLoaded(CachedAd ad) {
		currentAd = ad;
		if (null != listener) {
			listener.onAdLoaded(this, this);
		}
	}

	/**
	 * Clearing loading lets the next load call start a fresh request.
	 */
	private void notifyLoadFailed(int errorCode) {
		loading = false;
		if (null != listener) {
			listener.onAdFailedToLoad(this, this, errorCode);
		}
	}

	/**
	 * Holds the cache key captured when the request started, so the result lands in that bucket
	 * even if the AdConfig changes in the meantime.
	 */
	private class AdLoadCallback extends com.google.android.gms.ads.v.d_2 {
		private final com.google.android.gms.ads.v.b_2 ad;
		private final String cacheId;

		public AdLoadCallback(com.google.android.gms.ads.v.b_2 ad, String cacheId) {
			this.ad = ad;
			this.cacheId = cacheId;
		}

		/**
		 * The no-argument override caches the ad through cacheLoadedAd.
		 */
		@Override
		public void a() {
			super.a();
			Logger.logFormat(TAG, "rewarded video ad loaded:" + adUnitId +"\t"+ ad);
			cacheLoadedAd(ad, cacheId);
		}

		/**
		 * The int override passes its argument to the listener as the failure code.
		 */
		@Override
		public void a(int i) {
			super.a(i);
			Logger.logFormat(TAG, "rewarded video ad failed to load:" + i);
			notifyLoadFailed(i);
		}
	}

	/**
	 * The ad is cached even after release, so a later load can pick it up, but the listener is
	 * told only when the request was not cancelled.
	 */
	private void cacheLoadedAd(com.google.android.gms.ads.v.b_2 ad, String cacheId) {
		loading = false;
		CachedAd.Builder builder = CachedAd.builder();
		builder.setId(adUnitId);
		builder.setType(type);
		builder.setPriority(priority);
		builder.setAd(ad);

		CachedAd loadedAd = builder.build();
		addToCache(cacheId, loadedAd);
		if (cancelled) {
			return;
		}

		notifyAdLoaded(loadedAd);
	}

	/**
	 * Looks in the current key's bucket first, and in the default bucket when that bucket is
	 * missing or does not hold the ad.
	 */
	private void removeCachedAd(CachedAd ad) {
		List<CachedAd> ads = cachedAds.get(getCacheKey());
		if (ads == null || !ads.remove(ad)) {
			ads = cachedAds.get(defaultCacheId);
			if(ads != null){
				ads.remove(ad);
			}
		}
	}

	/**
	 * Removes only expired ads; valid ones stay cached for reuse, and emptied buckets keep their
	 * keys.
	 */
	private void clearCachedAds() {
		for (List<CachedAd> ads : cachedAds.values()) {
			ads.removeAll(CachedAd.getExpiredAds(ads));
		}
	}

	/**
	 * Uses the cache_id extra of the current AdConfig, or default_id when there is no config, no
	 * extras or an empty value.
	 */
	private String getCacheKey() {
		String cacheKey = null;
		if(adConfig != null && adConfig.getExtras() != null) {
			cacheKey = (String) adConfig.getExtras().get("cache_id");
		}

		return TextUtils.isEmpty(cacheKey)? defaultCacheId : cacheKey;
	}

	/**
	 * Uses the non-exact lookup, so when the keyed bucket is empty, a valid ad from the default
	 * bucket is reported as loaded.
	 */
	private boolean tryUseCachedAd() {
		boolean usedCache = false;
		CachedAd ad = CachedAd.getValidAd(getCachedAds(false));
		if (null != ad) {
			notifyAdLoaded(ad);
			usedCache = true;
		}

		return usedCache;
	}

	@Override
	public boolean isLoading() {
		return loading;
	}

	@Override
	public boolean isAdShown() {
		return currentAd != null && currentAd.isShown();
	}

	@Override
	public String getId() {
		return adUnitId;
	}

	@Override public String getType() {
		return type;
	}

	@Override
	public void setAdConfig(AdConfig config) {
		adConfig = config;

	}

	@Override
	public void load() {
		// No request is made while one is pending, or when a cached ad can be reported straight
		// away.
		if (isLoading() || tryUseCachedAd()) {
			return;
		}
		cancelled = false;
		loading = true;
		com.google.android.gms.ads.v.b_2 ad = new com.google.android.gms.ads.v.b_2(context, adUnitId);
		// The key is taken now, not when the result arrives.
		AdLoadCallback loadCallback = new AdLoadCallback(ad, getCacheKey());
		Logger.log(TAG, "rewarded ad start load:" + adUnitId);
		ad.a(AdRequestFactory.getInstance()
				.newBuilder(type, adConfig).build(), loadCallback);
	}

	public boolean isAdAvailable() {
		return CachedAd.isAvailable(currentAd);
	}

	@Override
	public <T extends RewardedAd> void setRewardedAdListener(RewardedAdListener<T> listener) {

	}

	@Override
	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * Unlike load, this checks only the exact key's bucket, with no fallback to the default
	 * bucket.
	 */
	@Override
	public boolean isLoaded() {
		return isAdAvailable() ||
				CachedAd.getValidAd(getCachedAds(true)) != null;
	}

	@Override
	@Deprecated public <T extends MonetizeAd> void setListener(AdListener<T> listener) {
		this.listener = listener;
	}

	/**
	 * Setting cancelled keeps a pending result from reaching the listener. The current ad is
	 * removed from its bucket before expired ads are purged.
	 */
	@Override public void release(Reason reason) {
		cancelled = true;
		releaseAd(currentAd);
		clearCachedAds();
		currentAd = null;
	}

	@Override
	public JSONObject getAdJson() {
		return adJson;
	}

	/**
	 * An empty id falls back to default_id, and the bucket list is created on first use.
	 */
	private void addToCache(String cacheId, CachedAd ad) {
		if (TextUtils.isEmpty(cacheId)) {
			cacheId = defaultCacheId;
		}
		if (null == cachedAds.get(cacheId)) {
			cachedAds.put(cacheId, new ArrayList<CachedAd>());
		}

		cachedAds.get(cacheId).add(ad);
	}

	/**
	 * With exactKey false, an empty or missing keyed bucket falls back to the default bucket; the
	 * result may still be null.
	 */
	private List<CachedAd> getCachedAds(boolean exactKey) {
		List<CachedAd> value = cachedAds.get(getCacheKey());
		if (!exactKey) {
			if(value == null || value.isEmpty()) value = cachedAds.get(defaultCacheId);
		}
		return value;
	}

	private void releaseAd(CachedAd ad) {
		if (null == ad) {
			return;
		}
		Logger.log(TAG, "rewarded ad is released:" + ad.getId());
		removeCachedAd(ad);
	}
}
