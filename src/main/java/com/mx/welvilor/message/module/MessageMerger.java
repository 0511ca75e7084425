/*
 * mergeTo returns nothing; its result is handed over through the Message passed in.
 */
package com.mx.welvilor.message.module;

import com.mx.welvilor.module.Message;

/** A response that applies its result to the matching message. */
public interface MessageMerger {
    void mergeTo(Message msg);
}
