/*
 * One page of message categories: the count, the next-page marker and the items.
 */
package com.mx.welvilor.module;

import java.util.List;

/**
 * 消息列表内容
 */
public class MessageOverviewList {
    public int count;
    public String next;
    public List<MessageOverview> list;
}
