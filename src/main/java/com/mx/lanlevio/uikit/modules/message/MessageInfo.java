/*
 * Carries the fields the chat list shows beside the SDK message they came from; MessageInfoUtil
 * fills it, msgType takes one of the MSG_TYPE values and status one of the MSG_STATUS values.
 */
package com.mx.lanlevio.uikit.modules.message;

import com.tencent.imsdk.v2.V2TIMMessage;

/** One chat message as the chat list shows it, over the IM SDK's message. */
public class MessageInfo {
    public static final int MSG_TYPE_TEXT = 0;
    public static final int MSG_TYPE_CUSTOM = 128;

    public static final int MSG_STATUS_SENDING = 1;
    public static final int MSG_STATUS_SEND_SUCCESS = 2;
    public static final int MSG_STATUS_SEND_FAIL = 3;

    public int msgType;
    /** The shown text: a text message's text, or a custom message's summary. */
    public String extra;
    /**
     * MessageInfoUtil sets this true for messages it builds to send, and copies the SDK's isSelf()
     * for received ones.
     */
    public boolean self;
    public String fromUser;
    /** Seconds, as the SDK gives them. */
    public long msgTime;
    public int status;
    public V2TIMMessage timMessage;
}
