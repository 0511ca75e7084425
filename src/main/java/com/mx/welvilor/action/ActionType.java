package com.mx.welvilor.action;

/**
 * Each action is identified by its own int code, so two actions must never share a value.
 */
public @interface ActionType {
    int SHARE_WHATSAPP = 1;
    int SHARE_FACEBOOK = 2;
    int SHARE_MESSENGER = 3;
    int SHARE_MORE = 4;
    int COPY_LINK = 5;
    int SAVE = 6;
    int NOT_INTERESTED = 7;
    int DELETE = 8;
    int GIF_EDITOR = 9;
    int DUET = 10;
    int PERMISSIONS = 11;
    int REPORT = 12;
    int REMOVE_FANS = 13;
    int PIN = 14;
    int UNPIN = 15;
    int BLOCK = 16;
    int UNBLOCK = 17;
}
