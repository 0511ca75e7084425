package com.mx.welvilor.model;

import b.i.d.t.c;

public class ChatLiveStatus {

    @c("id")
    public String publisherId;
    public int status;

    /**
     * Only the publisher id is set here, and status stays 0 until it is assigned.
     */
    public ChatLiveStatus(String publisherId) {
        this.publisherId = publisherId;
    }
}
