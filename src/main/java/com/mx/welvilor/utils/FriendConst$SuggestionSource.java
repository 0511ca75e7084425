/*
 * Source-only string codes for where a friend suggestion came from: nearby people, Facebook,
 * contacts, or none.
 */
package com.mx.welvilor.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface FriendConst$SuggestionSource {
    String NONE = "none";//无
    String PEOPLE_NEARBY = "ip";//附近朋友
    String FRIEND_ON_FACEBOOK = "fb";//fb上的朋友
    String FRIEND_IN_CONTACT = "contract";//通讯录中的朋友
}
