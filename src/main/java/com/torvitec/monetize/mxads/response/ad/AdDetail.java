/*
 * Models one ad's creative details as parsed by Gson, with each JSON key named explicitly by
 * @SerializedName. AdResponse reads it through AdPayload. It joins coverImage and icon onto its
 * image CDN prefix and video onto its video CDN prefix. It also checks type against "video" and
 * uses expiryTime to work out how long the ad stays valid. @Expose only matters to a Gson built to
 * require it, and AdResponse.parse uses a plain new Gson(), which ignores it. Implementing
 * Serializable keeps it serializable together with the enclosing AdPayload and AdResponse.
 */
package com.torvitec.monetize.mxads.response.ad;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AdDetail implements Serializable {

    @SerializedName("adCopy")
    @Expose
    private String adCopy;
    @SerializedName("adsSettings")
    @Expose
    private String adsSettings;
    @SerializedName("advertiser")
    @Expose
    private String advertiser;
    /**
     * When a key is absent, Gson leaves primitive fields like this at 0, or false for booleans.
     */
    @SerializedName("autoCloseTime")
    @Expose
    private int autoCloseTime;
    @SerializedName("body")
    @Expose
    private String body;
    @SerializedName("colors")
    @Expose
    private Colors colors;
    /**
     * AdResponse.getCoverImageUrl() appends this to imageCdnUrl as-is, so any separator between
     * them must already be in one of the two strings.
     */
    @SerializedName("coverImage")
    @Expose
    private String coverImage;
    @SerializedName("cta")
    @Expose
    private Cta cta;
    /**
     * AdResponse.getExpiredTime() treats 0 or below as never expiring and otherwise subtracts the
     * response's currentTime from this. The two values must therefore share one time base.
     */
    @SerializedName("expiryTime")
    @Expose
    private long expiryTime;
    /**
     * AdResponse.getIcon() returns an empty string when this is null or empty, and otherwise
     * returns imageCdnUrl followed by this value.
     */
    @SerializedName("icon")
    @Expose
    private String icon;
    /**
     * Like the other list fields, this starts null and stays null if the key is absent, so callers
     * must null-check before iterating.
     */
    @SerializedName("impressionTracker")
    @Expose
    private List<String> impressionTracker = null;
    @SerializedName("mute")
    @Expose
    private boolean mute;
    @SerializedName("skipTime")
    @Expose
    private int skipTime;
    @SerializedName("store")
    @Expose
    private String store;
    @SerializedName("style")
    @Expose
    private String style;
    @SerializedName("tag")
    @Expose
    private String tag;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * AdResponse.isVideoType() compares this with "video" ignoring case, so "Video" also counts.
     */
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * AdResponse.getVideoUrl() appends this to videoCdnUrl.
     */
    @SerializedName("video")
    @Expose
    private String video;
    @SerializedName("video10secTracker")
    @Expose
    private List<String> video10secTracker = null;
    @SerializedName("video3secTracker")
    @Expose
    private List<String> video3secTracker = null;
    @SerializedName("videoCompleteTracker")
    @Expose
    private List<String> videoCompleteTracker = null;
    /**
     * This field, cmsVideoId and landscapeVideo have no setter here, so they are filled through
     * Gson's reflective field binding.
     */
    @SerializedName("viewabilityTracker")
    @Expose
    private ViewabilityTracker viewabilityTracker = null;
    @SerializedName("cmsVideoId")
    @Expose
    private String cmsVideoId;
    @SerializedName("landscapeVideo")
    @Expose
    private boolean landscapeVideo;

    public String getAdCopy() {
        return this.adCopy;
    }

    public String getAdsSettings() {
        return adsSettings;
    }

    public String getAdvertiser() {
        return this.advertiser;
    }

    public int getAutoCloseTime() {
        return this.autoCloseTime;
    }

    public String getBody() {
        return this.body;
    }

    public String getCmsVideoId() {
        return this.cmsVideoId;
    }


    public Colors getColors() {
        return this.colors;
    }

    public String getCoverImage() {
        return this.coverImage;
    }

    public Cta getCta() {
        return this.cta;
    }

    public long getExpiryTime() {
        return this.expiryTime;
    }

    public String getIcon() {
        return this.icon;
    }

    public List<String> getImpressionTracker() {
        return this.impressionTracker;
    }

    public boolean getMute() {
        return this.mute;
    }

    public int getSkipTime() {
        return this.skipTime;
    }

    public String getStore() {
        return this.store;
    }

    public String getStyle() {
        return this.style;
    }

    public String getTag() {
        return this.tag;
    }

    public String getTitle() {
        return this.title;
    }

    public String getType() {
        return this.type;
    }

    public String getVideo() {
        return this.video;
    }

    public List<String> getVideo10secTracker() {
        return this.video10secTracker;
    }

    public List<String> getVideo3secTracker() {
        return this.video3secTracker;
    }

    public List<String> getVideoCompleteTracker() {
        return this.videoCompleteTracker;
    }

    public ViewabilityTracker getViewabilityTracker() {
        return this.viewabilityTracker;
    }

    public boolean isLandscapeVideo() {
        return this.landscapeVideo;
    }

    public void setAdCopy(String adCopy) {
        this.adCopy = adCopy;
    }

    public void setAdsSettings(String adsSettings) {
        this.adsSettings = adsSettings;
    }

    public void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    public void setAutoCloseTime(int autoCloseTime) {
        this.autoCloseTime = autoCloseTime;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setColors(Colors colors) {
        this.colors = colors;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public void setCta(Cta cta) {
        this.cta = cta;
    }

    public void setExpiryTime(long expiryTime) {
        this.expiryTime = expiryTime;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setImpressionTracker(List<String> impressionTracker) {
        this.impressionTracker = impressionTracker;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setSkipTime(int skipTime) {
        this.skipTime = skipTime;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setVideo10secTracker(List<String> video10secTracker) {
        this.video10secTracker = video10secTracker;
    }

    public void setVideo3secTracker(List<String> video3secTracker) {
        this.video3secTracker = video3secTracker;
    }

    public void setVideoCompleteTracker(List<String> videoCompleteTracker) {
        this.videoCompleteTracker = videoCompleteTracker;
    }
}
