/*
 * Source-only string keys for three friend list categories: recent, friend and following.
 */
package com.mx.welvilor.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface FriendConst$FriendType {
    String RECENT = "recent";
    String FRIEND = "friend";
    String FOLLOWING = "following";
}
