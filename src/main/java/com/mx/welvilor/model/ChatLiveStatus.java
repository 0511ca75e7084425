/*
 * Pairs a publisher id, read from JSON key id, with an int status; the constructor leaves status
 * at 0.
 */
package com.mx.welvilor.model;

import com.google.gson.annotations.SerializedName;

public class ChatLiveStatus {

    @SerializedName("id")
    public String publisherId;
    public int status;

    public ChatLiveStatus(String publisherId) {
        this.publisherId = publisherId;
    }
}
