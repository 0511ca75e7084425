package com.mx.welvilor.action;

/**
 * One row of the action sheet. Each action is identified by its own int code, so two actions must
 * never share a value.
 */
public class ActionType {
    public static final int SHARE_WHATSAPP = 1;
    public static final int SHARE_FACEBOOK = 2;
    public static final int SHARE_MESSENGER = 3;
    public static final int SHARE_MORE = 4;
    public static final int COPY_LINK = 5;
    public static final int SAVE = 6;
    public static final int NOT_INTERESTED = 7;
    public static final int DELETE = 8;
    public static final int GIF_EDITOR = 9;
    public static final int DUET = 10;
    public static final int PERMISSIONS = 11;
    public static final int REPORT = 12;
    public static final int REMOVE_FANS = 13;
    public static final int PIN = 14;
    public static final int UNPIN = 15;
    public static final int BLOCK = 16;
    public static final int UNBLOCK = 17;

    public final int id;
    /** The row's text. */
    public final int title;

    public ActionType(int id, int title) {
        this.id = id;
        this.title = title;
    }
}
