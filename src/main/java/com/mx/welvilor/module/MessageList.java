/*
 * A page of messages with a next string, filled by matching field names.
 */
package com.mx.welvilor.module;

import java.util.List;

public class MessageList {
    public String next;
    public List<Message> list;
}
