/*
 * A plain holder for a list of channel name strings, which is null until assigned.
 */
package com.mx.welvilor.fcm;

import java.util.List;

public class ChannelUnsubscribeList {
    public List<String> list;
}
