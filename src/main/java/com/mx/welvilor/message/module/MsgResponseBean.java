package com.mx.welvilor.message.module;

import b.i.d.t.c;

/**
 * Base for message responses, and msgId is mapped from the "msgid" key.
 */
public class MsgResponseBean {

    @c("msgid")
    public String msgId;

}
