/*
 * Describes one chat partner, copied from a PublisherBean or restored from JSON with Gson, and
 * written back to JSON by toJson. The source bean sits in a transient field, so neither Gson nor
 * Java serialization carries it, and getVerified merges its flags with the stored ones while it is
 * present.
 */
package com.mx.lanlevio.uikit.modules.chat.base;

import android.text.TextUtils;


import com.google.gson.Gson;
import com.mx.welvilor.module.PublisherBean;

import java.io.Serializable;

public class ChatInfo implements Serializable {
    /**
     * Defaults to 1; Gson uses the no-arg constructor when one exists, so JSON without a type key
     * keeps this value.
     */
    private int type = 1;
    private boolean isTopChat;
    private String imId;
    private String userId;
    private String userName;
    private String userAvatar;
    private int verified;
    private transient PublisherBean userInfo;

    public ChatInfo() {

    }

    public ChatInfo(PublisherBean from) {
        imId = from.imId;
        userId = from.id;
        userName = from.name;
        userAvatar = from.avatar;
        verified = from.verified;
        userInfo = from;
    }

    /**
     * Returns null for a null or empty string and for any exception during parsing, so callers
     * must null-check the result.
     */
    public static ChatInfo from(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                return gson.fromJson(json, ChatInfo.class);
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public boolean isTopChat() {
        return isTopChat;
    }

    public void setTopChat(boolean topChat) {
        isTopChat = topChat;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public PublisherBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(PublisherBean userInfo) {
        this.userInfo = userInfo;
    }

    public int getVerified() {
        // ORs the stored flags with the bean's current flags: stored 1 and bean 2 give 3. After
        // from(json) the bean is null, so only the stored value comes back.
        int verified = this.verified;
        if (userInfo != null) {
            verified |= userInfo.verified;
        }
        return verified;
    }

    public void setVerified(int verified) {
        this.verified = verified;
    }
}
