/*
 * Adds an int status to the inherited message id; mergeTo copies only that status onto a Message.
 */
package com.mx.welvilor.message.module;

import com.mx.welvilor.module.Message;

public class MsgReadResponseBean extends MsgResponseBean implements MessageMerger {

    public int status;

    @Override
    public void mergeTo(Message msg) {
        msg.status = status;
    }
}
