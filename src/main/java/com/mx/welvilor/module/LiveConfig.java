/*
 * Live streaming settings, parsed from JSON with Gson into private fields, with boolean helpers
 * that turn numeric or string flags into on or off. Every switch except video calls counts as on
 * only for the value 1 or "1". Video calls are on only when the field equals VIDEO_CALL_ENABLE. A
 * parse failure is logged and returns null, so callers must check the result.
 */
package com.mx.welvilor.module;

import android.text.TextUtils;

import com.mx.welvilor.utils.LogUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class LiveConfig {
    public static final String TAG = "Config";
	
    public static final String RECORD_DISABLE = "0";
    public static final String RECORD_ENABLE = "1";

    private String enableMute;
    private int muteDuration;
    private String enableVideoCall;
    private int VideoCallSuccessMaxNum;
    private int videoCallRequestMaxNum;
    private int repeatedComments;
    private List<String> linkAgents;

    private long keepliveTime;
    private int liveOnTabTop;
    private int liveOnSidebar;
    private int canlive;

    private int openBlock;
    private int anonUserOpen;

    public static final String VIDEO_CALL_ENABLE = "2003";
    public static final String VIDEO_CALL_DISABLE = "2004";

    /**
     * Null or empty text also gives null from Gson, but without a log entry, since no exception is
     * thrown.
     */
    public static LiveConfig from(String jsonStr) {
        try {
            Gson gson = new Gson();
            return LiveConfig.class.cast(gson.fromJson(jsonStr, LiveConfig.class));
        } catch (Exception e) {
            LogUtils.e(TAG, "parse config error", e);
            return null;
        }
    }

    public boolean enableMute() {
        // TextUtils.equals accepts null, so a missing field reads as off.
        return TextUtils.equals(enableMute, "1");
    }

    public boolean openVideoCall() {
        // Only "2003" turns video calls on, so "2004", null or any other code leaves them off.
        return TextUtils.equals(VIDEO_CALL_ENABLE, enableVideoCall);
    }
    public boolean showLiveOnToolbar() {
        return liveOnTabTop == 1;
    }

    public boolean showLiveOnSideBar() {
        return liveOnSidebar == 1;
    }

    public long getKeepLiveTime() {
        // Scales the parsed value by 1000, so for example 30 becomes 30000.
        return keepliveTime * 1000;
    }

    public boolean canLive() {
        return canlive == 1;
    }

    public String getEnableMute() {
        return enableMute;
    }

    public int getMuteDuration() {
        return muteDuration;
    }
    public int getVideoCallSuccessMaxNum() {
        return VideoCallSuccessMaxNum;
    }

    public void setMuteDuration(int muteDuration) {
        this.muteDuration = muteDuration;
    }

    public void setEnableMute(String enableMute) {
        this.enableMute = enableMute;
    }

    public int getVideoCallRequestMaxNum() {
        return videoCallRequestMaxNum;
    }

    public List<String> getLinkAgents() {
        // Replaces a missing list with an empty one stored in the field, so callers always get a
        // non-null list, and items added to it stay in this config.
        if (linkAgents == null) {
            linkAgents = new ArrayList<>();
        }
        return linkAgents;
    }

    public void setLinkAgents(List<String> linkAgents) {
        this.linkAgents = linkAgents;
    }

    public int getRepeatedComments() {
        return repeatedComments;
    }

    public void setRepeatedComments(int repeatedComments) {
        this.repeatedComments = repeatedComments;
    }

    public boolean openBlock() {
        return openBlock == 1;
    }

    public boolean enableAnonUser() {
        return anonUserOpen == 1;
    }
}
