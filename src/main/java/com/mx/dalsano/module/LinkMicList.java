/*
 * One page of LinkMicInfo entries; hasMore is true only while next is neither null nor empty.
 */
package com.mx.dalsano.module;

import android.text.TextUtils;

import java.util.List;

public class LinkMicList {
    public String next;
    public List<LinkMicInfo> linkers;

    public boolean hasMore() {
        return !TextUtils.isEmpty(next);
    }
}
