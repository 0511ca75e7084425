/*
 * Holds a chat info with an error code and message, and converts it to and from JSON with Gson.
 */
package com.mx.lanlevio.uikit.modules.message;

import android.text.TextUtils;


import com.google.gson.Gson;
import com.mx.lanlevio.uikit.modules.chat.base.ChatInfo;

public class LocalCustomData {

    private ChatInfo chatInfo;

    private String errMsg;
    /**
     * Starts at -1. Because Gson builds the object through the default constructor, JSON that has
     * no errCode key also leaves it at -1.
     */
    private int errCode = -1;

    /**
     * Returns null for null or empty input, and for any JSON that Gson cannot parse, since the
     * exception is swallowed.
     */
    public static LocalCustomData parse(final String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            final Gson gson = new Gson();
            return gson.fromJson(data, LocalCustomData.class);
        } catch (final Exception e) {
        }
        return null;
    }

    public String toJson() {
        final Gson gson = new Gson();
        return gson.toJson(this);
    }

    public ChatInfo getChatInfo() {
        return chatInfo;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setChatInfo(final ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
    }

    public void setErrCode(final int errCode) {
        this.errCode = errCode;
    }

    public void setErrMsg(final String errMsg) {
        this.errMsg = errMsg;
    }
}
