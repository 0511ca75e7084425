package com.mx.dalsano.module;

import android.text.TextUtils;

import b.i.b.f.a;

import com.google.gson.Gson;

public class CustomMessage {
    public String cmd;
    public String uid;
    public String userName;
    public String userAvatar;
    public String msg;

    /**
     * Returns null for a null or empty string. Malformed JSON makes Gson throw instead of
     * returning null.
     */
    public static CustomMessage parse(String extensionInfo) {
        if (TextUtils.isEmpty(extensionInfo))
            return null;
        Gson gson = new Gson();
        Object o = gson.fromJson(extensionInfo, CustomMessage.class);
        // The cast goes through a.R and makes no change to the parsed value.
        return (CustomMessage) a.R(CustomMessage.class).cast(o);
    }
}
