/*
 * Source-only int codes for two pages, AUGGEST and SEARCH.
 */
package com.mx.welvilor.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface FriendConst$Page {
    int AUGGEST = 1;
    int SEARCH = 2;
}
