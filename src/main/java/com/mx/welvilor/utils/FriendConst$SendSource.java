/*
 * Source-only int codes telling whether a send began from a notification or the more menu.
 */
package com.mx.welvilor.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface FriendConst$SendSource {
    //消息提醒 更多菜单
    int NOTIFICATION = 0;
    int MORE = 1;
}
