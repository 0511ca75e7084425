/*
 * Custom message with a command, sender id, name, avatar and text. parse builds it from a JSON
 * string with Gson.
 */
package com.mx.dalsano.module;

import android.text.TextUtils;


import com.google.gson.Gson;

public class CustomMessage {
    public String cmd;
    public String uid;
    public String userName;
    public String userAvatar;
    public String msg;

    /**
     * Null or empty input returns null without calling Gson. Any other text goes straight to Gson,
     * so malformed JSON surfaces as Gson's exception.
     */
    public static CustomMessage parse(String extensionInfo) {
        if (TextUtils.isEmpty(extensionInfo))
            return null;
        Gson gson = new Gson();
        Object o = gson.fromJson(extensionInfo, CustomMessage.class);
        return (CustomMessage) o;
    }
}
