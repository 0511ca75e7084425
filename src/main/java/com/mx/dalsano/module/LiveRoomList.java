/*
 * Gson target for a page of live rooms: the room list, a total count, a next value, an app id and
 * a user signature. All are exposed through plain getters and setters.
 */
package com.mx.dalsano.module;

import com.google.gson.annotations.SerializedName;

import com.mx.welvilor.module.LiveRoom;

import java.util.ArrayList;

public class LiveRoomList {
    private String next;
    private long total;
    /**
     * The JSON keys "appid", "usersig" and "rooms" map onto the camel-case fields; next and total
     * are read under their own names.
     */
    @SerializedName("appid")
    private long appId;
    @SerializedName("usersig")
    private String userSig;
    @SerializedName("rooms")
    private ArrayList<LiveRoom> liveRoomList;

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public ArrayList<LiveRoom> getLiveRoomList() {
        return liveRoomList;
    }

    public void setLiveRoomList(ArrayList<LiveRoom> liveRoomList) {
        this.liveRoomList = liveRoomList;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }
}
