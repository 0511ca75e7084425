/*
 * Holds one audience member's id, raw info text, display name and avatar. transferUserInfo fills
 * the name and avatar by parsing the raw text as a JSON object.
 */
package com.mx.dalsano.module;

import org.json.JSONException;
import org.json.JSONObject;

public class AudienceInfo {
    public String userID;
    public String userInfo;
    public String userName;
    public String userAvatar;

    public AudienceInfo() {
    }

    public AudienceInfo(String userID, String userInfo, String userName, String userAvatar) {
        this.userID = userID;
        this.userInfo = userInfo;
        this.userName = userName;
        this.userAvatar = userAvatar;
    }

    /**
     * Overwrites userName and userAvatar from the JSON in userInfo. optString yields an empty
     * string for a missing key, so {"userName":"a"} sets userAvatar to "". A null or malformed
     * userInfo throws in the JSONObject constructor before either assignment. The exception is
     * caught and printed, and both fields keep their old values.
     */
    public void transferUserInfo() {
        try {
            JSONObject jsonObject = new JSONObject(userInfo);
            userName = jsonObject.optString("userName");
            userAvatar = jsonObject.optString("userAvatar");
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }
}
