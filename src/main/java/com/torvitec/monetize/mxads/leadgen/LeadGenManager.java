/*
 * Launches the lead-gen screen and serves it two things from a process-wide singleton: user data
 * through a pluggable client, and the advertising id. start records the form URL and data client
 * before starting the activity, because the activity's onCreate at once calls fetchUserData, which
 * reads both. The advertising id is looked up on a background executor and cached for later
 * callers.
 */
package com.torvitec.monetize.mxads.leadgen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import lib.ads.core.AdSdk;
import lib.ads.sdk.utils.executor.AppExecutors;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.mx.welvilor.App;
import com.next.innovation.takatak.R;

import java.util.HashMap;
import java.util.Map;

public class LeadGenManager {
    public static final String KEY_URL= "lead_gen_url";
    public static final String NO_NETWORK_LAYOUT= "no_network_layout";
    public static final String THEME_ID= "theme_id";
    public static final String USER_INFO= "userInfo";
    public static final String USER_ID = "userId";
    public static final String AD_ID = "adId";
    public static final String CAMPAIGN_ID = "campaignId";
    public static final String CREATIVE_ID = "creativeId";
    private LeadGenDataClient leadGenDataClient;
    private static LeadGenManager instance;

    private String advertiserId;
    private String leadGenUrl;

    /**
     * Created lazily on first call and kept for the life of the process.
     */
    public static LeadGenManager getInstance() {
        if (instance == null) {
            instance = new LeadGenManager();
        }
        return instance;
    }

    public interface LeadGenDataClient {
        void fetchUserData(Map<String, String> params, LeadGenDataClientListener listener);
    }

    public interface LeadGenDataClientListener {
        void onUserDataFetch(LeadGenFormData formData);
    }

    /**
     * Campaign and creative ids are taken from the query of the URL passed to start, next to the
     * advertising id.
     */
    private Map<String, String> getQueryParams() {
        Map<String, String> params = new HashMap<>();
        Uri uri = Uri.parse(leadGenUrl);
        params.put(AD_ID, getAdvertiserId());
        params.put(CAMPAIGN_ID, uri.getQueryParameter(CAMPAIGN_ID) != null ? uri.getQueryParameter(CAMPAIGN_ID) : CAMPAIGN_ID);
        params.put(CREATIVE_ID, uri.getQueryParameter(CREATIVE_ID) != null ? uri.getQueryParameter(CREATIVE_ID) : CREATIVE_ID);
        return params;
    }

    /**
     * Without a client set by start nothing is fetched and the listener is never called, so the
     * activity fills no fields.
     */
    public void fetchUserData(LeadGenDataClientListener listener) {
        if (leadGenDataClient != null) {
            leadGenDataClient.fetchUserData(getQueryParams(), listener);
        }
    }

    /**
     * Returns the cached id once it is non-empty. Otherwise it asks Play services, a blocking call
     * that must not run on the main thread; any failure stores the executor's default id instead,
     * which is then cached if non-empty.
     */
    public String getAdvertiserId() {
        if(!TextUtils.isEmpty(advertiserId)) return advertiserId;
        try {
            advertiserId = AdvertisingIdClient.getAdvertisingIdInfo(App.getContext()).getId();

        } catch (Exception e) {
            advertiserId = AppExecutors.instance.defaultAdvertiserId;
            AdSdk.State state = AdSdk.state;
        }
        return advertiserId;
    }

    public void start(Activity activity, String url, Bundle extras, LeadGenDataClient leadGenDataClient) {
        this.leadGenUrl = url;
        this.leadGenDataClient = leadGenDataClient;
        Intent intent = new Intent(activity, LeadGenActivity.class);
        intent.putExtras(extras);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out); //up anim to show webview
        // Warms the cache off the main thread so the activity's prepareUrl can usually read a
        // stored id.
        AppExecutors.instance.getIo().execute(this::getAdvertiserId);
    }
}
