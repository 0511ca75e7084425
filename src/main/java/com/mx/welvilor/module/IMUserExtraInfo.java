/*
 * Extra user fields for chat, converted to and from JSON with Gson.
 */
package com.mx.welvilor.module;

import android.text.TextUtils;


import com.google.gson.Gson;

public class IMUserExtraInfo {
    public String imId;
    public String userId;
    public String takaId;
    public int verified;

    public IMUserExtraInfo(String imId, String userId, String takaId, int verified) {
        this.imId = imId;
        this.userId = userId;
        this.takaId = takaId;
        this.verified = verified;
    }

    /**
     * Returns null for null or empty text and for any exception thrown while parsing, so callers
     * must handle a null result.
     */
    public static IMUserExtraInfo from(String jsonStr) {
        try {
            if (!TextUtils.isEmpty(jsonStr)) {
                Gson gson = new Gson();
                return IMUserExtraInfo.class.cast(gson.fromJson(jsonStr, IMUserExtraInfo.class));
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
