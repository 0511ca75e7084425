/*
 * Wraps a list of message categories and keeps the given list reference as is.
 */
package com.mx.welvilor.module;

import java.util.List;

public class MessageOverviewsBean {
    public List<MessageOverview> list;

    public MessageOverviewsBean(List<MessageOverview> list) {
        this.list = list;
    }
}
