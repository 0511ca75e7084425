/*
 * Represents the server's ad reply and derives full media URLs, an expiry window and a token
 * lifetime from it. parse() reads the top level with org.json and hands the payload text to Gson.
 * isEmpty() then guards each method that reaches into the payload's AdDetail. Expiry and token
 * times are measured against the reply's own currentTime, while isExpired compares elapsed device
 * time against that window.
 */
package com.torvitec.monetize.mxads.response.ad;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class AdResponse implements Serializable {
    public static final String VIDEO = "video";
    public static final String BANNER = "banner";
    public static final String IN_APP_VIDEO = "inAppVideo";
    @SerializedName("imageCdnUrl")
    @Expose
    private String imageCdnUrl;
    @SerializedName("videoCdnUrl")
    @Expose
    private String videoCdnUrl;
    @SerializedName("payload")
    @Expose
    private AdPayload payload;
    @SerializedName("currentTime")
    @Expose
    private long currentTime;
    @SerializedName("sgToken")
    @Expose
    private String sgToken;
    @SerializedName("sgTokenExpiryTime")
    @Expose
    private long sgTokenExpiryTime;

    public static AdResponse parse(String jsonString) {
        try {
            // Any failure, such as malformed JSON, is swallowed and parse returns null, so callers
            // must handle a null result.
            JSONObject jsonObject = new JSONObject(jsonString);
            AdResponse response = new AdResponse();

            response.setImageCdnUrl(jsonObject.optString("imageCdnUrl", ""));
            response.setVideoCdnUrl(jsonObject.optString("videoCdnUrl", ""));
            response.setCurrentTime(jsonObject.optLong("currentTime", 0));
            // optString yields a nested object's JSON text, which Gson then maps onto AdPayload.
            response.setPayload(new Gson().fromJson(jsonObject.optString("payload", ""), AdPayload.class));
            response.setSgToken(jsonObject.optString("sgToken", ""));
            response.setSgTokenExpiryTime(jsonObject.optLong("sgTokenExpiryTime", 0));
            return response;
        } catch (Exception ignore) {
        }
        return null;
    }

    public String getCoverImageUrl() {
        if (!isEmpty()) {
            return imageCdnUrl + getPayload().getAdDetail().getCoverImage();
        }
        return "";
    }

    public long getCurrentTime() {
        return this.currentTime;
    }

    /**
     * Returns Integer.MAX_VALUE when there is no ad or no positive expiryTime. Returns 1 when
     * currentTime is 0 or already at or past expiry. Otherwise it returns the remaining span
     * narrowed to int; for example, expiryTime 10000 and currentTime 4000 give 6000.
     */
    public int getExpiredTime() {
        if (isEmpty() || payload.getAdDetail().getExpiryTime() <= 0) {
            return Integer.MAX_VALUE;//needs to show always
        }

        long expiryTime = payload.getAdDetail().getExpiryTime();
        long currentTime = this.currentTime;
        if (currentTime == 0 || currentTime >= expiryTime) {
            return 1;// immediate expire
        }

        return (int) (expiryTime - currentTime);
    }

    public String getIcon() {
        if (!isEmpty() && !TextUtils.isEmpty(getPayload().getAdDetail().getIcon())) {
            return imageCdnUrl + getPayload().getAdDetail().getIcon();
        }
        return "";
    }

    public String getImageCdnUrl() {
        return imageCdnUrl;
    }

    public AdPayload getPayload() {
        return payload;
    }

    public String getSgToken() {
        return sgToken;
    }

    /**
     * Returns the token's remaining lifetime relative to the reply's currentTime, not the stored
     * absolute value; for example, 5000 and 2000 give 3000.
     */
    public long getSgTokenExpiryTime() {
        return sgTokenExpiryTime - currentTime;
    }

    public String getVideoCdnUrl() {
        return videoCdnUrl;
    }

    public String getVideoUrl() {
        if (!isEmpty()) {
            return videoCdnUrl + getPayload().getAdDetail().getVideo();
        }
        return "";
    }

    public boolean isEmpty() {
        return payload == null || payload.getAdDetail() == null;
    }

    /**
     * time must be a System.currentTimeMillis() reading, since the two are subtracted. A window of
     * 1 expires the ad after a single millisecond, and Integer.MAX_VALUE keeps it valid for about
     * 24 days.
     */
    public boolean isExpired(long time) {
        return (System.currentTimeMillis() - time) > getExpiredTime();
    }

    public boolean isVideoType() {
        return !isEmpty() && VIDEO.equalsIgnoreCase(payload.getAdDetail().getType());
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setImageCdnUrl(String imageCdnUrl) {
        this.imageCdnUrl = imageCdnUrl;
    }

    public void setPayload(AdPayload payload) {
        this.payload = payload;
    }

    public void setSgToken(String sgToken) {
        this.sgToken = sgToken;
    }

    public void setSgTokenExpiryTime(long sgTokenExpiryTime) {
        this.sgTokenExpiryTime = sgTokenExpiryTime;
    }

    public void setVideoCdnUrl(String videoCdnUrl) {
        this.videoCdnUrl = videoCdnUrl;
    }
}
