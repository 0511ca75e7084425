/*
 * Holds the app configuration that Gson parses from a JSON string in from(), which returns null on
 * any parse failure. Field initializers run before Gson fills fields, so an initialized field
 * keeps its default (-1, 1, 3, a day's worth of seconds, DNS_TTL_DEFAULT) when the JSON omits its
 * key. Most getters return stored values as parsed, and the is... methods are true only when their
 * integer flag is 1. getH266KeyBytes decodes a Base64 key on first use and caches it, and
 * getUploadIconUrl returns the icon only inside its start/end window. The nested classes hold
 * grouped sections of the same JSON.
 */
package com.mx.welvilor.module;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.mx.welvilor.network.HttpClient;
import com.mx.welvilor.utils.LogUtils;
import com.google.gson.annotations.SerializedName;

import com.google.gson.Gson;

import java.util.List;

/**
 * DESC: 配置 bean
 */

public class ConfigBean {
    public static final String TAG = "Config";
    /**
     * Three fixed codes, kept apart from smsWhitelist; getSmsWhitelist returns the parsed array,
     * which is null when the key is absent.
     */
    public static final String[] DEFAULT_SMS_WHITELIST = new String[]{"BD", "PK", "IN"};
    /**
     * 24 * 60 * 60 = 86400, the number of seconds in a day; it seeds notifyPermissionInterval.
     */
    public static final int NOTIFICATION_PERMISSION_INTERVAL = 24 * 60 * 60;

    private SingleTest[] abGroup;

    /**
     * -1 marks the value as not sent, because Gson keeps the initializer when the key is missing,
     * so getNearbyCityInterval returns -1 in that case.
     */
    private int nearbyCityInterval = -1;
    /** The characters a #hashtag or @mention may hold, as a regex class. */
    public String tagPattern;
    /** 1 shows the publisher's "select cover" entry. */
    public int selectCoverOpen;

    /**
     * Read from the JSON key nearbyDefaultCity rather than the field name; getNearbyDefaultCity
     * returns it.
     */
    @SerializedName("nearbyDefaultCity")
    private NearByCityBean defaultCity;
    /**
     * Defaults to 1, so isAnonUserOpen is true when the JSON lacks anonUserOpen.
     */
    private int anonUserOpen = 1;
    private FaceFusion facefusion;
    private String proAccountCreateUrl;
    private int chatHisDuration;

    /**
     * Uses the same -1 default as nearbyCityInterval, and so do the two c... intervals below.
     */
    private int popupsTimeInterval = -1;
    
    /**
     * Returned by getPhoneUpload; its JSON key is the field name cUploadTimeInterval.
     */
    private int cUploadTimeInterval = -1;
    private int cTimeInterval = -1;

    private int watchVideoAwardTimes;

    private String[] smsWhitelist;
    private int emojiInterval = -1;
    private String emojiList;

    /**
     * Three when the key is absent; setUploadRetryCount can replace it after parsing.
     */
    private int uploadRetryCount = 3;

    private Promotion promotion;

    private String creatorAnalyticsUrl;

    private int videoScaleType;

    private int starGuide;
    private UploadIcon uploadIcon;
    /**
     * Filled from the openInvitation key.
     */
    @SerializedName("openInvitation")
    private InviteConfig inviteConfig;
    /**
     * Base64 text; h266KeyBytes caches its decoded form and is filled by getH266KeyBytes.
     */
    private String h266Key;
    private byte[] h266KeyBytes;

    private String creatorCenterUrl;

    private int followBtnOpen;
    private int followBtnAnimation;
    private int likeBtnAnimation;
    private int shareBtnAnimation;
    private int langOptions;
    private List<String> cdnTypes;

    private int medalOpen;
    private int regionSelection;

    private String nearbyCityList;
    private int nearbyOpen;

    private String featuredTabDisplayName;
    private int gifPosterListOpen;

    private int videoProgressBarTime;

    /**
     * DNS_TTL_DEFAULT (600) when the key is absent; that constant is a static final compile-time
     * value, so declaring it below does not affect this initializer.
     */
    private int dnsTTL = DNS_TTL_DEFAULT;
    public static final int DNS_TTL_DEFAULT = 600;
    private String dnsServer;

    private int interestsTagsSessionNum;
    /**
     * -1 when the key is absent, like the other unsent intervals.
     */
    private int interestsTagsVideosNum = -1;
    private int openCash;

    private int languageVideoNum;
    /**
     * 通知权限引导弹窗
     */
    private int notifyPermissionInterval = NOTIFICATION_PERMISSION_INTERVAL;
    private int followLivesOpen;
    private String hashTagCharSet;

    /**
     * Returns null for malformed JSON after logging it under TAG, and also when Gson yields null,
     * as it does for null or empty input; callers must check for null.
     */
    public static ConfigBean from(String json) {
        try {
            Object object = new Gson().fromJson(json, ConfigBean.class);
            // The Gson result passes through ConfigBean.class.cast before it is returned.
            // Anything that cast throws is caught below and also yields null.
            return (ConfigBean) ConfigBean.class.cast(object);
        } catch (Exception e) {
            LogUtils.e(TAG, "parse config error", e);
            return null;
        }
    }

    public String getEmojiList() {
        return emojiList;
    }

    public boolean isAnonUserOpen() {
        return anonUserOpen == 1;
    }

    public int getPopupsTimeInterval() {
        return popupsTimeInterval;
    }

    public int getPhoneUpload() {
        return cUploadTimeInterval;
    }

    public int getContactTimeInterval() {
        return cTimeInterval;
    }

    public int getEmojiInterval() {
        return emojiInterval;
    }

    public FaceFusion getFacefusion() {
        return facefusion;
    }

    public NearByCityBean getNearbyDefaultCity() {
        return defaultCity;
    }


    public int getNearbyCityInterval() {
        return this.nearbyCityInterval;
    }

    /**
     * 视频长宽模式
     */
    public int getVideoScaleType() {
        return videoScaleType;
    }

    public SingleTest[] getAbGroup() {
        return abGroup;
    }

    public String getProAccountCreateUrl() {
        return proAccountCreateUrl;
    }

    public int getChatHisDuration() {
        return chatHisDuration;
    }

    public int getWatchVideoAwardTimes() {
        return watchVideoAwardTimes;
    }

    public String[] getSmsWhitelist() {
        return smsWhitelist;
    }

    public Promotion getPromotion() {
        return promotion;
    }

    public int getUploadRetryCount() {
        return uploadRetryCount;
    }

    public String getCreatorAnalyticsUrl() {
        return creatorAnalyticsUrl;
    }

    public InviteConfig getInviteConfig() {
        return inviteConfig;
    }

    public int getStarGuide() {
        return starGuide;
    }

    /**
     * Returns null while h266Key is null or empty. Otherwise it decodes with NO_WRAP only when the
     * cache is missing or empty, and later calls reuse the stored bytes. If decoding throws, the
     * exception is swallowed and the current cache is returned, which is null when nothing was
     * decoded before.
     */
    public byte[] getH266KeyBytes() {
        if (TextUtils.isEmpty(h266Key)) {
            return null;
        }

        try {
            if (null == h266KeyBytes || h266KeyBytes.length <= 0) {
                h266KeyBytes = Base64.decode(h266Key, Base64.NO_WRAP);
            }

        } catch (Exception e) {
            // ignore;
        }

        return h266KeyBytes;
    }

    public String getCreatorCenterUrl() {
        return creatorCenterUrl;
    }

    public int getFollowBtnOpen() {
        return followBtnOpen;
    }

    public int getFollowBtnAnimation() {
        return followBtnAnimation;
    }

    public int getLikeBtnAnimation() {
        return likeBtnAnimation;
    }

    public int getShareBtnAnimation() {
        return shareBtnAnimation;
    }

    public List<String> getCdnTypes() {
        return cdnTypes;
    }

    public boolean isLangOptionsEnable() {
        return langOptions == 1;
    }

    public boolean isMedalOpen() {
        return medalOpen == 1;
    }

    public boolean isRegionSelectionEnable() {
        return regionSelection == 1;
    }

    public boolean isNearbyOpen() {
        return nearbyOpen == 1;
    }

    public String getNearbyCityList() {
        return nearbyCityList;
    }

    public String getFeaturedTabDisplayName() {
        return featuredTabDisplayName;
    }

    public boolean isDynamicCoverOpen() {
        // True only when the flag is 1 and the device runs above API 22 (LOLLIPOP_MR1), which
        // means API 23 or later.
        return gifPosterListOpen == 1 && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public int getVideoProgressBarTime() {
        return videoProgressBarTime;
    }

    public int getDnsTTL() {
        return dnsTTL;
    }

    public String getDnsServer() {
        return dnsServer;
    }

    public int getInterestsTagsSessionNum() {
        return interestsTagsSessionNum;
    }

    public boolean isOpenCash() {
        return openCash == 1;
    }

    /**
     * Returns null when there is no uploadIcon section, and otherwise the icon only while the
     * current time lies inside its window.
     */
    public String getUploadIconUrl() {
        if (uploadIcon == null) {
            return null;
        }
        // start and end are treated as seconds and scaled to milliseconds to compare with
        // HttpClient.currentTimeMillis(); a value of 0 or below leaves that side open. Example:
        // start 100 and end 200 give a window of 100000 to 200000 ms, so the icon is returned at
        // 150000 and null at 250000.
        long start = uploadIcon.getStart() * 1000L;
        long end = uploadIcon.getEnd() * 1000L;
        long time = HttpClient.currentTimeMillis();
        if (start > 0 && start > time) {
            return null;
        }

        if (end > 0 && end < time) {
            return null;
        }
        return uploadIcon.getIcon();
    }



    public int getLanguageVideoNum() {
        return languageVideoNum;
    }

    /**
     * One A/B entry from abGroup, holding its id and strategy as sent.
     */
    public static final class SingleTest {
        public String id;
        public String strategy;
    }

    public int getNotifyPermissionInterval() {
        return notifyPermissionInterval;
    }

    public int getFollowLivesOpen() {
        return followLivesOpen;
    }

    /**
     * Promotion section filled by Gson; only closed can be changed afterwards, through setClosed.
     */
    public static final class Promotion {
        private String name;
        private String image;
        private String url;
        private long start;
        private long end;
        private boolean closed;
        private int times;

        public boolean isClosed() {
            return closed;
        }

        /**
         * Changes only this in-memory object; nothing here stores the change anywhere else.
         */
        public void setClosed(boolean closed) {
            this.closed = closed;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }

        public long getStart() {
            return start;
        }

        public long getEnd() {
            return end;
        }

        public int getTimes() {
            // Falls back to 3 when times is 0 or negative: times -1 yields 3, and times 5 yields
            // 5.
            return times <= 0 ? 3 : times;
        }
    }

    /**
     * Time window for the icon read by getUploadIconUrl; start and end are in seconds, and 0
     * leaves that side unbounded.
     */
    public static final class UploadIcon {
        private long start;
        private long end;
        private String icon;

        public long getStart() {
            return start;
        }

        public void setStart(long start) {
            this.start = start;
        }

        public long getEnd() {
            return end;
        }

        public void setEnd(long end) {
            this.end = end;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }

    public static final class FaceFusion {
        private int open;
        private String url;

        public int getOpen() {
            return open;
        }

        public void setOpen(int open) {
            this.open = open;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Invitation section, read from the openInvitation key.
     */
    public static final class InviteConfig {
        private int open;
        private int inviteSucAward;
        private String inviteUrl;
        private String inviteIcon;
        private int inviteVideoSucAward;
        private long start;
        private long end;

        //open 1:开启   其它:关闭
        public boolean isOpen() {
            return open == 1;
        }

        public long getEnd() {
            return end;
        }

        public String getInviteIcon() {
            return inviteIcon;
        }

        /**
         * Never below 1, because 0 or negative falls back to 1: 0 gives 1, and 20 gives 20.
         * getInviteVideoSucAward follows the same rule.
         */
        public int getInviteSucAward() {
            return inviteSucAward <= 0 ? 1 : inviteSucAward;
        }

        public String getInviteUrl() {
            return inviteUrl;
        }

        public int getInviteVideoSucAward() {
            return inviteVideoSucAward <= 0 ? 1 : inviteVideoSucAward;
        }

        public long getStart() {
            return start;
        }
    }


    public void setCdnTypes(List<String> cdnTypes) {
        this.cdnTypes = cdnTypes;
    }

    public void setCreatorCenterUrl(String creatorCenterUrl) {
        this.creatorCenterUrl = creatorCenterUrl;
    }

    public void setFeaturedTabDisplayName(String featuredTabDisplayName) {
        this.featuredTabDisplayName = featuredTabDisplayName;
    }

    public void setDnsTTL(int dnsTTL) {
        this.dnsTTL = dnsTTL;
    }

    public void setDnsServer(String dnsServer) {
        this.dnsServer = dnsServer;
    }

    /**
     * Replaces the interval that defaults to NOTIFICATION_PERMISSION_INTERVAL.
     */
    public void setNotifyPermissionInterval(int notify_permission_interval) {
        this.notifyPermissionInterval = notify_permission_interval;
    }

    public String getHashTagCharSet() {
        return hashTagCharSet;
    }

    public int getInterestsTagsVideosNum() {
        return interestsTagsVideosNum;
    }

    public void setUploadRetryCount(int uploadRetryCount) {
        this.uploadRetryCount = uploadRetryCount;
    }
}
