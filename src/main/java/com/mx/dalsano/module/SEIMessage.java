/*
 * Maps a compact JSON message carrying caller lists to and from Java with Gson, and converts those
 * callers into TRTCLiveUserInfo objects. parseJson and toJson handle the JSON side, and convert
 * turns the parsed lists into live-room user entries.
 */
package com.mx.dalsano.module;

import android.text.TextUtils;

import com.mx.welvilor.utils.AppUtils;
import com.mx.welvilor.utils.LogUtils;

import com.google.gson.Gson;
import com.mx.dalsano.liveroom.trtc.TRTCLiveRoomDef;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SEIMessage {
    // Field names are used as the JSON keys.
    public List<VideoCaller> s;
    public int t;
    public List<VideoCaller> v;

    public List<TRTCLiveRoomDef.TRTCLiveUserInfo> convert() {
        // Uses s when it has entries, otherwise v. For example, if s is empty and v holds two
        // callers, the result has two users.
        List<VideoCaller> videoCallerList = AppUtils.isListEmpty(s) ? v : s;
        if (AppUtils.isListEmpty(videoCallerList)) return new ArrayList<>();
        List<TRTCLiveRoomDef.TRTCLiveUserInfo> result = new ArrayList<>();
        for (VideoCaller videoCaller : videoCallerList) {
            TRTCLiveRoomDef.TRTCLiveUserInfo.Builder builder = TRTCLiveRoomDef.TRTCLiveUserInfo.newBuilder();
            builder.userId = videoCaller.u;
            builder.nickname = videoCaller.n;
            // The caller's int field s becomes the role, u the user id and n the nickname.
            builder.role = videoCaller.s;
            result.add(new TRTCLiveRoomDef.TRTCLiveUserInfo(builder));
        }
        return result;
    }

    public static SEIMessage parseJson(String content) {
        // Null or empty content yields a blank message whose convert() returns an empty list.
        if (TextUtils.isEmpty(content)) return new SEIMessage();
        try {
            Object message = null;
            if (content != null && content.length() != 0) {
                Gson gson = new Gson();
                try {
                    Object parsed = gson.fromJson(content, SEIMessage.class);
                    message = parsed;
                } catch (Throwable e) {
                    LogUtils.error("GsonUtil", "GSON format error!");
                }
            }
            return (SEIMessage) message;
        } catch (Exception e) {
            e.printStackTrace();
            return new SEIMessage();
        }
    }

    /**
     * Serializes through a TypeToken for SEIMessage. Field names s, t and v become the keys, and
     * Gson leaves out null fields by default.
     */
    public String toJson() {

        Type type = new com.google.gson.reflect.TypeToken<SEIMessage>() {
        }.getType();
        return new Gson().toJson(this, type);
    }
}
