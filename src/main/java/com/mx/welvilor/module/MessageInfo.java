/*
 * Holds a source string, a description and an untyped payload, all set by the constructor with no
 * setters. getMessage() returns the payload as an Object, so callers must cast it.
 */
package com.mx.welvilor.module;

public class MessageInfo {
    private String msgFrom;
    private String msgDesc;
    private Object msg;

    /**
     * The fromMsg argument is stored as msgFrom.
     */
    public MessageInfo(String fromMsg, String msgDesc, Object msg) {
        this.msgFrom = fromMsg;
        this.msgDesc = msgDesc;
        this.msg = msg;
    }

    public Object getMessage() {
        return msg;
    }

    public String getMsgDesc() {
        return msgDesc;
    }

    public String getMsgFrom() {
        return msgFrom;
    }
}
