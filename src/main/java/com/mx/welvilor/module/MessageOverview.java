/*
 * Holds one message category parsed by Gson, with its display switches and the api path used to
 * load its messages. create builds one locally from just a type, name and path. An instance made
 * through the constructor starts with the default path from the initializer, which create or the
 * JSON url value may then replace.
 */
package com.mx.welvilor.module;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MessageOverview implements Serializable {

    public String id;

    public String type;

    public String name;

    public String tag;

    public String img;

    public int count;

    /* display layout type, 0: vertical layout */
    public int layout;

    /* 1: hide avatar image */
    @SerializedName("no_avatar")
    public int noAvatar;
    /* api url of get the data of message */
    @SerializedName("url")
    public String urlFragment;

    @SerializedName("list")
    public List<Message> msgList;

    {
        //default value
        this.urlFragment = "v2/message/list_type";
    }

    public static MessageOverview create(String type, String name, String urlFragment) {
        MessageOverview msgOverview = new MessageOverview();
        msgOverview.type = type;
        msgOverview.name = name;
        // Overwrites the initializer's default path, so passing null leaves the path null rather
        // than the default.
        msgOverview.urlFragment = urlFragment;
        return msgOverview;
    }

    public boolean displayVertically() {
        // Any layout value other than 0 counts as not vertical.
        return this.layout == 0;
    }

    public boolean hideAvatar() {
        // Only exactly 1 hides the avatar; 0 or any other value shows it.
        return this.noAvatar == 1;
    }
}
