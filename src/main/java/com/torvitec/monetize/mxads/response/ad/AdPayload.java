/*
 * Wraps one ad from the server: its ids, a message, and the AdDetail holding the creative.
 * AdResponse.parse builds it with Gson from the "payload" value. AdResponse.isEmpty() treats a
 * missing payload or a null adDetail as no ad.
 */
package com.torvitec.monetize.mxads.response.ad;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdPayload implements Serializable {
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("adId")
    @Expose
    private String adId;
    @SerializedName("adunitId")
    @Expose
    private String adunitId;
    /**
     * Null when the key is absent. Every AdResponse method that reads the creative checks
     * isEmpty() first for that reason.
     */
    @SerializedName("adDetail")
    @Expose
    private AdDetail adDetail;
    @SerializedName("campaignId")
    @Expose
    private String campaignId;
    @SerializedName("creativeId")
    @Expose
    private String creativeId;

    public AdDetail getAdDetail() {
        return adDetail;
    }

    public String getAdId() {
        return this.adId;
    }

    public String getAdunitId() {
        return this.adunitId;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public String getMessage() {
        return this.message;
    }

    public void setAdDetail(AdDetail adDetail) {
        this.adDetail = adDetail;
    }

    public void setAdunitId(String adunitId) {
        this.adunitId = adunitId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
